/*
 * Reads a whole file or stream into one byte array, copying through a buffer borrowed from Glide's
 * shared byte pool. On an IOException it logs and returns an empty array instead of the data; the
 * pooled buffer is handed back and both streams are closed in the finally block.
 */
package com.dalrolio.ecg.chatui.ninepatch;

import com.bumptech.glide.util.ByteArrayPool;
import com.dalrolio.chat.log.SDKLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamByteArrayDecoder {
    private static final String TAG = "StreamByteArrayDecoder";

    public StreamByteArrayDecoder() {
    }

    public byte[] decode(File file) throws Exception {
        return decode(new FileInputStream(file));
    }

    public byte[] decode(InputStream is) throws Exception {
        // The buffer belongs to the pool, so it is released in finally and must not be kept after
        // this method returns.
        byte[] buffer = ByteArrayPool.get().getBytes();
        ByteArrayOutputStream byteOutput = null;
        try {
            byteOutput = new ByteArrayOutputStream();
            int count;
            while ((count = is.read(buffer)) != -1) {
                byteOutput.write(buffer, 0, count);
            }
            byteOutput.flush();
            return byteOutput.toByteArray();
        } catch (IOException e) {
            SDKLog.d(TAG, "Failed to decode data from the InputStream", e);
        } finally {
            ByteArrayPool.get().releaseBytes(buffer);
            if (is != null) {
                is.close();
            }
            if (byteOutput != null) {
                byteOutput.close();
            }
        }
        // Reached only after an IOException was caught and logged, so callers get an empty array
        // rather than null.
        return new byte[0];
    }
}
