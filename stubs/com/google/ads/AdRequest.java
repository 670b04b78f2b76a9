/*
 * Stand-in for the ad service's ad request, which no package registry serves; it asks for nothing.
 */
package com.google.ads;

public class AdRequest {
}
