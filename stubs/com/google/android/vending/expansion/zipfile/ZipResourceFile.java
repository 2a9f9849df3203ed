/*
 * Stand-in for ZipResourceFile of Google's APK expansion zip library, which no package registry
 * serves. Written from this app's calls, with commons-compress reading the zip: entries by path,
 * their streams, and file descriptors with offset and length for stored (uncompressed) entries.
 */
package com.google.android.vending.expansion.zipfile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class ZipResourceFile {

    public static final class ZipEntryRO {
        public final String mFileName;
        final ZipArchiveEntry entry;

        ZipEntryRO(ZipArchiveEntry entry) {
            this.mFileName = entry.getName();
            this.entry = entry;
        }
    }

    private final File file;
    private final ZipFile zipFile;
    private final Map<String, ZipEntryRO> entries = new LinkedHashMap<>();

    public ZipResourceFile(File file) throws IOException {
        this.file = file;
        this.zipFile = ZipFile.builder().setFile(file).get();
        for (ZipArchiveEntry entry : Collections.list(zipFile.getEntries())) {
            entries.put(entry.getName(), new ZipEntryRO(entry));
        }
    }

    public ZipEntryRO[] getAllEntries() {
        return entries.values().toArray(new ZipEntryRO[0]);
    }

    /**
     * @return the entry's content, or null when there is no such entry
     */
    public InputStream getInputStream(String assetPath) throws IOException {
        ZipEntryRO entry = entries.get(assetPath);
        return entry == null ? null : zipFile.getInputStream(entry.entry);
    }

    /**
     * @return a descriptor of the zip file at the entry's bytes, or null when there is no such
     * entry or it is compressed
     */
    public AssetFileDescriptor getAssetFileDescriptor(String assetPath) throws IOException {
        ZipEntryRO entry = entries.get(assetPath);
        if (entry == null || entry.entry.getMethod() != ZipArchiveEntry.STORED) {
            return null;
        }
        ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        return new AssetFileDescriptor(descriptor, entry.entry.getDataOffset(), entry.entry.getSize());
    }
}
