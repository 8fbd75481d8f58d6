/*
 * Declares the HTTP endpoints the app calls through Retrofit, one method per endpoint. Each method
 * only builds a Call, and nothing is sent until the caller executes or enqueues it. Paths are
 * relative, so they resolve against the base URL of the Retrofit instance that creates this
 * interface. Any @Body object is serialized by that instance's converter, and the reply is parsed
 * into the declared response type. Some paths serve more than one method with different bodies or
 * response types, so the method picks the path, the body and the shape of the parsed reply
 * together.
 */
package com.alnetor.ci.ewaApi

import com.alnetor.ci.examenStandard.models.Body.InfoAnalyseMedicale
import com.alnetor.ci.examenStandard.models.Body.InfoAnalyses
import com.alnetor.ci.examenStandard.models.Body.InfoCentre
import com.alnetor.ci.examenStandard.models.Body.InfoDates
import com.alnetor.ci.examenStandard.models.Body.InfoRdv
import com.alnetor.ci.examenStandard.models.Body.InfoSos
import com.alnetor.ci.examenStandard.models.Body.InfoVille
import com.alnetor.ci.examenStandard.models.Body.InfosAnalyseCentre
import com.alnetor.ci.examenStandard.models.responses.AnalyseBaseResponse
import com.alnetor.ci.examenStandard.models.responses.AnalysesBaseResponse
import com.alnetor.ci.examenStandard.models.responses.CentreBaseResponse
import com.alnetor.ci.examenStandard.models.responses.CentresBaseResponse
import com.alnetor.ci.examenStandard.models.responses.CommuneBaseResponse
import com.alnetor.ci.examenStandard.models.responses.DateBaseResponse
import com.alnetor.ci.examenStandard.models.responses.DictionnaireBaseResponse
import com.alnetor.ci.examenStandard.models.responses.InfosBaseResponse
import com.alnetor.ci.examenStandard.models.responses.RdvBaseResponse
import com.alnetor.ci.examenStandard.models.responses.SosBaseResponse
import com.alnetor.ci.examenStandard.models.responses.VilleBaseResponse
import com.alnetor.ci.pandemie.models.body.InfoAssis
import com.alnetor.ci.pandemie.models.body.InfoPro
import com.alnetor.ci.pandemie.models.body.InfoTest
import com.alnetor.ci.pandemie.models.body.InfoUser
import com.alnetor.ci.pandemie.models.responses.InfoUserBaseResponse
import com.alnetor.ci.pandemie.models.responses.NotifyResponse
import com.alnetor.ci.pandemie.models.responses.ProblemeResponse
import com.alnetor.ci.pandemie.models.responses.RequestResponse
import com.alnetor.ci.pandemie.models.responses.TestResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface ApiServices {
    /**
     * GET calls carry no body, so the endpoints reached this way take no input from the app.
     */
    @GET("centre/centres.php")
    fun getCentres(): Call<CentresBaseResponse>

    @POST("date_analyse/date.php")
    fun getDates(@Body requestBody: InfoDates): Call<DateBaseResponse>

    @POST("centre/centre.php")
    fun getCentre(@Body requestBody: InfoCentre): Call<CentreBaseResponse>

    /**
     * Posts an InfoVille and parses the reply as CommuneBaseResponse, the same type getCommune
     * returns without any body.
     */
    @POST("commune/getCommuneOf.php")
    fun getCommuneOf(@Body requestBody: InfoVille): Call<CommuneBaseResponse>

    @GET("commune/getAllCommune.php")
    fun getCommune(): Call<CommuneBaseResponse>

    @POST("ville/ville.php")
    fun getVille(): Call<VilleBaseResponse>

    @GET("dictionnaire/dictionnaire.php")
    fun getDictionnaire(): Call<DictionnaireBaseResponse>

    @POST("analyse/analyses.php")
    fun getAnalyses(@Body requestBody: InfoAnalyses): Call<AnalysesBaseResponse>

    /**
     * Same path as getAllAnalyse and the same response type, but this one sends no body.
     */
    @POST("analyse/analyse.php")
    fun getAnalyse(): Call<AnalyseBaseResponse>

    /**
     * Posts an InfoAnalyseMedicale to the path getAnalyse calls without a body.
     */
    @POST("analyse/analyse.php")
    fun getAllAnalyse(@Body requestBody: InfoAnalyseMedicale): Call<AnalyseBaseResponse>

    @POST("sosExamen/sosExamen.php")
    fun sendSos(@Body requestBody: InfoSos): Call<SosBaseResponse>

    @POST("rendezvous/rendezvous.php")
    fun sendRdv(@Body requestBody: InfoRdv): Call<RdvBaseResponse>

    /**
     * Same path as sendRdv, but posts InfosAnalyseCentre and parses the reply as InfosBaseResponse
     * instead of RdvBaseResponse.
     */
    @POST("rendezvous/rendezvous.php")
    fun getOtherInfo(@Body requestBody: InfosAnalyseCentre): Call<InfosBaseResponse>

    /**
     * signClient and getNotification both post an InfoUser, to different paths and with different
     * response types.
     */
    @POST("client/createClient.php")
    fun signClient(@Body requestBody: InfoUser):Call<InfoUserBaseResponse>

    @POST("questionnaire/questionnaire.php")
    fun sendTest(@Body resquestBody: InfoTest):Call<TestResponse>

    @POST("assistance/assistance.php")
    fun sendAssistance(@Body resquestBody: InfoAssis):Call<RequestResponse>

    @POST("probleme/probleme.php")
    fun sendProbleme(@Body resquestBody: InfoPro):Call<ProblemeResponse>

    @POST("notification/notification.php")
    fun getNotification(@Body requestBody: InfoUser): Call<NotifyResponse>
}
