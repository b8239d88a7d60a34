/*
 * Checks ImageStorageUtils under Robolectric: static and instance writes and reads, where its
 * folder goes, reuse of its shared instance, and deletion of the folder. The instance outlives
 * each test, so every test ends by clearing it, letting the next getInstance call build a fresh
 * one that picks its folder again.
 */
package com.solvovan.unity.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

@RunWith(RobolectricTestRunner.class)
public class ImageStorageUtilsTest {
	private static final String FOLDER = "UnityImages";
	/**
	 * JUnit makes a new test object per test, so each test gets its own freshly set-up activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@After
	public void resetSingleton() {
		// Clearing drops the shared instance along with the folder; without it, the storage picked
		// in one test would leak into the next.
		ImageStorageUtils.getInstance(activity, FOLDER).clearStorage();
	}

	@Test
	public void savesOverwritesScansAndLoads() {
		assertEquals("OK", ImageStorageUtils.writeImageFile(activity, FOLDER, new byte[] { 1, 2, 3 }, "a", "png"));
		// Writing "a" again replaces the file, so the read below yields the later two bytes, not
		// the first three.
		assertEquals("OK", ImageStorageUtils.writeImageFile(activity, FOLDER, new byte[] { 4, 5 }, "a", "png"));
		assertEquals("OK", ImageStorageUtils.writeImageFile(activity, FOLDER, new byte[] { 6 }, "b", "png"));
		File saved = new File(ImageStorageUtils.getInstance(activity, FOLDER).getDataDirectory(), "a.png");
		// The saved file's absolute path must have been passed to the media scanner.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));
		assertArrayEquals(new byte[] { 4, 5 }, ImageStorageUtils.readImageFile(activity, FOLDER, "a", "png"));
		assertArrayEquals(new byte[] { 6 }, ImageStorageUtils.readImageFile(activity, FOLDER, "b", "png"));
		// A name never written reads back as null, not an empty array.
		assertNull(ImageStorageUtils.readImageFile(activity, FOLDER, "never", "png"));
	}

	@Test
	public void instanceWriteIsReadBack() {
		ImageStorageUtils storage = ImageStorageUtils.getInstance(activity, FOLDER);
		assertEquals("OK", storage.writeImageFile(new byte[] { 7, 8 }, "c", "png"));
		assertArrayEquals(new byte[] { 7, 8 }, storage.readImageFile("c", "png"));
	}

	@Test
	public void folderIsInCacheUnlessExternalStorageIsMounted() {
		ImageStorageUtils storage = ImageStorageUtils.getInstance(activity, FOLDER);
		assertEquals(new File(activity.getCacheDir(), FOLDER), storage.getDataDirectory());
		assertTrue(storage.getDataDirectory().isDirectory());
		// Once an instance exists the folder argument is ignored, so "Other" still returns the
		// first one.
		assertSame(storage, ImageStorageUtils.getInstance(activity, "Other"));
		storage.clearStorage();

		// The directory is chosen when the instance is created, so mounting only takes effect
		// after the clear above.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		storage = ImageStorageUtils.getInstance(activity, FOLDER);
		assertEquals(new File(Environment.getExternalStorageDirectory(), FOLDER), storage.getDataDirectory());
		assertTrue(storage.getDataDirectory().isDirectory());
	}

	@Test
	public void clearDeletesFolderAndNextInstanceRecreatesIt() throws Exception {
		ImageStorageUtils storage = ImageStorageUtils.getInstance(activity, FOLDER);
		ImageStorageUtils.writeImageFile(activity, FOLDER, new byte[] { 1 }, "a", "png");
		File sub = new File(storage.getDataDirectory(), "sub");
		// A nested folder holding a file proves that clearing removes a non-empty tree.
		assertTrue(sub.mkdir() && new File(sub, "b.png").createNewFile());
		storage.clearStorage();
		assertFalse(storage.getDataDirectory().exists());

		ImageStorageUtils next = ImageStorageUtils.getInstance(activity, FOLDER);
		assertNotSame(storage, next);
		assertTrue(next.getDataDirectory().isDirectory());
	}
}
