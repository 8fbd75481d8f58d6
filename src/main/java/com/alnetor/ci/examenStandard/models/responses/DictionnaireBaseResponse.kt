package com.alnetor.ci.examenStandard.models.responses

import com.google.gson.annotations.SerializedName

class DictionnaireBaseResponse {

    @SerializedName("error")
    val error: Boolean = true

    @SerializedName("texterror")
    var texterror: String? = null
        private set

    @SerializedName("list_dic")
    val list_dic: List<List_dic>? = emptyList()

    /**
     * listDic exposes the "list_dic" entries as parsed, null included when the server sends null.
     */
    val listDic: List<List_dic>?
        get() = list_dic
}
