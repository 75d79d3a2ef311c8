/*
 * Empty marker class that holds no fields, only its type.
 */
package com.meltavio.cook.mode.event;

public class OrderingFirstEvent {
}
