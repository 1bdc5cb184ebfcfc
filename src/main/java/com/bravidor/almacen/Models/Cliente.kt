package com.bravidor.almacen.Models

/**
 * Element of Usuario.clientes; declared with no members.
 */
class Cliente
