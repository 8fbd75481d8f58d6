/*
 * One "list_dic" item with id, nom, abr and description from Gson; nomAnalyse and nomDescription
 * return nom and description, while abr has no alias.
 */
package com.alnetor.ci.examenStandard.models.responses

import com.google.gson.annotations.SerializedName

class List_dic {

    @SerializedName("id")
    var id: Int = 0
        private set

    @SerializedName("nom")
    var nom: String? = null
        private set

    @SerializedName("abr")
    var abr: String? = null
        private set
    @SerializedName("description")
    var description: String? = null
        private set

    val nomAnalyse: String?
        get() = nom

    val nomDescription: String?
        get() = description

}
