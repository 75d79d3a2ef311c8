/*
 * Carries one public int, cartType, with no check on its range.
 */
package com.meltavio.cook.mode.event;

public class ChangeCartTypeEvent {
    public int cartType;
}
