/*
 * Holds a result flag, true by default, and nullable error text.
 */
package com.alnetor.ci.pandemie.models.responses

class RequestResponse {
    var result: Boolean = true
    var iserror: String? = null
}
