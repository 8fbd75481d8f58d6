/*
 * Data class holding one nullable ville, compared by value rather than identity.
 */
package com.alnetor.ci.examenStandard.models.Body

data class InfoVille (
    var ville: String? = null
)
