/*
 * Stand-in for the ad service's banner view, which no package registry serves: a View that the
 * layout's adMob container can hold. loadAd shows no ad.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void loadAd(AdRequest request) {
	}
}
