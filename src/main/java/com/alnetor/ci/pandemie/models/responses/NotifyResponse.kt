/*
 * Notification list plus an error flag and text; error and texterror map by their field names.
 */
package com.alnetor.ci.pandemie.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class NotifyResponse(
    @Expose @SerializedName("list_notify") var list_notify: List<ListNoty>,
    var error: Boolean,
    var texterror: String
)
