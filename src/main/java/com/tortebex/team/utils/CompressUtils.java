/*
 * Wraps FileWebUtil.compressFile in an Observable, so the work runs at subscription time and an
 * IOException arrives as onError.
 */
package com.tortebex.team.utils;

import android.content.Context;

import io.reactivex.Observable;

import java.io.File;

/**
 * 图片压缩
 */
public class CompressUtils {

    /**
     * 把图片压缩到 targetDir 目录下，发出压缩后的文件
     */
    public static Observable<File> compressImg(Context context, File file, String targetDir) {
        return Observable.fromCallable(() -> {
            String name = file.getName();
            // A name ending in .png, in any letter case, stays PNG; any other name, such as
            // photo.webp, is written as JPEG.
            String suffix = name.toLowerCase().endsWith(".png") ? ".png" : ".jpg";
            File target = new File(targetDir, System.currentTimeMillis() + suffix);
            return FileWebUtil.compressFile(file.getPath(), target.getPath());
        });
    }
}
