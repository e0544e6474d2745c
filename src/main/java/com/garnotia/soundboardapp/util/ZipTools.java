package com.garnotia.soundboardapp.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Static class for unzipping files. */
public final class ZipTools {
    private static double version = 1.0;

    /**
     * Unzip a zip file from the app's assets into a directory.
     * @param context android context
     * @param src asset path of zip file
     * @param dst path of unzip destination
     * @return returns 0 if successful, 1 on error
     */
    public static int unzip(final Context context, final String src, final String dst) {
        Log.d("Logger", "ACME - ZIPTOOLS v" + version);
        Log.d("Logger", "BEGINNING UNZIP...");
        // Declare input and output storage objects
        try (final ZipInputStream zippedFile = new ZipInputStream(context.getAssets().open(src))) {
            final byte[] buffer = new byte[1024];
            int count;

            // Entries are written in archive order to dst + "/" + name. A file's folder must
            // already exist, either as dst or from an earlier directory entry, or FileOutputStream
            // throws and the whole unzip returns 1.
            for (ZipEntry ze; (ze = zippedFile.getNextEntry()) != null; ) {
                final String entry = ze.getName();
                Log.d("Logger", "UNZIPPING FILE: " + entry);

                // Check for folder and create it
                if (ze.isDirectory()) {
                    new File(dst + "/" + entry).mkdirs();
                    continue;
                }

                // Put data in a file and close it
                try (final FileOutputStream fileStream = new FileOutputStream(dst + "/" + entry)) {
                    // read stops with -1 at the end of the current entry, not the archive. Each
                    // call copies at most 1024 bytes.
                    while ((count = zippedFile.read(buffer)) != -1) {
                        fileStream.write(buffer, 0, count);
                    }
                }

                // On to the next file!
                zippedFile.closeEntry();
            }

            return 0;
        } catch (final IOException e) {
            // Any IOException ends the unzip midway. Files already written stay on disk.
            Log.d("Logger", "UNZIP EXCEPTION ERROR: " + e);
            e.printStackTrace();
            return 1;
        }
    }
}
