package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Stand-in for the Toaster library (com.hjq.toast), which no package registry serves: only the members the
 * app calls. It shows a plain android.widget.Toast on the main thread.
 */
public final class Toaster {
    private static Application application;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Toaster() {}

    public static void init(Application app) {
        application = app;
    }

    public static void show(CharSequence text) {
        if (application == null || text == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(application, text, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(() -> show(text));
        }
    }

    public static void show(int stringId) {
        if (application != null) show(application.getString(stringId));
    }

    public static void show(Object object) {
        show(object == null ? null : String.valueOf(object));
    }

    public static void showShort(CharSequence text) {
        show(text);
    }
}
