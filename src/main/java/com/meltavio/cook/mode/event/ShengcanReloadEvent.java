/*
 * Empty marker class; an instance carries nothing but its type.
 */
package com.meltavio.cook.mode.event;

public class ShengcanReloadEvent {
}
