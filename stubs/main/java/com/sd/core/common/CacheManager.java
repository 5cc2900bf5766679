// Stand-in for the sd.core framework's cache: serialized objects in files under the app's cache
// folder, one file per key.
package com.sd.core.common;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.MessageDigest;

public class CacheManager {

	private static File cacheDir;

	public static void init(Context context) {
		cacheDir = new File(context.getCacheDir(), "objects");
		cacheDir.mkdirs();
	}

	private static File file(String key) {
		try {
			StringBuilder name = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"))) {
				name.append(String.format("%02x", b));
			}
			return new File(cacheDir, name.toString());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static synchronized Object readObject(String key) {
		File file = file(key);
		if (!file.exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return in.readObject();
		} catch (Exception e) {
			file.delete();
			return null;
		}
	}

	public static synchronized void writeObject(Object obj, String key) {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
			out.writeObject(obj);
		} catch (Exception e) {
			file(key).delete();
		}
	}

	public static synchronized void clearCache(String key) {
		file(key).delete();
	}

	/** True while an entry for the key exists that is younger than the given number of seconds. */
	public static synchronized boolean isInvalidCache(String key, long seconds) {
		File file = file(key);
		return file.exists() && System.currentTimeMillis() - file.lastModified() < seconds * 1000L;
	}
}
