package com.alnetor.ci.examenStandard.models.Body

///// Requete Liste des analyses
class InfoAnalyseMedicale {
    var action: String? = null
}
