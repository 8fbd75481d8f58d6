/*
 * Gson reads error, texterror and the "list_centres" array of List_centres items; listCentres
 * returns it unchanged.
 */
package com.alnetor.ci.examenStandard.models.responses

import com.google.gson.annotations.SerializedName

class CentresBaseResponse {


    @SerializedName("error")
    val error: Boolean = true

    @SerializedName("texterror")
    var texterror: String? = null
        private set

    /**
     * Empty if the key is missing, null if the server sends null.
     */
    @SerializedName("list_centres")
    val list_centres: List<List_centres>? = emptyList()

    val listCentres: List<List_centres>?
        get() = list_centres

}
