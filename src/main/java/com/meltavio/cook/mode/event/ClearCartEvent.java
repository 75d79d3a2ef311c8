/*
 * Empty marker class that carries no data beyond its type.
 */
package com.meltavio.cook.mode.event;

public class ClearCartEvent {
}
