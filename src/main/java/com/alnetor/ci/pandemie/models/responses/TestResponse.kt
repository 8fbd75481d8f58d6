/*
 * Error flag starts true and error text starts empty until a response sets them.
 */
package com.alnetor.ci.pandemie.models.responses

class TestResponse {
    var error: Boolean = true
    var iserror: String = ""
}
