/*
 * Holds one compile-time flag, DEBUGGABLE, fixed at false.
 */
package com.dh.bluelock.util;

public class Constants {
	public static final boolean DEBUGGABLE = false;
}
