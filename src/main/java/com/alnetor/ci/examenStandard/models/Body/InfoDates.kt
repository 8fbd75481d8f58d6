package com.alnetor.ci.examenStandard.models.Body

///// Requete Liste Dates Infos
class InfoDates {
    /**
     * Both fields start null and stay null unless explicitly assigned.
     */
    var analyse: String? = null

    var centre: String? = null
}
