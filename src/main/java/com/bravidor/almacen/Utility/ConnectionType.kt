package com.bravidor.almacen.Utility

/**
 * Sent by name as the device's network_type.
 */
enum class ConnectionType {
    Wifi,
    Mobile,
    Unknown
}
