/*
 * Streams the file through MessageDigest in 8 KB chunks, so a large file is never held whole. The
 * 16-byte digest is then hex-encoded by FileDownloader.bytesToHex into 32 characters.
 */
package com.solvino.module.hybrid.hybrid;

import com.solvino.module.hybrid.zip.FileDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** The md5 of an unpacked H5 file, as lower-case hex (the form verify.json holds). */
public class Md5Utils {

    public static String computeMd5(File file) throws IOException {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, n);
                }
            } finally {
                // Closes the stream even when a read throws, and that IOException still reaches
                // the caller.
                in.close();
            }
            return FileDownloader.bytesToHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required MessageDigest algorithm on the Java platform. The wrap only turns
            // the checked exception into the IOException this method declares.
            throw new IOException(e);
        }
    }
}
