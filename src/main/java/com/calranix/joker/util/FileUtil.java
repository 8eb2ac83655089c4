package com.calranix.joker.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class FileUtil {
    /**
     * Copies src to dst, replacing dst and creating its folder if missing (MainActivity creates the
     * emotion folder only when the permission is granted at its prompt); false when it fails.
     */
    public static boolean copyFile(String src, String dst) {
        // Creates missing folders; if that fails, opening dst throws and the copy returns false.
        new File(dst).getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Bytes of a file, or of everything under a folder; 0 for null or a missing file.
     */
    public static long getSize(File file) {
        // listFiles is null for a plain file or a missing path, which ends the recursion.
        File[] children = file == null ? null : file.listFiles();
        if (children == null) {
            // length() is 0 for a missing file.
            return file == null ? 0 : file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getSize(child);
        }
        return size;
    }

    /**
     * Deletes everything under a folder; the folder itself is kept.
     */
    public static void remove(File folder) {
        File[] children = folder == null ? null : folder.listFiles();
        if (children != null) {
            for (File child : children) {
                // Empties a child folder first, since delete() fails on a folder that still has
                // entries.
                remove(child);
                child.delete();
            }
        }
    }

    /**
     * Whole kilobytes below one megabyte, else megabytes: 0 gives "0K", 2048 "2K", 3145728 "3.0M".
     */
    public static String formatSize(long size) {
        if (size < 1024 * 1024) {
            // Integer division: 1536 bytes gives "1K", 1023 gives "0K".
            return size / 1024 + "K";
        }
        // Locale.US keeps the decimal separator a dot.
        return String.format(Locale.US, "%.1fM", size / (1024.0 * 1024));
    }
}
