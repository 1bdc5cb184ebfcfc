/*
 * Keys for the title and message extras of alert broadcasts.
 */
package com.bravidor.almacen

enum class NotificationEnum(val value: String) {
    Title("Title"),
    Message("Message")
}
