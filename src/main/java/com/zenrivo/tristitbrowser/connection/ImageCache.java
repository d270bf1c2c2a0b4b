package com.zenrivo.tristitbrowser.connection;

import com.zenrivo.tristitbrowser.android.LWUITActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * Keeps track of all data wrt content Value pairs <br/> Supports Disk
 * caching
 */
public class ImageCache {

	private static ImageCache INSTANCE;

	private HashMap<String, byte[]> cache;

	/**
	 * Initialize image cache
	 */
	private ImageCache() {
		cache = new HashMap<String, byte[]>();
	}

	/**
	 * Static Constructor (Singleton)
	 */
	public static ImageCache getInstance() {

		if (INSTANCE == null) {
			INSTANCE = new ImageCache();
		}

		return INSTANCE;
	}

	/**
	 * Store image to volatile memory
	 */
	public void putImage(String locator, byte[] img) {

		cache.put(locator, img);

	}

	/**
	 * Retrieve an image from either volatile or permanent record
	 */
	public byte[] getImage(String locator) {

		// Disk hits are returned but not put back into memory.
		byte[] data = cache.get(locator);
		if (data != null) {

			return data;

		} else {

			// Disk lookup compares file names ignoring case.
			if (cacheAvailable(locator)) {

				return getPermanent(locator);

			} else {
				return null;
			}

		}

	}

	private byte[] getPermanent(String locator) {

		byte[] rawData = null;

		// Check cache now Replace chars
		String s = locator.replace('/', '_');

		if (cacheAvailable(s)) {

			File cacheDir = LWUITActivity.currentActivity.getCacheDir();

			FileInputStream input = null;
			ByteArrayOutputStream output = null;

			try {

				File f = new File(cacheDir.getPath() + File.separatorChar + s);

				input = new FileInputStream(f);

				output = new ByteArrayOutputStream();

				int len;

				byte[] buf = new byte[2048];

				while ((len = input.read(buf)) != -1) {
					output.write(buf, 0, len);
					output.flush();
				}

				rawData = output.toByteArray();

				input.close();

			} catch (IOException e) {
				e.printStackTrace();
				rawData = null;
			} finally {
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return rawData;

	}

	/**
	 * Stores a cache record permanently
	 * 
	 * @param url
	 *            Cache key
	 */
	public void savePermanent(String url) {

		String tempUrl = url;

		// Memory and the disk file are both keyed by the absolute URL, as getImage looks them up.
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			tempUrl = Connection.getInstance().webRoot + url;
		}

		byte[] data = getImage(tempUrl);

		// Check cache now
		String s = tempUrl.replace('/', '_');

		if (data != null) {

			// An existing file is never overwritten.
			if (!cacheAvailable(s)) {

				FileOutputStream output = null;

				File cacheDir = LWUITActivity.currentActivity.getCacheDir();
				try {

					File f = new File(cacheDir.getPath() + File.separatorChar + s);

					f.createNewFile();

					output = new FileOutputStream(f);

					output.write(data);

					output.flush();
					output.close();

				} catch (IOException e) {

					e.printStackTrace();
					// A partly written file would be read back as the image, so it is removed.
					new File(cacheDir.getPath() + File.separatorChar + s).delete();

				} finally {

					if (output != null) {

						try {
							output.close();
						} catch (IOException e) {
							e.printStackTrace();
						}

					}
				}

			}

		}

	}

	private boolean cacheAvailable(String locator) {

		// Check cache now Replace chars
		String s = locator.replace('/', '_');

		File dir = LWUITActivity.currentActivity.getCacheDir();

		// Lists every cache file on each lookup, so cost grows with the number of cached images.
		String[] records = dir.list();

		if (records != null) {

			for (int i = 0; i < records.length; i++) {

				if (records[i].equalsIgnoreCase(s)) {
					return true;
				}

			}
		}

		return false;
	}

	/**
	 * Removes all disk records
	 */
	void clearAll() {

		File dir = LWUITActivity.currentActivity.getCacheDir();

		String[] records = dir.list();

		if (records != null) {

			for (int i = 0; i < records.length; i++) {

				File f = new File(dir.getPath()
						+ File.separatorChar + records[i]);
				if (f.exists()) {
					f.delete();
				}

			}

		}

	}

}
