/*
 * Copies an asset into the app's private files directory, and deletes downloaded apk and temp
 * files except the apk for a given version code.
 */
package com.obvivan.salehelper.referee.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 文件工具
 */
public class FileUtils {

	/**
	 * 把 assets 中的文件复制到 getFilesDir() 下同名文件
	 */
	public static void copyFile(Context context, String name) {
		try {
			InputStream is = context.getAssets().open(name);
			// Overwrites any existing file of the same name. Failures are only printed, so callers
			// cannot tell a partial copy from a complete one.
			FileOutputStream fos = new FileOutputStream(new File(context.getFilesDir(), name));
			byte[] buffer = new byte[8192];
			int len;
			while ((len = is.read(buffer)) > 0) {
				fos.write(buffer, 0, len);
			}
			fos.close();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除下载目录中其他版本的 apk 和未下完的临时文件，只保留 "_版本号.apk"
	 */
	public static void delOldApk(String dir, String verCode) {
		File[] files = new File(dir).listFiles();
		// listFiles returns null when the directory is missing or cannot be read.
		if (files == null) {
			return;
		}
		for (File file : files) {
			String name = file.getName();
			// With verCode "12": "app_12.apk" is kept, "app_11.apk" and "app_12.temp" are deleted,
			// and files with other extensions are left alone.
			if ((name.endsWith(".apk") || name.endsWith(".temp")) && !name.endsWith("_" + verCode + ".apk")) {
				file.delete();
			}
		}
	}
}
