/*
 * Streams a zip asset entry by entry into files under a target directory, creating directories as
 * it goes and optionally keeping files that already exist.
 */
package com.dradetor.mobile.register.common.libary.subfunction;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip from the app's assets.
 */
public class UnzipAssets {

    /**
     * Writes every entry of the asset under outputDirectory, keeping the entry paths. Existing
     * files are replaced only when isReWrite is true.
     */
    public static void unZip(Context context, String assetName, String outputDirectory, boolean isReWrite) throws Exception {
        InputStream inputStream = context.getAssets().open(assetName);
        ZipInputStream zipInputStream = new ZipInputStream(inputStream);
        byte[] buffer = new byte[1024];
        ZipEntry zipEntry;
        while ((zipEntry = zipInputStream.getNextEntry()) != null) {
            File file = new File(outputDirectory, zipEntry.getName());
            if (zipEntry.isDirectory()) {
                file.mkdirs();
            } else if (isReWrite || !file.exists()) {
                // A zip need not list a directory entry before its files, so the parent is created
                // for each file. When an existing file is kept, its data is left unread and
                // getNextEntry skips past it.
                file.getParentFile().mkdirs();
                OutputStream outputStream = new FileOutputStream(file);
                int count;
                // read returns -1 at the end of the current entry, not of the whole zip, so each
                // entry's loop stops at its own end.
                while ((count = zipInputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, count);
                }
                outputStream.close();
            }
        }
        zipInputStream.close();
    }
}
