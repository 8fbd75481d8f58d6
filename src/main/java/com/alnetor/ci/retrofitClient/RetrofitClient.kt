package com.alnetor.ci.retrofitClient

import android.os.Handler
import android.os.Looper

import com.alnetor.ci.ewaApi.ApiServices

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the ApiServices client. The base URL is the setting "backend.url" (a system property);
 * its default is the backend stand-in of stubs/backend on this machine. Callbacks are handed to
 * the main thread, where the screens touch their views.
 */
object RetrofitClient {
    const val DEFAULT_URL = "http://localhost:8080/"

    @get:JvmName("client")
    val client: ApiServices
        get() = getClient()

    fun getClient(): ApiServices {
        val mainThread = Handler(Looper.getMainLooper())
        return Retrofit.Builder()
            .baseUrl(System.getProperty("backend.url", DEFAULT_URL))
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor { mainThread.post(it) }
            .build()
            .create(ApiServices::class.java)
    }
}
