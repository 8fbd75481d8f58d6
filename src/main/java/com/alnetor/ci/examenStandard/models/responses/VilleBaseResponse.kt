/*
 * Gson reads error, texterror and the "list_ville" array; listVille, responseError and
 * responseTextError return those three values unchanged.
 */
package com.alnetor.ci.examenStandard.models.responses

import com.google.gson.annotations.SerializedName

class VilleBaseResponse {

    @SerializedName("error")
    val error: Boolean = true

    @SerializedName("texterror")
    var texterror: String? = null
        private set

    @SerializedName("list_ville")
    val list_ville: List<List_ville>? = emptyList()

    val listVille: List<List_ville>?
        get() = list_ville

    /**
     * Mirrors error, so it is true when the key is absent.
     */
    val responseError: Boolean
        get() = error

    val responseTextError: String?
        get() = texterror

}
