package org.melneren.hmall.ui.utils;

import android.text.TextUtils;

import java.io.File;

public class FileUtils {

    /**
     * True only for an existing regular file; a directory or an empty path gives false.
     */
    public static boolean checkFileExists(String path) {
        // A null path also gives false without touching the file system.
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }
}
