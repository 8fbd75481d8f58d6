/*
 * Mutable holder: a nullable number plus four text fields that start empty.
 */
package com.alnetor.ci.pandemie.models.body

class InfoAssis {

    var number: String? = null

    var gps: String = ""

    var message: String = ""

    var sujet: String = ""

    var commune: String = ""

}
