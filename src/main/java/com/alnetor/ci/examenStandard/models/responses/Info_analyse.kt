/*
 * Gson fills one "info_analyse" entry into these private-set fields, and each field stays null
 * when its key is missing. prix, phoneNumber, nomCommune and nomVille return tarif, phone, commune
 * and ville unchanged.
 */
package com.alnetor.ci.examenStandard.models.responses

import com.google.gson.annotations.SerializedName

class Info_analyse {
    /**
     * A nullable Int, so an absent tarif yields null rather than 0.
     */
    @SerializedName("tarif")
    var tarif: Int? = null
        private set

    @SerializedName("phone")
    var phone: String? = null
        private set

    @SerializedName("centres")
    var centres: String? = null
        private set

    @SerializedName("typecentres")
    var typecentres: String? = null
        private set

    @SerializedName("commune")
    var commune: String? = null
        private set

    @SerializedName("ville")
    var ville: String? = null
        private set

    @SerializedName("analyses")
    var analyses: String? = null
        private set

    val prix: Int?
        get() = tarif

    val phoneNumber: String?
        get() = phone

    val nomCommune: String?
        get() = commune

    val nomVille: String?
        get() = ville
}
