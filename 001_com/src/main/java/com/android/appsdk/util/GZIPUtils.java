/*
 * Compresses UTF-8 text into gzip bytes in memory.
 */
package com.android.appsdk.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

public class GZIPUtils {

    public static byte[] compress(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the stream at the end of try writes the gzip trailer, so toByteArray must come
        // after it or the bytes would be cut short.
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
