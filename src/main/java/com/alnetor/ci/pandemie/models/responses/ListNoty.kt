/*
 * Holds one notification as Gson reads it: title, time and message, each a nullable string.
 */
package com.alnetor.ci.pandemie.models.responses

import com.google.gson.annotations.SerializedName

class ListNoty {
    @SerializedName("title")
    var title: String? = null

    @SerializedName("time")
    var time: String? = null

    @SerializedName("message")
    var message: String? = null
}
