/*
 * Locates the app's cache directory, preferring the first external cache dir and falling back to
 * internal storage. It also creates named subfolders beneath it and reads asset files into a
 * single string.
 */
package com.bralerix.plugin.kika.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtils {
    private final static String LOG_TAG = FileUtils.class.getSimpleName();
    public static String SDCARDPath = null;
    public static String SDCARDPathNoPackageName = null;
    private static String DictioanryPath = null;

    public static File getCacheDir(Context context) {
        File[] cacheDirs = ContextCompat.getExternalCacheDirs(context);
        File f = null;
        // The first external cache directory is used and created if missing; a null array, an
        // empty array or a null first entry falls back to the internal cache.
        if (cacheDirs != null && cacheDirs.length > 0) {
            f = cacheDirs[0];
            if (f != null) {
                if (!f.exists() || !f.isDirectory()) {
                    f.mkdirs();
                }

                return f;
            }
        }

        f = context.getCacheDir();

        return f;
    }

    public static File getCacheDir(Context context, String dir) {
        File base = getCacheDir(context);
        File file = new File(base, dir);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        return file;
    }


    public static String getStringFromAssetFile(Context cx, String fileName) {
        BufferedReader ism = null;
        String content = "";
        try {
            ism = new BufferedReader(new InputStreamReader(cx.getAssets().open(fileName)));
            final StringBuffer content_buffer = new StringBuffer();
            String line;
            // readLine drops line terminators and nothing is added back, so lines "a" and "b"
            // become "ab".
            while ((line = ism.readLine()) != null) {
                content_buffer.append(line);
            }
            content = content_buffer.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (ism != null) {
                try {
                    ism.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return content;
    }
}
