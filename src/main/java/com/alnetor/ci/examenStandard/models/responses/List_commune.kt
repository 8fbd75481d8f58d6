/*
 * One "list_commune" item; unlike the other models, commune and ville_id have public setters, and
 * nomCommune returns commune.
 */
package com.alnetor.ci.examenStandard.models.responses

import com.google.gson.annotations.SerializedName

class List_commune {

    @SerializedName("id")
    var id: Int = 0
        private set

    @SerializedName("commune")
    var commune: String? = null

    @SerializedName("ville_id")
    var ville_id: Int = 0

    val nomCommune: String?
        get() = commune
}
