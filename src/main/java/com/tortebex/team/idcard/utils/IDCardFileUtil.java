/*
 * Returns one fixed JPEG path in the app's private files directory, so every caller reads and
 * overwrites that same file.
 */
package com.tortebex.team.idcard.utils;

import android.content.Context;

import java.io.File;

/* 
 * @description 获取保存文件的位置
 */
public class IDCardFileUtil {

    public static File getSaveFile(Context context) {
        return new File(context.getFilesDir(), "tempPic.jpg");
    }

}
