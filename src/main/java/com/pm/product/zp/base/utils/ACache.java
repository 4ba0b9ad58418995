/*
 * Stores values as files under an ACache folder in the app's cache directory, one file per key
 * holding a single Java-serialized object. get hands out a shared instance, replacing it when the
 * context's cache directory differs. put writes, getAsObject reads and remove deletes; these are
 * synchronized on the instance so they do not interleave, and read and write failures are printed
 * and swallowed rather than thrown.
 */
package com.pm.product.zp.base.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;

/**
 * 文件缓存：每个 key 一个文件，值以 Java 序列化保存在应用缓存目录下
 */
public class ACache {

    private static ACache instance;

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static synchronized ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        // Comparing directories, not only checking null, gives a context with a different cache
        // dir its own fresh instance.
        if (instance == null || !instance.cacheDir.equals(dir)) {
            instance = new ACache(dir);
        }
        return instance;
    }

    /**
     * 文件名为 key 的 UTF-8 十六进制编码，不同 key 不会冲突
     */
    private File keyFile(String key) {
        StringBuilder name = new StringBuilder();
        for (byte b : key.getBytes(StandardCharsets.UTF_8)) {
            // Each byte becomes two lowercase hex digits, so the key ab maps to file 6162 and any
            // key, including non-ASCII text, yields a name of only 0-9 and a-f.
            name.append(String.format("%02x", b & 0xff));
        }
        return new File(cacheDir, name.toString());
    }

    public void put(String key, String value) {
        put(key, (Serializable) value);
    }

    public synchronized void put(String key, Serializable value) {
        // The directory is created lazily on each write, so a cleared cache dir is recreated.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        ObjectOutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, so putting an existing key overwrites
            // its old value.
            out = new ObjectOutputStream(new FileOutputStream(keyFile(key)));
            out.writeObject(value);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * 不存在返回 null
     */
    public String getAsString(String key) {
        Object value = getAsObject(key);
        // Any stored object is turned into text with toString, not only values that were stored as
        // strings.
        return value == null ? null : value.toString();
    }

    /**
     * 不存在或读取失败返回 null
     */
    public synchronized Object getAsObject(String key) {
        File file = keyFile(key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return in.readObject();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public synchronized boolean remove(String key) {
        return keyFile(key).delete();
    }
}
