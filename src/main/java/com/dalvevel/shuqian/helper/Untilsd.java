/*
 * Reads a whole file into memory in 8 KB chunks. try-with-resources closes the stream on every
 * path.
 */
package com.dalvevel.shuqian.helper;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Untilsd {

    /** The bytes of the file at path; none when it cannot be read. */
    public static byte[] readFile(String path) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(path)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Any open or read failure, including a missing file, returns an empty array and never
            // the bytes read before it.
            return new byte[0];
        }
        return out.toByteArray();
    }
}
