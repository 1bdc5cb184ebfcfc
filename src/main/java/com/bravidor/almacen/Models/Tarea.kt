/*
 * Declares Tarea as an empty class with no fields or methods.
 */
package com.bravidor.almacen.Models

class Tarea
