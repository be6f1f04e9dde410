package com.alipay.face.api;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Stand-in for the Alipay face verification SDK (com.alipay.face.api), which no package registry serves. It is an
 * identity service: the real SDK opens a camera screen and checks the face against the certify id on the provider's
 * side. No such service is reachable here, so verify() reports the verification as not done (code 1003, interrupted)
 * and never as passed; the app's server query stays the only source of a pass. Only the members the app calls.
 */
public class ZIMFacade {
    public static final int CODE_INTERRUPTED = 1003;

    private static Context installedContext;

    private final Context context;

    ZIMFacade(Context context) {
        this.context = context;
    }

    public static void install(Context context) {
        installedContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Device facts the verification order is created with. */
    public static String getMetaInfos(Context context) {
        JSONObject meta = new JSONObject();
        try {
            meta.put("deviceType", "android");
            meta.put("osVersion", Build.VERSION.RELEASE);
            meta.put("deviceModel", Build.MODEL);
            meta.put("appName", context.getPackageName());
            meta.put("sdkInstalled", installedContext != null);
        } catch (JSONException ignored) {
            // put only fails for non-finite numbers
        }
        return meta.toString();
    }

    /** Returns null when applied, else the reason. Mode 2 reads a skin file from the app's assets. */
    public String setCustomUIConfig(int mode, String config) {
        if (config == null || config.isEmpty()) return "empty config";
        if (mode == 2) {
            try (InputStream in = context.getAssets().open(config)) {
                return null;
            } catch (IOException e) {
                return "asset not found: " + config;
            }
        }
        return parseError(config);
    }

    /** Returns null when the text config is valid JSON, else the reason. */
    public String setCustomTxtConfig(int mode, String config) {
        if (config == null || config.isEmpty()) return "empty config";
        return parseError(config);
    }

    private static String parseError(String json) {
        try {
            new JSONObject(json);
            return null;
        } catch (JSONException e) {
            return "invalid config: " + e.getMessage();
        }
    }

    public void verify(String certifyId, boolean useMsgBox, HashMap<String, String> extParams, ZIMCallback callback) {
        if (callback == null) return;
        final ZIMResponse response = new ZIMResponse(CODE_INTERRUPTED, "face verification service not available");
        new Handler(Looper.getMainLooper()).post(() -> callback.response(response));
    }
}

