/*
 * Holds a "list_date" reply parsed by Gson, with its error flag and error text; listDate returns
 * the parsed dates.
 */
package com.alnetor.ci.examenStandard.models.responses

import com.google.gson.annotations.SerializedName

class DateBaseResponse {


    @SerializedName("error")
    val error: Boolean = true

    @SerializedName("texterror")
    var texterror: String? = null
        private set

    @SerializedName("list_date")
    val list_date: List<List_date>? = emptyList()

    val listDate: List<List_date>?
        get() = list_date

}
