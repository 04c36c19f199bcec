/*
 * Static file helpers for the offline packages. download and copyAssetZip both go through copy,
 * which creates parent directories, streams 8 KB chunks and closes both streams. Both methods log
 * any IOException and return false. readBytes and deleteFile report failure as null or false.
 * bytesToHex and hexToBytes convert between bytes and two-digit lower-case hex.
 */
package com.solvino.module.hybrid.zip;

import android.content.Context;

import com.solvino.koudailicai.util.config.AppConstants;
import com.galvovo.codec.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * File helpers of the offline H5 packages: download, copy from the apk's assets, read, delete, hex.
 */
public class FileDownloader {

    /** Saves url to localFilePath; false when the answer is not 200 or the copy fails. */
    public static boolean download(String url, String localFilePath) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Sets 30-second connect and read limits. A timeout throws an IOException, so the
            // method logs it and returns false.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            // Any status other than 200 returns false before copy runs, so no file or directory is
            // created.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            copy(conn.getInputStream(), localFilePath);
            return true;
        } catch (IOException e) {
            Logger.info("download", "下载失败 " + e);
            return false;
        } finally {
            // disconnect runs on every path, including the early false and any exception.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Copies the zip packed in the apk's assets into the H5 directory under the same name. */
    public static boolean copyAssetZip(Context context, String assetName) {
        try {
            // The asset name is appended directly to HYBRID_DIR_PATH, so the copy keeps the
            // asset's file name.
            copy(context.getAssets().open(assetName), AppConstants.HYBRID_DIR_PATH + assetName);
            return true;
        } catch (IOException e) {
            Logger.info("copyAssetZip", "复制失败 " + e);
            return false;
        }
    }

    private static void copy(InputStream in, String path) throws IOException {
        File file = new File(path);
        // The result of mkdirs is not checked. If the directory is still missing, the
        // FileOutputStream below throws.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        OutputStream out;
        try {
            out = new FileOutputStream(file);
        } catch (IOException e) {
            // The input is closed here because the finally below only covers the copy loop, which
            // is never reached when the output cannot be opened.
            in.close();
            throw e;
        }
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            // On a failure partway through, the bytes already written stay in the file and the
            // exception reaches the caller.
            out.close();
            in.close();
        }
    }

    /** The file's bytes, or null when it can't be read. */
    public static byte[] readBytes(String path) {
        try {
            InputStream in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Returns false both for a missing file and for a failed delete.
        return file.exists() && file.delete();
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff makes a negative byte print as two digits: byte -1 becomes 255,
            // which prints "ff" rather than eight hex digits.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static byte[] hexToBytes(String hex) {
        // Two characters make one byte, so "0aff" gives {10, -1}. With an odd length, the last
        // character is dropped.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Integer.parseInt throws NumberFormatException for a pair that is not hex. Values
            // above 127 wrap to negative bytes when cast.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
