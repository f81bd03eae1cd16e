/*
 * Produces lowercase hexadecimal MD5 digests of strings, files and streams. It returns null
 * instead of throwing when the input is null, is not a regular file, or cannot be read.
 */
package com.cybelio.iodomn.translate.baidu;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class Md5Util {
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Writes two hex characters per byte, high nibble first, so a 16-byte digest becomes 32
     * characters. Masking with 0xF0 before the unsigned shift keeps negative bytes in range; byte
     * -1 becomes ff.
     */
    private static String toHex(byte[] data) {
        final int len = data.length;
        final char[] out = new char[len << 1];
        for (int i = 0, j = 0; i < len; ++i) {
            out[j++] = HEX_DIGITS[(0xF0 & data[i]) >>> 4];
            out[j++] = HEX_DIGITS[0x0F & data[i]];
        }
        return new String(out);
    }

    public static String fileMd5(File file) {
        try {
            if (!file.isFile()) {
                System.err.println("文件" + file.getAbsolutePath() + "不存在或者不是文件");
                return null;
            }
            FileInputStream in = new FileInputStream(file);
            String md5 = streamMd5(in);
            in.close();
            return md5;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String streamMd5(InputStream in) {
        try {
            // Reads in 1024-byte chunks until read returns -1, then closes the stream itself, so
            // the caller's stream ends up consumed and closed.
            byte[] buffer = new byte[1024];
            MessageDigest md = MessageDigest.getInstance("MD5");
            int len;
            while ((len = in.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
            in.close();
            buffer = md.digest();
            return toHex(buffer);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String md5(String data) {
        if (data == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Hashing the UTF-8 bytes makes the digest independent of the platform's default
            // charset.
            md.update(data.getBytes(StandardCharsets.UTF_8));
            byte[] array = md.digest();

            return toHex(array);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
