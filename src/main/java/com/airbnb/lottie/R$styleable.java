/*
 * Holds one shared constant table of integer identifiers, with no logic of its own.
 */
package com.airbnb.lottie;

public final class R$styleable {
	
	/**
	 * Twelve entries; the reference is final, but array elements remain writable.
	 */
	public static final int[] LottieAnimationView = new int[] {
		2130969165, 
		2130969166, 
		2130969167, 
		2130969168, 
		2130969169, 
		2130969170, 
		2130969171, 
		2130969172, 
		2130969173, 
		2130969174, 
		2130969175, 
		2130969176
	};
}
