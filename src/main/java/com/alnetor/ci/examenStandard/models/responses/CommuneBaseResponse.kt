/*
 * Gson reads error, texterror and the "list_commune" array into this reply; listCommune returns
 * that array.
 */
package com.alnetor.ci.examenStandard.models.responses

import com.google.gson.annotations.SerializedName

class CommuneBaseResponse {

    /**
     * Stays true when the key is absent.
     */
    @SerializedName("error")
    val error: Boolean = true

    @SerializedName("texterror")
    var texterror: String? = null
        private set

    @SerializedName("list_commune")
    val list_commune: List<List_commune>? = emptyList()

    val listCommune: List<List_commune>?
        get() = list_commune
}
