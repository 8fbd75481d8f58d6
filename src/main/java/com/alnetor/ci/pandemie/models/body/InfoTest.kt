/*
 * Mutable holder of nine answer strings, quest1 to quest9, that start empty, plus a nullable
 * number and centre.
 */
package com.alnetor.ci.pandemie.models.body

class InfoTest {

    var number: String? = null

    var quest1: String = ""

    var quest2: String = ""

    var quest3: String = ""

    var quest4: String = ""

    var quest5: String = ""
    var quest6: String = ""
    var quest7: String = ""

    var quest8: String = ""

    var quest9: String = ""

    var centre: String? = null

}
