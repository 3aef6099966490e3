/*
 * Static helpers for the tiny SDK folder: reading a JSON file, moving a file, deleting a file or
 * folder tree, and finding the newest installed SDK jar from the version number in its name.
 * isSdkValid then checks that the jar opens as a zip archive.
 */
package com.cyledor.cocosplay.tiny;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipFile;

import org.json.JSONObject;

class SdkFileUtils {

	static JSONObject readJsonFile(File file) {
		try {
			InputStream in = new FileInputStream(file);
			try {
				// The buffer is sized from the file length up front, and the loop also stops at
				// end of file, so a file that shrinks meanwhile decodes only the bytes actually
				// read.
				byte[] data = new byte[(int) file.length()];
				int read = 0;
				for (int n; read < data.length && (n = in.read(data, read, data.length - read)) != -1;) {
					read += n;
				}
				return new JSONObject(new String(data, 0, read, "UTF-8"));
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// Any failure, including an empty or malformed JSON body, prints the trace and returns
			// null.
			e.printStackTrace();
			return null;
		}
	}

	static void moveFile(String from, String to) throws Exception {
		File source = new File(from);
		File target = new File(to);
		// The target is removed first so the rename can take its place. When rename fails, such as
		// across file systems, the bytes are copied in 4096-byte chunks and the source is deleted
		// only after the copy completes. An exception while copying propagates and leaves the
		// source in place.
		target.delete();
		if (!source.renameTo(target)) {
			InputStream in = new FileInputStream(source);
			try {
				OutputStream out = new FileOutputStream(target);
				try {
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) != -1;) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			source.delete();
		}
	}

	/** Deletes a file, or a folder with what it holds. */
	static void deleteFile(String path) {
		File file = new File(path);
		// listFiles is null for a plain file, which ends the recursion. Children are deleted first
		// because a folder must be empty before it can be deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child.getAbsolutePath());
			}
		}
		file.delete();
	}

	/** The current SDK is in place and opens as a jar. */
	static boolean isSdkValid(Context context) {
		if (getSdkPath(context) < 0) {
			return false;
		}
		try {
			// Opening a ZipFile reads the archive's directory, so a file that is not a readable
			// zip throws and gives false. The file is closed at once.
			new ZipFile(SdkPaths.getCurrentSdkPath()).close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	static void deleteSdk(String path) {
		deleteFile(path);
	}

	/** The version of the newest SDK in place, -1 when there is none. */
	static int getSdkPath(Context context) {
		int newest = -1;
		File[] files = new File(SdkPaths.getSdkDir()).listFiles(new PluginFileFilter());
		if (files != null) {
			for (File file : files) {
				String name = file.getName();
				if (name.startsWith(SdkPaths.SDK_PREFIX) && name.endsWith(SdkPaths.SDK_SUFFIX)) {
					try {
						// For example, cocosplay_sdk_12.jar gives 12, and with _3 and _12 both
						// present the result is 12. Names whose middle part is not an integer are
						// skipped.
						newest = Math.max(newest, Integer.parseInt(
								name.substring(SdkPaths.SDK_PREFIX.length(), name.length() - SdkPaths.SDK_SUFFIX.length())));
					} catch (NumberFormatException e) {
						// not a versioned SDK
					}
				}
			}
		}
		return newest;
	}
}
