/*
 * Result flag that defaults to true, with optional error text left null unless set.
 */
package com.alnetor.ci.pandemie.models.responses

class ProblemeResponse {
    var result: Boolean = true
    var iserror: String? = null
}
