/*
 * Deletes one file by its path; false when nothing was deleted.
 */
package com.cmstopcloud.librarys.utils;

import java.io.File;

public class FileUtlis {

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
