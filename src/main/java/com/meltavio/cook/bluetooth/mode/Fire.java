/*
 * Public fields only; stepOrdinal, power and duration are plain ints, with no units or ranges
 * checked.
 */
package com.meltavio.cook.bluetooth.mode;

import java.io.Serializable;

/**
 * One heating stage of a recipe: power and duration, and whether the device pauses after it.
 */
public class Fire implements Serializable {

	private static final long serialVersionUID = 5405212471170963127L;

	public int stepOrdinal;
	public int power;
	public int duration;
	public boolean interrupt;
}
