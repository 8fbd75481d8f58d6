/*
 * Gson fills error, texterror and the "list_analyse" array here; listAnalyse returns that array as
 * parsed.
 */
package com.alnetor.ci.examenStandard.models.responses

import com.google.gson.annotations.SerializedName

class AnalyseBaseResponse {

    @SerializedName("error")
    val error: Boolean = true

    @SerializedName("texterror")
    var texterror: String? = null
        private set

    /**
     * Empty when the key is absent, null when the server sends null.
     */
    @SerializedName("list_analyse")
    val list_analyse: List<List_analyse>? = emptyList()

    val listAnalyse: List<List_analyse>?
        get() = list_analyse

}
