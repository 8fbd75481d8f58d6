/*
 * One list entry's commune name, read by Gson from the key commune and empty by default.
 */
package com.alnetor.ci.pandemie.models.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class List_commune {
    @Expose
    @SerializedName("commune")
    var commune: String = ""
}
