/*
 * Gson fills a commune list, an error flag and error text from the JSON keys named on each field.
 */
package com.alnetor.ci.pandemie.models.responses

import com.google.gson.annotations.SerializedName

data class BaseCommune(
    @SerializedName("list_commune") val list_commune: List<List_commune>,
    @SerializedName("error") val error: Boolean,
    @SerializedName("texterror") val texterror: String
)
