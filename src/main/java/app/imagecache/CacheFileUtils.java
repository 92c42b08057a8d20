/*
 * Empties a directory recursively, depth first, and reports an unreadable directory or a failed
 * deletion as an IOException.
 */
package app.imagecache;

import java.io.File;
import java.io.IOException;

/** File helpers of the disk cache. */
public final class CacheFileUtils {
    private CacheFileUtils() {
    }

    /** Deletes everything inside [dir], keeping [dir] itself. */
    public static void deleteContents(File dir) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            throw new IOException("not a readable directory: " + dir);
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Subdirectories are emptied first because File.delete fails on a non-empty
                // directory.
                deleteContents(file);
            }
            if (!file.delete()) {
                throw new IOException("failed to delete file: " + file);
            }
        }
    }
}
