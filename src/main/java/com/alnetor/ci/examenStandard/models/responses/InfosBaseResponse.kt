/*
 * Gson reads error, texterror and the "info_analyse" array of Info_analyse objects; infoList
 * returns it as parsed.
 */
package com.alnetor.ci.examenStandard.models.responses

import com.google.gson.annotations.SerializedName

class InfosBaseResponse {

    @SerializedName("error")
    val error: Boolean = true

    @SerializedName("texterror")
    var texterror: String? = null
        private set

    /**
     * Empty when the key is absent.
     */
    @SerializedName("info_analyse")
    val info_analyse: List<Info_analyse>? = emptyList()

    val infoList: List<Info_analyse>?
        get() = info_analyse

}
