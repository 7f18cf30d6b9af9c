/*
 * Stand-in for the third-party share service (ShareSDK), which cannot be had here.
 * Written from its only caller, util/ShareUtil; it keeps nothing and needs no setup.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/**
	 * The real service registers the app here. The stand-in has nothing to set up.
	 */
	public static void initSDK(Context context) {
	}
}
