package com.telrolia.sdk.util.fileIO;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads and writes the app's private files (Context.openFileInput / openFileOutput), as UTF-8
 * text.
 */
public class TelroliaFileOper {

	/**
	 * Returns the file's text, or null when it does not exist or cannot be read.
	 */
	public static String getFileContent(Context context, String name) {
		try {
			return readText(context.openFileInput(name));
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Reads the stream to its end as UTF-8 text and closes it.
	 */
	public static String readText(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				content.write(buffer, 0, n);
			}
			return content.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * Replaces the file's content with the text.
	 */
	public static void setFileContent(Context context, String name, String content) {
		try {
			FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
			out.write(content.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static boolean deleteFile(Context context, String name) {
		return context.deleteFile(name);
	}
}
