/*
 * Declares AdapterCommune as an empty class with no members or behaviour.
 */
package com.alnetor.ci.pandemie.adapter

class AdapterCommune {
}
