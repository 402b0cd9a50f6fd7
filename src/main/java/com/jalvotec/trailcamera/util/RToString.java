/*
 * Looks up a string resource by ID, returning an empty string instead of failing when the context
 * is null or the lookup throws.
 */
package com.jalvotec.trailcamera.util;

import android.content.Context;

public class RToString {
	// 把int转换成string
	public static String RChangeToString(Context context, int stringId) {

		String result = "";

		if (context == null) {
			return "";
		} else {
			try {
				String strtemp = context.getResources().getString(stringId);
				if (strtemp != null) {
					result = strtemp;
				}
			} catch (Exception e) {
			}
		}
		return result;

	}
}
