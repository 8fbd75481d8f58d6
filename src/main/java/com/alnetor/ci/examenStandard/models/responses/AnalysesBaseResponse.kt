/*
 * Gson reads error, texterror and the "list_analyse" array into it; listAnalyse returns that list.
 */
package com.alnetor.ci.examenStandard.models.responses

import com.google.gson.annotations.SerializedName

class AnalysesBaseResponse {

    /**
     * Starts true, so a reply lacking "error" still reports true.
     */
    @SerializedName("error")
    val error: Boolean = true

    @SerializedName("texterror")
    var texterror: String? = null
        private set

    @SerializedName("list_analyse")
    val list_analyse: List<List_analyse>? = emptyList()

    val listAnalyse: List<List_analyse>?
        get() = list_analyse

}
