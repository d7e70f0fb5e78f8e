package com.meltevo.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * @filename FileUtil.java
 * @description: 文件工具类
 */
public class FileUtil {

    /**
     * Makes the parent folders of the file; a file without a parent folder needs none.
     */
    public static void mkdirs(File file) throws IOException {
        // getAbsoluteFile gives a bare name such as "a.txt" the working folder as its parent, so
        // the parent is null only for a root.
        File parent = file.getAbsoluteFile().getParentFile();
        // isDirectory is checked first because mkdirs returns false for a folder that already
        // exists.
        if (null != parent && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Failed to create folder " + parent);
        }
    }

    public static byte[] readFileToByteArray(String filePath) throws IOException {
        return Files.readAllBytes(new File(filePath).toPath());
    }

    public static FileInputStream openInputStream(File file) throws IOException {
        return new FileInputStream(file);
    }
}
