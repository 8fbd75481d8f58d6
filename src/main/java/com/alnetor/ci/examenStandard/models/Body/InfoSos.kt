/*
 * Data class of six nullable contact and request fields, each defaulting to null, so it can be
 * built empty.
 */
package com.alnetor.ci.examenStandard.models.Body

data class InfoSos(
    var nom: String? = null,
    var numero: String? = null,
    var email: String? = null,
    var commune: String? = null,
    var analyse: String? = null,
    var message: String? = null
)
