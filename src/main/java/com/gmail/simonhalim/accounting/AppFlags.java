/*
 * Holds two mutable static login flags that are shared across the whole process.
 */
package com.gmail.simonhalim.accounting;

public class AppFlags {
	public static boolean loggedIn;
	
	public static boolean loginPending;
}
