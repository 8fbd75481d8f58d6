/*
 * Data class holding one nullable ville, which is null when built without arguments.
 */
package com.alnetor.ci.examenStandard.models.Body

data class InfoCommune(
    var ville: String? = null
)
