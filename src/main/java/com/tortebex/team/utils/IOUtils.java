package com.tortebex.team.utils;

import java.io.File;
import java.io.IOException;

public class IOUtils {

    /**
     * Makes sure the file exists, creating its folders. False when it can't be created.
     */
    public static boolean createFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            return file.isFile();
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }
}
