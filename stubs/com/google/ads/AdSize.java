/*
 * Stand-in for the ad service's banner size, which no package registry serves.
 */
package com.google.ads;

public class AdSize {

	public static final AdSize BANNER = new AdSize();
}
