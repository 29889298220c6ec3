/*
 * Checks whether a path exists, and deletes a file or a whole directory tree by recursing into the
 * children first.
 */
package com.galvafen.sdk.common.utils;

import java.io.File;

public class FileUtils {
    /**
     * 是否已经存在该文件
     *
     * @param FileName 文件路径
     * @return 是否存在
     */
    public static boolean isExits(String FileName) {
        if (StringUtils.isEmpty(FileName)) {
            return false;
        }
        return new File(FileName).exists();
    }

    /**
     * 删除文件
     *
     * @param absoluteFile 文件绝对路径
     * @return boolean
     */
    public static boolean delete(String absoluteFile) {
        boolean isDelete = false;
        try {
            File file = new File(absoluteFile);
            if (file.isDirectory()) {
                // Children go first because File.delete fails on a non-empty directory; if
                // listFiles returns null, the loop throws, the catch prints it, and false is
                // returned.
                for (File child : file.listFiles()) {
                    delete(child.getAbsolutePath());
                }
            }
            isDelete = new File(absoluteFile).delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isDelete;
    }
}
