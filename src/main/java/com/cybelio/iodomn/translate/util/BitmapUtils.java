/*
 * Decodes, rotates, recolors and saves bitmaps. decodeSampledBitmap first reads only the image
 * bounds and picks a power-of-two sample size with calculateInSampleSize. It then decodes the
 * image and turns it upright with getExifRotation and rotateBitmap. The save methods name the file
 * through FileUtils.createTimeFileName, compress the bitmap into the given directory and pass the
 * absolute path to MediaScanUtils so the media index picks it up. All members are static and keep
 * no state.
 */
package com.cybelio.iodomn.translate.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.text.TextUtils;
import android.util.Base64;

import com.cybelio.iodomn.translate.App;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 图片工具类
 */

public class BitmapUtils {
    /**
     * 计算压缩比例
     */
    private static int calculateInSampleSize(BitmapFactory.Options options,
                                             int reqWidth, int reqHeight) {
        // Returns a power of two, doubling while both half-dimensions divided by it stay at least
        // the requested size. For example, 4000x3000 with a 1000x750 request gives halves of
        // 2000x1500; dividing by 1 and by 2 both pass, dividing by 4 fails, so the result is 4 and
        // the decode comes out at about 1000x750.
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // An image already within both requested bounds keeps 1 and is decoded at full size.
        if ((height > reqHeight) || (width > reqWidth)) {
            int heightRatio = height / 2;
            int widthRatio = width / 2;
            while (((heightRatio / inSampleSize) >= reqHeight) && ((widthRatio / inSampleSize) >= reqWidth)) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * 将透明背景的图片转换为带背景图片
     */
    public static Bitmap addBackgroundColor(int color, Bitmap oldBitmap) {
        Paint paint = new Paint();
        paint.setColor(color);
        // The new bitmap takes the source's size and config, and the source is left unchanged and
        // still owned by the caller.
        Bitmap newBitmap = Bitmap.createBitmap(oldBitmap.getWidth(), oldBitmap.getHeight(), oldBitmap.getConfig());
        Canvas canvas = new Canvas(newBitmap);
        // The canvas is filled first and the source is drawn on top, so the colour shows only
        // where the source is transparent.
        canvas.drawRect(0, 0, oldBitmap.getWidth(), oldBitmap.getHeight(), paint);
        canvas.drawBitmap(oldBitmap, 0, 0, paint);
        return newBitmap;
    }

    /**
     * 根据系统时间生成随机数的名称。
     */
    public static String createJpgFileName() {
        // Produces IMG_ followed by a yyyyMMdd_HHmmss timestamp, an underscore and a five-digit
        // random number, so two saves in the same second rarely get the same name.
        return "IMG_" + FileUtils.createTimeFileName() + ".jpg";
    }

    /**
     * 根据系统时间生成随机数的名称。
     */
    public static String createPngFileName() {
        return "IMG_" + FileUtils.createTimeFileName() + ".png";
    }

    /**
     * 获取压缩bitmap
     */
    public static Bitmap decodeSampledBitmap(String imgPath, int reqWidth, int reqHeight)  {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the first decode fills only outWidth and outHeight, which
        // the sample size needs; the flag must be cleared before the real decode.
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeFile(imgPath, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath, options);
        // Sampling ignores EXIF, so the decoded pixels are rotated afterwards; 0 means no rotation
        // is needed or the metadata could not be read.
        int orientation = BitmapUtils.getExifRotation(imgPath);
        if (orientation > 0) {
            bitmap = BitmapUtils.rotateBitmap(orientation, bitmap);
        }
        return bitmap;
    }

    /**
     * 获取当前手机系统时间，并转换成表示本地时间的字符串
     * @return 表示本地时间的字符串
     */
    public static String createTimeString() {
        // Uses the same pattern as the file-name timestamp but adds no random suffix.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINESE);
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Returns the degrees that rotateBitmap turns the image by, or 0 when the file's EXIF cannot
     * be read.
     */
    public static int getExifRotation(String imgPath) {
        try {
            ExifInterface exif = new ExifInterface(imgPath);
            int rotationAmount = 0;
            // Only the three plain rotations map to a rotation. Mirrored and unknown values give 0,
            // so no rotation is applied.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotationAmount = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotationAmount = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotationAmount = 270;
                    break;
            }
            return rotationAmount;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static void notifyMediaScanner(final Context context, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        // The scan runs asynchronously, and once it reports the content uri, the callback also
        // broadcasts a scan request for that uri.
        MediaScannerConnection.scanFile(context, new String[]{filePath}, null, (path, uri) -> {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(uri);
            context.sendBroadcast(mediaScanIntent);
        });
    }
    /**
     * Returns the rotated copy and recycles the input, so callers must use only the return value.
     * If creating the copy throws, the input is returned unchanged and is not recycled.
     */
    private static Bitmap rotateBitmap(int orientation, Bitmap bitmap) {

        Matrix matrix = new Matrix();
        matrix.postRotate(orientation);
        Bitmap result = null;
        try {
            result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        result = (result == null ? bitmap : result);
        // This check keeps the bitmap that is about to be returned from being recycled.
        if (bitmap != result) {
            bitmap.recycle();
        }
        return result;
    }

    public static String saveBitmap(Context context, Bitmap bitmap, Bitmap.CompressFormat format, String path, String fileName, int quality ) {

        File file = new File(path, fileName);//将要保存图片的路径
        // try-with-resources closes the stream. A write failure is only printed, and the path is
        // still scanned and returned.
        try (FileOutputStream bos = new FileOutputStream(file)) {
            bitmap.compress(format, quality, bos);
            bos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String filePath = file.getAbsolutePath();
        MediaScanUtils.notifyMediaScanner(context, filePath);
        System.out.println("saveBitmap(context, bitmap, format, fileName, quality): "+ filePath);
        return filePath;
    }

    public static String saveJpgToDefaultDir(Context context, Bitmap bitmap) {
        String imgDir = App.getInstance().getPicturesDir();
        return saveJpg(context, bitmap, imgDir);
    }

    public static String saveJpg(Context context, Bitmap bitmap, String imgDir) {
        // Quality 100 is the highest JPEG quality setting.
        return saveBitmap(context, bitmap, Bitmap.CompressFormat.JPEG, imgDir, createJpgFileName(), 100);
    }

    public static String savePng(Context context, Bitmap bitmap, String imgPath) {
        // PNG is lossless and ignores the quality value.
        return saveBitmap(context, bitmap, Bitmap.CompressFormat.PNG, imgPath, createPngFileName(), 100);
    }

    public static Bitmap decodeBase64Bitmap(String bitmapData) {
        // Invalid input makes decode throw, and undecodable bytes give a null bitmap.
        byte[] decode = Base64.decode(bitmapData, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decode, 0, decode.length);
    }
}
