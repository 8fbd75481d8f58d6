/*
 * Carries the fields of an appointment request, all nullable strings left unset until filled.
 */
package com.alnetor.ci.examenStandard.models.Body

///// Requete Prise de rendez-vous
class InfoRdv {
    var analyse: String? = null

    var centre: String? = null

    var date: String? = null

    var numero: String? = null

    var message: String? = null

    var action: String? = null
}
