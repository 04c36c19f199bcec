/*
 * Stores and reads image bytes under a fixed "kdlc/images" folder on external storage. Each file
 * is keyed by the last path segment of its URL. Reads and writes do nothing unless external
 * storage is mounted. The images folder is created on demand whenever its path is requested.
 */
package com.solvino.koudailicai.lib.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class SDCardUtils {

	/**
	 * Resolved once, when the class loads.
	 */
	private static final String IMAGE_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator
			+ "kdlc"
			+ File.separator + "images";

	/**
	 * 保存图片到SDCard，前提是保证SDCard可读写状态
	 * 
	 * @see #isUsable
	 */
	public static boolean saveImage(String url, byte[] imgBuf) {
		boolean result = false;
		// Returns false without writing when storage is unmounted or the url is null. Any I/O
		// exception also leaves the result false.
		if (isUsable() && url != null) {
			// Only the last path segment names the file, so "a/x.png" and "b/x.png" share one
			// cache file.
			File cacheFile = new File(getImageDir(), getFileName(url));
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(cacheFile);
				fos.write(imgBuf);
				fos.flush();
				fos.close();
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}

	/**
	 * 从SDCard读取图片，前提是保证SDCard可读写状态
	 * 
	 * @see #isUsable
	 */
	public static Bitmap readImage(String url) {
		Bitmap result = null;
		// Returns null when storage is unmounted, the url is null, or the file is absent.
		// BitmapFactory also returns null for undecodable data.
		if (isUsable() && url != null) {
			File cacheFile = new File(getImageDir(), getFileName(url));
			if (cacheFile.exists()) {
				try {
					result = BitmapFactory.decodeFile(cacheFile
							.getAbsolutePath());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * 检测SDCard是否已挂载
	 */
	public static boolean isUsable() {
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * 取图片来源于在线图片存储的文件夹，如果不存在则新建
	 */
	public static String getImageDir() {
		// mkdirs creates any missing parent folders. Its result is not checked.
		File dir = new File(IMAGE_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return IMAGE_PATH;
	}

	/**
	 * 递归删除文件和文件夹
	 * 
	 * @param file
	 *            要删除的根目录
	 * @return 返回删除个数
	 */
	public static int delFile(File file) {
		// Only regular files add to the count. A directory is walked, and a path that is neither a
		// file nor a listable directory counts 0.
		int count = 0;
		if (file.isFile()) {
			file.delete();
			count++;
		} else {
			File files[] = file.listFiles();
			if (files != null) {
				for (File f : files) {
					count += delFile(f);
				}
			}
		}
		return count;
	}

	/**
	 * 取文件名
	 */
	public static String getFileName(String pathandname) {
		// With no "/" present, lastIndexOf gives -1, so the whole string is returned.
		// "img/a/b.png" gives "b.png".
		return pathandname.substring(pathandname.lastIndexOf("/") + 1);
	}

}
