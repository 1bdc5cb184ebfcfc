/*
 * Response code constants; the string argument is not kept as a property.
 */
package com.bravidor.almacen.Networking

enum class Codes(string: String) {
    C0001("0001"),
    C0002("0002")
}
