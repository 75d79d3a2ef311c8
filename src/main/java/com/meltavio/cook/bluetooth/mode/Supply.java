/*
 * Has no fields of its own, so a serialized Supply carries only its class.
 */
package com.meltavio.cook.bluetooth.mode;

import java.io.Serializable;

/**
 * One ingredient of a recipe; no part of the app reads its content.
 */
public class Supply implements Serializable {

	private static final long serialVersionUID = -6420365788311842163L;
}
