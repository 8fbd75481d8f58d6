/*
 * Gson reads error, texterror and the "list_centre" array of List_centre items; listCentre returns
 * that list as parsed.
 */
package com.alnetor.ci.examenStandard.models.responses

import com.google.gson.annotations.SerializedName

class CentreBaseResponse {


    @SerializedName("error")
    val error: Boolean = true

    /**
     * Only Gson sets it, through reflection, because the setter is private.
     */
    @SerializedName("texterror")
    var texterror: String? = null
        private set

    @SerializedName("list_centre")
    val list_centre: List<List_centre>? = emptyList()

    val listCentre: List<List_centre>?
        get() = list_centre

}
