/*
 * Stand-in for the ad SDK's AdController: ads are not rebuilt here, so it takes the
 * activity and the ad section id that it is handed, loads nothing and shows no ad.
 * Only the members that the activities call.
 */
package com.pad.android.iappad;

import android.app.Activity;

public class AdController {

	public AdController(Activity actividad, String idSeccion) {
	}

	public void loadAd() {
	}

	public void destroyAd() {
	}
}
