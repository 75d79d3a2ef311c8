/*
 * Empty marker class whose type alone is the information it carries.
 */
package com.meltavio.cook.mode;

public class MainReloadEvent {
}
