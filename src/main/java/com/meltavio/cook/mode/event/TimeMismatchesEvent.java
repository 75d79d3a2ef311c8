/*
 * Empty marker class; its type alone is the information it carries.
 */
package com.meltavio.cook.mode.event;

public class TimeMismatchesEvent {
}
