/*
 * Converts between JSON and objects with one shared Gson instance and reads text assets. Parse and
 * read errors are logged and turned into null results, so callers must check for null.
 */
package com.rentato.guanjia.easyloan.tools;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * json 转换（Gson）与读取 assets 文件
 */
public class JsonUtil {

    private static Gson gson = new Gson();

    /**
     * json 转对象，格式错误时返回 null
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            // Gson also returns null for null or empty input, so null here does not always mean a
            // parse error.
            return gson.fromJson(json, clazz);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T parseJsonToBean(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }

    /**
     * 读取 assets 下的文本文件（UTF-8）
     */
    public static String readAssets(Context context, String fileName) {
        try {
            InputStream is = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                // The stream is closed in finally even when a read fails; the IOException then
                // reaches the outer catch.
                is.close();
            }
            // Decoding only after all bytes are collected keeps multi-byte UTF-8 characters intact
            // across buffer boundaries.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
