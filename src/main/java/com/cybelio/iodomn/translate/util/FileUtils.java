/*
 * Provides file and naming helpers: directory creation, deletion, time-stamped unique names,
 * whole-file reads and a text share chooser. createTimeFileName builds on createUniqueName, and
 * BitmapUtils uses it for image file names.
 */
package com.cybelio.iodomn.translate.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

import com.npaoji.iiunza.cyah.R;

/**
 * File工具类
 */

public class FileUtils {

    /**
     * 判断文件夹是否存在 ，如果不存在就创建目录。
     *
     * @param dir 文件夹完整路径
     */
    public static boolean createDirectory(String dir) {
        // Returns true only when mkdirs creates something, so an existing directory gives false
        // and false alone does not mean failure.
        File file = new File(dir);
        if (!file.exists()) {
            return file.mkdirs();
        }
        if (file.isFile()) {
            return file.mkdirs();
        }
        return false;
    }

    /**
     * 删除指定文件。
     *
     * @param filePath 文件完整路径
     * @return true表示删除成功或者文件不存在，false表示删除失败
     */
    public static boolean deleteFile(String filePath) {
        // An empty path or a missing file counts as success.
        if (TextUtils.isEmpty(filePath)) {
            return true;
        }
        File file = new File(filePath);
        if (file.exists()) {
            return file.delete();
        }
        return true;
    }


    /**
     * 根据当前系统时间创建名称。
     */
    public static String createTimeFileName() {
        return createUniqueName("yyyyMMdd_HHmmss");
    }


    /**
     * 根据当前系统时间创建名称。
     *
     * @return 根据当前系统时间创建名称。
     */
    public static String createUniqueName(String name) {
        if (TextUtils.isEmpty(name)) {
            // The argument is used as a SimpleDateFormat pattern, and an empty one falls back to
            // the date alone.
            name = "yyyyMMdd";
        }
        String dateStr = new SimpleDateFormat(name, Locale.CHINA)
                .format(Calendar.getInstance().getTime());
        // nextDouble is in [0,1), so the suffix runs from 10000 to 99999 and always has five
        // digits; for example, 0.5 gives 55000.
        int random = (int) (new Random().nextDouble() * 90000) + 10000;
        return dateStr + "_" + random;
    }


    public static byte[] readFileBytes(String filePath) {
        try {
            File file = new File(filePath);
            // The file length only pre-sizes the buffer, and the loop reads until the end of the
            // stream whatever that length is.
            int size = (int) file.length();
            ByteArrayOutputStream output = new ByteArrayOutputStream(size);
            try (BufferedInputStream inputStream = new BufferedInputStream(
                    new FileInputStream(file))) {
                int bufSize = 1024;
                byte[] buffer = new byte[bufSize];
                int len;
                while (-1 != (len = inputStream.read(buffer, 0, bufSize))) {
                    output.write(buffer, 0, len);
                }
                // Returns null on any read failure, so callers must check for it. The input stream
                // is closed on every path.
                return output.toByteArray();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void shareText(Context context, String content) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, content);
        // NEW_TASK lets a context that is not an Activity, such as the application, start the
        // chooser.
        sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.app_name)));
    }
}
