/*
 * One "list_centres" item with the same commune, centres, typecentres, ville and phone keys as
 * List_centre, plus "situationgeo" in place of tarif and analyses. Each getter returns its field
 * unchanged.
 */
package com.alnetor.ci.examenStandard.models.responses

import com.google.gson.annotations.SerializedName

class List_centres {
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
     * An Int that defaults to 0 when the key is absent.
     */
    @SerializedName("phone")
    var phone: Int = 0
        private set

    /**
     * Kept as a raw string; situationGeo returns it unparsed.
     */
    @SerializedName("situationgeo")
    var situationgeo: String? = null
        private set

    val nomCommune: String?
        get() = commune

    val centre: String?
        get() = centres

    val typeCentre: String?
        get() = typecentres

    val nomVille: String?
        get() = ville

    val phoneNumber: Int
        get() = phone

    val situationGeo: String?
        get() = situationgeo


}
