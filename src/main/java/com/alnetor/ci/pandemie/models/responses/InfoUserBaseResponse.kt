/*
 * Response holder with one result flag that reads true unless it is set.
 */
package com.alnetor.ci.pandemie.models.responses

class InfoUserBaseResponse {
    var result: Boolean = true
}
