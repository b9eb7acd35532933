package com.melvetro.unisdk.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 读取 assets 下的配置文件与图片
 */
public class ConfigFileReader {

    /**
     * @return the asset's text (UTF-8), or null when it can't be read
     */
    public static String read(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            UniSdkLog.e("ConfigFileReader", "read " + fileName + " failed");
            return null;
        }
    }

    /**
     * @return the asset as a drawable, or null when it can't be read
     */
    public static Drawable loadDrawable(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            return Drawable.createFromStream(in, fileName);
        } catch (Exception e) {
            UniSdkLog.e("ConfigFileReader", "loadDrawable " + fileName + " failed");
            return null;
        }
    }
}
