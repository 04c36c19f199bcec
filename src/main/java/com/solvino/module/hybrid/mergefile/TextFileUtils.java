package com.solvino.module.hybrid.mergefile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/** Reads the packages' text files (config.json, verify.json). */
public class TextFileUtils {

    /** The file's text as UTF-8, or null when it can't be read. */
    public static String readFile(File file) {
        StringBuilder sb = new StringBuilder();
        try {
            Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
            char[] buffer = new char[4096];
            int n;
            while ((n = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, n);
            }
            reader.close();
        } catch (IOException e) {
            return null;
        }
        return sb.toString();
    }
}
