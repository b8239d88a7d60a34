/*
 * Reads the mobile network operator code from the telephony service. One way is through a shared
 * instance that keeps the first context passed in; the other is a static variant that uses the
 * caller's context.
 */
package com.solvovan.unity.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

public class UnityUtils {
	
	private static UnityUtils instance = null;
	private Context mContext;
	
	private UnityUtils (Context context) {
		mContext = context;
	}
	
	public static UnityUtils getInstance (Context context) {
		if (instance == null) {
			instance = new UnityUtils(context);
		}
		
		return instance;
	}

	/**
	 * getNetworkOperator returns the MCC followed by the MNC, e.g. "310260" for MCC 310 and MNC
	 * 260. The value is printed and logged before it is returned.
	 */
	public String getMccMnc() {
		TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String mccMnc = manager.getNetworkOperator();
		System.out.println("mccMnc:" + mccMnc);
		Log.d(UnityUtils.class.getSimpleName(), "mccMnc:" + mccMnc);

		return mccMnc;
	}
	
	/**
	 * Same lookup without the singleton, so each call uses the context it is given.
	 */
	public static String getMccMnc(Context context) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String mccMnc = manager.getNetworkOperator();
		System.out.println("mccMnc:" + mccMnc);
		Log.d(UnityUtils.class.getSimpleName(), "mccMnc:" + mccMnc);

		return mccMnc;
	}
}
