/*
 * File-system helpers that answer with booleans or null instead of throwing.
 */
package com.fenvolin.lib.im.util.others;

import android.text.TextUtils;

import com.fenvolin.lib.im.util.IMLog;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtils {

    /**
     * 判断指定文件是否存在
     *
     * @param file 文件所在位置
     * @return 如果存在则置为true，如果不存在则置为false
     */
    public static boolean isFileExists(String file) {
        if (StringUtils.isEmpty(file)) {
            return false;
        }
        boolean isExists = false;
        File ff = new File(file);
        // Only an existing regular file counts; a path naming a directory gives false.
        if (ff.exists()) {
            if (ff.isFile()) {
                isExists = true;
            }
        }
        return isExists;
    }

    /**
     * 创建文件并返回。
     *
     * @param path     路径
     * @param fileName 文件名
     * @return 文件
     */
    public static File createFile(String path, String fileName) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(fileName)) {
            return null;
        }
        try {
            File dir = new File(path);
            if (!dir.exists()) {
                // The mkdirs result is not checked; if the directory still cannot be made,
                // createNewFile throws and the catch returns null.
                dir.mkdirs();
            }

            File file = new File(path, fileName);
            // An existing file is returned as it is, neither truncated nor recreated.
            if (!file.exists()) {
                file.createNewFile();
            }
            return file;
        } catch (Exception e) {
            IMLog.warn("has fail:" + e.getMessage());
            return null;
        }
    }
}
