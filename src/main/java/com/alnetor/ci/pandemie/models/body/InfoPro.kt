/*
 * Mutable holder with a nullable number and typeSelected, plus four text fields that start empty.
 */
package com.alnetor.ci.pandemie.models.body

class InfoPro {

    var number: String? = null

    var typeSelected: String? = null

    var gps: String = ""

    var message: String = ""

    var sujet: String = ""

    var commune: String = ""

}
