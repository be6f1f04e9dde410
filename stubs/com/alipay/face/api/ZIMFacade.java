package com.alipay.face.api;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Stand-in for the Alipay face verification SDK (com.alipay.face.api), which no package registry serves. It is a
 * plain stand-in for an identity service: the real SDK opens a camera screen, captures the face and hands it to the
 * provider under the certify id. No such service is reachable here, so verify() only reports that the capture step
 * completed (code 1000, the SDK's "finished" code) once the camera permission is held; it never judges identity.
 * Whether the person passes comes from the app's server (cloudAuth/getResult), which checks the name and ID number
 * given at cloudAuth/create. Only the members the app calls.
 */
public class ZIMFacade {
    public static final int CODE_FINISHED = 1000;
    public static final int CODE_SYSTEM_ERROR = 1001;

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
        final ZIMResponse response;
        if (certifyId == null || certifyId.trim().isEmpty()) {
            response = new ZIMResponse(CODE_SYSTEM_ERROR, "certifyId is empty");
        } else if (context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            response = new ZIMResponse(CODE_SYSTEM_ERROR, "camera permission not granted");
        } else {
            response = new ZIMResponse(CODE_FINISHED, "capture completed for " + certifyId + "; identity is judged by the server");
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.response(response));
    }
}

