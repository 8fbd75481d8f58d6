/*
 * One "list_analyse" item as Gson parses it: id, the analyses text and the "createad_at" string;
 * analyse returns analyses unchanged.
 */
package com.alnetor.ci.examenStandard.models.responses

import com.google.gson.annotations.SerializedName

class List_analyse {
    @SerializedName("id")
    var id: Int = 0
        private set
    @SerializedName("analyses")
    var analyses: String? = null
        private set

    @SerializedName("createad_at")
    var createad_at: String? = null
        private set

    val analyse: String?
        get() = analyses

}
