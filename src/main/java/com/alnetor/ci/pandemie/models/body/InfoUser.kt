/*
 * Pairs a phone number with a token, both nullable strings.
 */
package com.alnetor.ci.pandemie.models.body

class InfoUser {

    var number: String? = null

    var token: String? = null

}
