/*
 * Reads a whole file into a String: bytes are copied 1024 at a time into memory and decoded as
 * UTF-8 only once, at the end.
 */
package com.garnotia.soundboardapp.util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

/** Static class for reading files. */
public final class FileUtils {

    /**
     * Read a whole file as text.
     * @param path path of the file
     * @return the file's text, read as UTF-8
     * @throws IOException when the file can't be read
     */
    public static String readFile(final String path) throws IOException {
        final FileInputStream in = new FileInputStream(path);
        try {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[1024];
            for (int count; (count = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, count);
            }
            // Decoding once here, not per chunk, keeps a multi-byte character that is split
            // between two reads whole.
            return out.toString("UTF-8");
        } finally {
            // Runs even when a read throws.
            in.close();
        }
    }
}
