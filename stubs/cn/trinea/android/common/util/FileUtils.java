/*
 * Stand-in for the image cache library's file helpers (cn.trinea.android.common), which no
 * registry serves.
 */
package cn.trinea.android.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Copies a file; a failure is thrown as a RuntimeException whose cause is the IOException, a
     * FileNotFoundException when the target's folder is missing.
     */
    public static boolean copyFile(String sourceFilePath, String destFilePath) {
        // The library's copyFile makes the target's folders before writing; this one opens the
        // target directly, so a missing folder throws.
        try (InputStream in = new FileInputStream(sourceFilePath);
             OutputStream out = new FileOutputStream(destFilePath)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            throw new RuntimeException("copy " + sourceFilePath + " to " + destFilePath, e);
        }
    }

    /** Creates the folders that the file's path names above it. */
    public static boolean makeFolders(String filePath) {
        File folder = new File(filePath).getParentFile();
        return folder != null && (folder.isDirectory() || folder.mkdirs());
    }
}
