/*
 * Holds one town name that Gson reads from "ville"; villeNom only returns it.
 */
package com.alnetor.ci.examenStandard.models.responses

import com.google.gson.annotations.SerializedName

class List_ville {

    @SerializedName("ville")
    var ville: String? = null
        private set

    val villeNom: String?
        get() = ville
}
