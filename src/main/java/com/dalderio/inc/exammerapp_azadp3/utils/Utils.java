/*
 * Copies all bytes from an input stream to an output stream in 1024-byte chunks until read returns
 * -1. Any exception ends the copy silently, and neither stream is flushed or closed here, so the
 * caller keeps that job.
 */
package com.dalderio.inc.exammerapp_azadp3.utils;

import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

    public static void CopyStream(InputStream is, OutputStream os) {
        try {
            byte[] bytes = new byte[1024];
            while (true) {
                int count = is.read(bytes, 0, 1024);
                if (count == -1) {
                    return;
                }
                os.write(bytes, 0, count);
            }
        } catch (Exception ex) {
        }
    }
}
