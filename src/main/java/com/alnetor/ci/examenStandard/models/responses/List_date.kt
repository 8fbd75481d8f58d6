/*
 * One "list_date" item; textDate returns the date string exactly as received.
 */
package com.alnetor.ci.examenStandard.models.responses

import com.google.gson.annotations.SerializedName

class List_date {

    @SerializedName("date")
    var date: String? = null
        private set

    val textDate: String?
        get() = date
}
