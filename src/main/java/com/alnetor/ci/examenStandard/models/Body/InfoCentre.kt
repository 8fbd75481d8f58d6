/*
 * Data class of four nullable strings, so equality and copy cover every field.
 */
package com.alnetor.ci.examenStandard.models.Body

data class InfoCentre (
    var ville: String? = null,
    var commune: String? = null,
    var analyse: String? = null,
    var action: String? = null
)
