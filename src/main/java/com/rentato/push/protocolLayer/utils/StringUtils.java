package com.rentato.push.protocolLayer.utils;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * String and frame-header helpers. Header ints are 4 bytes, big-endian (network order), the same
 * order in int2ByteArray and readInteger.
 */
public class StringUtils {

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * A new random UUID, used as message uid and as the last device id fallback.
     */
    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * The 4 bytes of value, most significant first.
     */
    public static byte[] int2ByteArray(int value) {
        return new byte[]{
                (byte) (value >>> 24),
                (byte) (value >>> 16),
                (byte) (value >>> 8),
                (byte) value
        };
    }

    /**
     * Reads exactly 4 bytes, most significant first. Throws EOFException when the stream ends first.
     */
    public static int readInteger(InputStream in) throws IOException {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            int b = in.read();
            if (b < 0) {
                throw new EOFException("Stream ended while reading an integer.");
            }
            value = (value << 8) | b;
        }
        return value;
    }
}
