/*
 * Keeps image files in one app folder and reads and writes them as byte arrays. The folder is
 * chosen once: on external storage when it is mounted, or else under the app cache. A single
 * shared instance holds that folder. The static read and write helpers fetch it through
 * getInstance, so the context and path passed to them only count on the first call, or on the
 * first call after clearStorage. Reads load a whole file into memory, and writes are handed to the
 * media scanner afterwards.
 */
package com.solvovan.unity.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class ImageStorageUtils {
	private static final String TAG = "ImageStorageUtils";
	private Context context;
	private String fileDirectoryName;
	private File sdRoot;
	private File dataDirectory;
	/**
	 * Shared instance, created by the first getInstance call and set back to null by clearStorage.
	 */
	private static ImageStorageUtils storageManager;
	
	
	private ImageStorageUtils(Context context, String fileDirectoryName) {
		this.sdRoot = Environment.getExternalStorageDirectory();
		this.context = context;
		this.fileDirectoryName = fileDirectoryName;
		// The folder is resolved and created during construction, so dataDirectory is set before
		// any read or write.
		makeDataDirectory();
	}
	
	public static ImageStorageUtils getInstance(Context context, String path) {
		// The arguments are used only when no instance exists; otherwise the existing instance is
		// returned unchanged.
		if (storageManager == null)
			storageManager = new ImageStorageUtils(context, path);
		return storageManager;
	}

	public File getDataDirectory() {
		return dataDirectory;
	}

	public void setDataDirectory(File dataDirectory) {
		this.dataDirectory = dataDirectory;
	}
	
	public void makeDataDirectory() {
		// Mounted external storage gives the storage root plus fileDirectoryName; otherwise the
		// folder is placed inside the app's cache directory.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// We can read and write the media
			dataDirectory = new File(sdRoot.getAbsolutePath() + File.separator + this.fileDirectoryName);
		}
		else {
			dataDirectory = new File(context.getCacheDir().getAbsolutePath() + File.separator + this.fileDirectoryName);
		}
		if (dataDirectory == null) {
			dataDirectory = new File(Environment.getDataDirectory().getAbsolutePath() + File.separator + this.fileDirectoryName);
		}
		
		// mkdirs also creates missing parent folders, so a nested name such as a/b works.
		if (!dataDirectory.exists()) {
			dataDirectory.mkdirs();
		}
		
		setDataDirectory(dataDirectory);
		Log.i(TAG, "DataDirectory:" + dataDirectory.getAbsolutePath() + " _ isExists:" + dataDirectory.exists());
	}
	
	public void clearStorage() {
		deleteRecursive(dataDirectory);
		// Dropping the instance makes the next getInstance rebuild it, which recreates the folder
		// that was just deleted.
		storageManager = null;
	}
	
	private void deleteRecursive(File fileOrDirectory) {
	    // Children are deleted first because File.delete only removes empty directories.
	    if (fileOrDirectory.isDirectory())
	        for (File child : fileOrDirectory.listFiles()) {
	            deleteRecursive(child);
	        }

	    fileOrDirectory.delete();
	}
	
	/**
	 * Looks for fileName.extension inside dataDirectory and returns null when the file is missing
	 * or reading fails.
	 */
	public byte[] readImageFile(String fileName, String extension) {
		byte[] data = null;
		File file = new File(dataDirectory.getAbsolutePath(), fileName + "." + extension);
		
		if (!file.exists()) {
			Log.e(TAG, "File not found");
		}
		else {
			try {
				data = readFile(file);
			}
			catch (IOException e) {
				Log.w(TAG, "Exception in file reading", e);
			}
		}
		
		return data;
	}
	
	public static byte[] readImageFile(Context context, String path, String filename, String extension) {
		byte[] data = null;
		// Reads through the shared instance, so path only takes effect if no instance exists yet.
		ImageStorageUtils storageManager = ImageStorageUtils.getInstance(context, path);
		File file = new File(storageManager.dataDirectory.getAbsolutePath(), filename + "." + extension);
		
		if (!file.exists()) {
			Log.e(TAG, "File not found");
		}
		else {
			try {
				data = readFile(file);
			}
			catch (IOException e) {
				Log.w(TAG, "Exception in file reading", e);
			}
		}
		
		return data;
	}
	
	private static byte[] readFile(File file) throws IOException {
	    // Open file
	    RandomAccessFile f = new RandomAccessFile(file, "r");
	    try {
	        // Get and check length
	        long longlength = f.length();
	        int length = (int) longlength;
	        // A length that does not fit in an int changes under the cast: 2147483648 bytes
	        // becomes -2147483648, so the mismatch rejects the file before any buffer is
	        // allocated.
	        if (length != longlength)
	        
	            throw new IOException("File size >= 2 GB");
	        // Read file and return data
	        byte[] data = new byte[length];
	        f.readFully(data);
	        return data;
        } finally {
            // Closing in finally releases the file handle even when the size check or the read
            // throws.
            f.close();
        }
    }
	
	public String writeImageFile(byte[] content, String fileName, String extension) {
		// Passes this instance's own context and folder name, and the static method's getInstance
		// call returns this same instance.
		return writeImageFile(context, fileDirectoryName, content, fileName, extension);
	}
	
	/**
	 * Overwrites any existing file, then asks the media scanner to index it; returns "OK", or the
	 * exception when the write fails.
	 */
	public static String writeImageFile(Context context, String path, byte[] content, String filename, String extension) {
		ImageStorageUtils storageManager = ImageStorageUtils.getInstance(context, path);
		File imageFile = new File(storageManager.dataDirectory, filename + "." + extension);
		Log.w(TAG, imageFile.getAbsolutePath());
		String result = "OK";
		try {
			imageFile.createNewFile();
			Log.e(TAG, "File:" + imageFile.exists());
			try (FileOutputStream fos = new FileOutputStream(imageFile.getPath())) {
				fos.write(content);
			}
		}
		catch (IOException e) {
			Log.e("SaveImageTask", "Exception in photoCallback", e);
			result = e.toString();
		}
		String[] srcs = { imageFile.getAbsolutePath() };
		String[] mime = { "image/png" };
		// The scan is requested after the catch, so it runs whether or not the write succeeded,
		// and always with the PNG MIME type.
		MediaScannerConnection.scanFile(context, srcs, mime, null);
		return result;
	}

}
