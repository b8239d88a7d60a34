/*
 * Checks that UnityUtils reports the network operator through both its static and instance
 * getters.
 */
package com.solvovan.unity.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnityUtilsTest {
	@Test
	public void readsNetworkOperator() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The shadow telephony service returns "310260" as the operator, and both calls below must
		// pass it through unchanged.
		shadowOf(activity.getSystemService(TelephonyManager.class)).setNetworkOperator("310260");
		assertEquals("310260", UnityUtils.getMccMnc(activity));
		assertEquals("310260", UnityUtils.getInstance(activity).getMccMnc());
	}
}
