/*
 * Writes bitmaps and raw bytes to files, with an empty directory standing for
 * AppConstants.TEMP_DIR_PATH, and copies text to the clipboard. A lazy singleton also keeps a base
 * directory; it builds paths under it, checks whether they exist, deletes single files, and
 * deletes the whole tree for clearCache. The write helpers return the file path, or the empty
 * string on failure.
 */
package com.solvino.koudailicai.util;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.solvino.koudailicai.util.config.AppConstants;
import com.solvino.koudailicai.view.KDLCApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class FileManager {
    /**
     * A shared client whose connect, read and write timeouts are each 1000 minutes.
     */
    private static final OkHttpClient HTTP_CLIENT = new OkHttpClient.Builder()
    .connectTimeout(1000, TimeUnit.MINUTES)
    .readTimeout(1000, TimeUnit.MINUTES)
    .writeTimeout(1000, TimeUnit.MINUTES)
    .build();
    
	
	public static String saveBitmap(Context context, String fileName, Bitmap bmp){
		// The bitmap goes through BitmapUtil.compress before encoding. An empty dir means
		// AppConstants.TEMP_DIR_PATH.
		return saveNamedBitmap(context, "", fileName, BitmapUtil.compress(bmp, 4096));
	}
	
	public static String saveNamedBitmap(Context context,String dir, String fileName, Bitmap bmp){
		// Encodes the bitmap with toJpegBytes, then hands the bytes to writeBytes, which picks the
		// directory.
		return writeBytes(context, dir, fileName, toJpegBytes(bmp));
	}

	/** 以最高质量将图片编码为JPEG字节 */
	public static byte[] toJpegBytes(Bitmap bmp){
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// Quality 100 is the highest JPEG quality.
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		return stream.toByteArray();
	}
	
	public static String writeBytes(Context context,String dir, String fileName, byte[] bytes){
		String finalFile = "";
		FileOutputStream fos = null;
		try {
			if(TextUtils.isEmpty(dir)){
				dir = AppConstants.TEMP_DIR_PATH;
			}
			File outDir = new File(dir);
            if (!outDir.exists()) {
                outDir.mkdirs();
            }
            // The path is worked out before writing, and any failure in the write or the close
            // resets it to "".
            finalFile = new File(dir, fileName).getPath();
			fos = new FileOutputStream(new File(dir, fileName));
			fos.write(bytes);
		} catch (Exception e) {
			finalFile = "";
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					finalFile = "";
				}
			}
		}
		return finalFile;
	}
	
	
	
    private static FileManager instance;

    public static FileManager getInstance() {
        if (instance == null) instance = new FileManager();
        return instance;
    }

    private FileManager() {
    }
    
    /**
     * Starts as the temp directory; resetBaseDir sets it back.
     */
    private String baseDir = AppConstants.TEMP_DIR_PATH;

    public void resetBaseDir() {
        baseDir = AppConstants.TEMP_DIR_PATH;
    }

    public String getBaseDir() {
        return baseDir;
    }

    public File createDir(String name) throws IOException {
        // Base directory and name are joined by plain string concatenation, so any separator
        // between them must come from one of the two. mkdir creates only the last path level.
        File file = new File(baseDir + name);
        if (!file.exists()) {
            file.mkdir();
        }
        return file;
    }

    public boolean exists(String id) {
        File file = new File(baseDir + id);
        // Both branches return exists(), so the result is just whether the path exists, file or
        // directory.
        if (file.isFile()) {
            return file.exists();
        }
        return file.exists();
    }

    /**
     * 删除文件
     */
    public void deleteFile(String filepath) {
        File file = new File(baseDir + filepath);
        // Only regular files are deleted; a directory at that path is left alone.
        if (file.isFile()) {
            file.delete();
        }
        file.exists();
    }

    /** 清理缓存 */
    public void clearCache() {
        // Removes the base directory itself as well as its contents.
        File file = new File(baseDir);
        deleteRecursively(file);
    }

    public void deleteRecursively(File file) {
        if (file == null || (!file.exists())) {
            return;
        }
        File files[] = null;
        // A plain file passed in directly is not deleted; only directories are emptied and then
        // removed.
        if (file.isDirectory()) {
            files = file.listFiles();
            int len = files.length;
            for (int i = 0; i < len; i++) {
                if (files[i].isFile()) {
                    files[i].delete();
                } else if (files[i].isDirectory()) {
                    deleteRecursively(files[i]);
                }
            }
            file.delete();
        }
    }
    /**将字符串拷贝到剪贴板*/
	public static void copyToClipboard(String value){
		// Above HONEYCOMB the content ClipboardManager with a ClipData is used; older levels use
		// the text ClipboardManager. Both need KDLCApplication.instance to be set.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB){
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
	                KDLCApplication.instance.getSystemService(Context.CLIPBOARD_SERVICE);
	        ClipData clip = ClipData.newPlainText("", value);
	        clipboard.setPrimaryClip(clip);
		}else {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager)
	                KDLCApplication.instance.getSystemService(Context.CLIPBOARD_SERVICE);
	        clipboard.setText(value);
		}
	}
}
