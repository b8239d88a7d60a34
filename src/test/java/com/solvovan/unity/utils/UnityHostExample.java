package com.solvovan.unity.utils;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.telephony.TelephonyManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: an example that does a Unity game's part, with Robolectric standing in for the device
 * and the Unity player. Run it as the README says, with -Dimage and -Doperator.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	@Test
	public void run() throws Exception {
		// What UnityPlayer.currentActivity would be.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(activity.getSystemService(TelephonyManager.class)).setNetworkOperator(System.getProperty("operator"));
		// What Texture2D.EncodeToPNG() would hand over.
		File image = new File(System.getProperty("image"));
		byte[] bytes = Files.readAllBytes(image.toPath());
		String name = image.getName().replaceFirst("\\.[^.]*$", "");

		System.out.println(ImageStorageUtils.writeImageFile(activity, "UnityImages", bytes, name, "png"));
		System.out.println(new File(ImageStorageUtils.getInstance(activity, "UnityImages").getDataDirectory(), name + ".png"));
		System.out.println(ImageStorageUtils.readImageFile(activity, "UnityImages", name, "png").length + " bytes");
		System.out.println(UnityUtils.getMccMnc(activity));
	}
}
