/*
 * Stores string values encrypted with CryptoUtil and the key from CryptoUtil.getKey(), in one of
 * two places: Android SharedPreferences, or a JSON object kept in a JVM system property and also
 * written to a file on external storage. The prefs methods store one encrypted value per key. The
 * JSON methods keep many keys in one JSON string, and each put merges its key into what
 * CommonUtils.getSystemProperty currently returns. The two JSON methods lock on the class, so
 * their read-modify-write steps run one at a time. Every method swallows failures: the getters
 * return null and the putters do nothing.
 */
package com.alipay.apmobilesecuritysdk.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import sdk.common.android.util.CommonUtils;
import sdk.security.mobile.module.crypto.core.util.CryptoUtil;

public class SecureStorage {

    /**
     * Returns null if the context, prefs name or key is missing, if the entry is absent or empty,
     * or if reading or decrypting throws. Otherwise it returns the decrypted text. The "" default
     * makes a missing entry look the same as an empty one.
     */
    public static String getSecureStringFromPrefs(Context context, String perfsName, String key) {
        String result = null;
        if (!(context == null || CommonUtils.isEmpty(perfsName) || CommonUtils.isEmpty(key))) {
            try {
                // Mode 0 is Context.MODE_PRIVATE.
                String string = context.getSharedPreferences(perfsName, 0).getString(key, "");
                if (CommonUtils.isEmpty(string)) {
                    result = null;
                } else {
                    result = CryptoUtil.decrypt(CryptoUtil.getKey(), string);
                }
            } catch (Throwable t) {
            }
        }
        return result;
    }

    /**
     * Reads the property, parses it as a JSON object and decrypts the string stored under key. A
     * key missing from the JSON makes getString throw a JSONException, which the catch below turns
     * into null, the same result as a missing property.
     */
    public static String getSecureJsonValue(String propertyName, String key) {
        String result;
        // Takes the same class lock as putSecureJsonValue, so it never runs in the middle of a
        // put.
        synchronized (SecureStorage.class) {
            if (CommonUtils.isEmpty(propertyName) || CommonUtils.isEmpty(key)) {
                result = null;
            } else {
                try {
                    String systemProperty = CommonUtils.getSystemProperty(propertyName);
                    if (CommonUtils.isEmpty(systemProperty)) {
                        result = null;
                    } else {
                        String string = new JSONObject(systemProperty).getString(key);
                        if (CommonUtils.isEmpty(string)) {
                            result = null;
                        } else {
                            result = CryptoUtil.decrypt(CryptoUtil.getKey(), string);
                        }
                    }
                } catch (Throwable t) {
                    result = null;
                }
            }
        }
        return result;
    }

    /**
     * Encrypts the value and passes a one-entry map to saveStringsToPrefs, so only this key is
     * written. An empty name, an empty key or a null context makes the call a no-op.
     */
    public static void putSecureStringToPrefs(Context context, String sharePreferenceName, String key, String value) {
        if (!CommonUtils.isEmpty(sharePreferenceName) && !CommonUtils.isEmpty(key) && context != null) {
            try {
                String encrypt = CryptoUtil.encrypt(CryptoUtil.getKey(), value);
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put(key, encrypt);
                CommonUtils.saveStringsToPrefs(context, sharePreferenceName, hashMap);
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Starts from the JSON currently in the property. If that is empty or fails to parse, it
     * starts from an empty object, so unparseable content is replaced and any keys it held are
     * lost. It then sets the key and writes the whole string back to both stores.
     */
    public static void putSecureJsonValue(String propertyName, String key, String value) {
        Throwable error;
        synchronized (SecureStorage.class) {
            if (!CommonUtils.isEmpty(propertyName) && !CommonUtils.isEmpty(key)) {
                try {
                    String systemProperty = CommonUtils.getSystemProperty(propertyName);
                    JSONObject jsonObject = new JSONObject();
                    if (CommonUtils.isNotEmpty(systemProperty)) {
                        try {
                            jsonObject = new JSONObject(systemProperty);
                        } catch (Exception ex) {
                        }
                    }
                    // put overwrites any earlier value for this key. If encryption or put throws,
                    // the outer catch ends the call before either store is written.
                    jsonObject.put(key, CryptoUtil.encrypt(CryptoUtil.getKey(), value));
                    String jsonString = jsonObject.toString();
                    // store the updated JSON in the property and its file copy on external storage
                    try {
                        // A failure here is ignored, and the file copy is still written.
                        System.setProperty(propertyName, jsonString);
                    } catch (Throwable ignored) {
                    }
                    if (CommonUtils.isExternalStorageAvailable()) {
                        try {
                            // There is one file per property, named after it, inside a hidden
                            // .SystemConfig directory under the external storage root.
                            String path = ".SystemConfig" + File.separator + propertyName;
                            if (CommonUtils.isExternalStorageAvailable()) {
                                File file = new File(Environment.getExternalStorageDirectory(), path);
                                File parent = file.getParentFile();
                                if (parent != null && !parent.exists()) {
                                    // The result of mkdirs is not checked. If the directory cannot
                                    // be created, FileWriter throws, and the catch below drops
                                    // that exception.
                                    parent.mkdirs();
                                }
                                // With append set to false the file is truncated, so it holds only
                                // the latest full JSON, the same text as the property.
                                FileWriter writer = new FileWriter(file, false);
                                try {
                                    writer.write(jsonString);
                                } finally {
                                    // Runs even if write throws, so the file handle is always
                                    // released.
                                    writer.close();
                                }
                            }
                        } catch (Exception ex) {
                        }
                    }
                } catch (Throwable t) {
                    error = t;
                    return;
                }
            }
        }
    }
}
