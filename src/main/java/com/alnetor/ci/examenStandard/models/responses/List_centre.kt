/*
 * One "list_centre" item: Gson fills the private-set fields from JSON, and read-only properties
 * such as centre, prix and phoneNumber return them one to one.
 */
package com.alnetor.ci.examenStandard.models.responses

import com.google.gson.annotations.SerializedName

class List_centre {
    @SerializedName("commune")
    var commune: String? = null
        private set

    @SerializedName("centres")
    var centres: String? = null
        private set

    @SerializedName("typecentres")
    var typecentres: String? = null
        private set

    @SerializedName("ville")
    var ville: String? = null
        private set

    /**
     * Held as a non-null Int that defaults to 0 when the key is absent.
     */
    @SerializedName("phone")
    var phone: Int = 0
        private set

    /**
     * Also defaults to 0, unlike the nullable tarif in Info_analyse.
     */
    @SerializedName("tarif")
    var tarif: Int = 0
        private set

    @SerializedName("analyses")
    var analyses: String? = null
        private set

    val nomCommune: String?
        get() = commune

    val centre: String?
        get() = centres

    val analyse: String?
        get() = analyses

    val phoneNumber: Int
        get() = phone

    val typeCentre: String?
        get() = typecentres

    val nomVille: String?
        get() = ville

    val prix: Int
        get() = tarif

}
