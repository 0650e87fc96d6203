/*
 * A lazily created singleton that parses the quality asset with Gson into a QualityConfig array
 * and keeps the entry for the requested level. readQualityFile must run before getConfig, which
 * returns null until then. Each call reads the file again and replaces the stored entry.
 */
package com.tortebex.team.face;

import android.content.Context;

import com.google.gson.Gson;
import com.tortebex.team.face.config.QualityConfig;

import java.io.InputStreamReader;
import java.io.Reader;

/**
 * 读取 assets 下的人脸质量配置文件；文件为各质量等级的数组（此处只有 0 正常）
 */
public class QualityConfigManager {

    private static final String QUALITY_FILE = "quality_config.json";
    private static QualityConfigManager instance;
    private QualityConfig config;

    public static QualityConfigManager getInstance() {
        if (instance == null) {
            instance = new QualityConfigManager();
        }
        return instance;
    }

    /**
     * 读不到文件、解析出错或没有该等级时 config 为 null
     */
    public void readQualityFile(Context context, int qualityLevel) {
        // Cleared first, so a failed read never leaves the previous level's config in place.
        config = null;
        try (Reader reader = new InputStreamReader(context.getAssets().open(QUALITY_FILE), "UTF-8")) {
            QualityConfig[] configs = new Gson().fromJson(reader, QualityConfig[].class);
            // qualityLevel is used directly as an array index. With a one-element file, only level
            // 0 yields a config, and a negative level yields null.
            if (configs != null && qualityLevel >= 0 && qualityLevel < configs.length) {
                config = configs[qualityLevel];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public QualityConfig getConfig() {
        return config;
    }
}
