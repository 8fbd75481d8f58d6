/*
 * Plain class, not a data class, with three nullable strings, so two instances are equal only when
 * they are the same object.
 */
package com.alnetor.ci.examenStandard.models.Body

class InfosAnalyseCentre {
    var analyse: String? = null

    var centre: String? = null

    var action: String? = null

}
