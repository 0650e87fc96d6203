package com.tortebex.team.utils;

import com.google.gson.Gson;

/**
 * Reads a JSON body into a bean with Gson.
 */
public class LocalJsonResultUtils {

    private static final Gson GSON = new Gson();

    /**
     * Returns null when the text is not valid JSON for the class.
     */
    public static <T> T JsonToObject(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
