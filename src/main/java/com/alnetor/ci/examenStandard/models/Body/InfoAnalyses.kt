/*
 * Mutable holder for one nullable centre value, which is null until assigned.
 */
package com.alnetor.ci.examenStandard.models.Body

class InfoAnalyses {
    var centre: String? = null
}
