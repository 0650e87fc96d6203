/*
 * Shrinks an image file and writes it compressed to newPath. A bounds-only decode reads the image
 * size, and the sample size is doubled until the longest side fits MAX_SIDE. The reduced bitmap is
 * then written as PNG or JPEG according to newPath's suffix.
 */
package com.tortebex.team.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 网页上传图片前的压缩
 */
public class FileWebUtil {

    //压缩后最长边的像素
    private static final int MAX_SIDE = 1280;
    /**
     * PNG output ignores this quality value; it only affects JPEG.
     */
    private static final int QUALITY = 70;

    /**
     * 把 oldPath 的图片缩小并压缩后写到 newPath，返回新文件
     */
    public static File compressFile(String oldPath, String newPath) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Reads only the width and height, allocating no pixels.
        BitmapFactory.decodeFile(oldPath, options);
        int sample = 1;
        // A 4000×3000 image gives 4000, then 2000, then 1000 ≤ 1280, so sample is 4 and the decode
        // is about 1000×750.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(oldPath, options);
        // A file that isn't an image decodes to null and is rejected here.
        if (bitmap == null) {
            throw new IOException("不是图片: " + oldPath);
        }
        File target = new File(newPath);
        File dir = target.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("无法创建目录: " + dir);
        }
        Bitmap.CompressFormat format = newPath.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(target)) {
            if (!bitmap.compress(format, QUALITY, out)) {
                throw new IOException("图片压缩失败");
            }
        } finally {
            // The bitmap is freed even when writing fails.
            bitmap.recycle();
        }
        return target;
    }
}
