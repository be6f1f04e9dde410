package com.github.gzuliyujiang.oaid;

import android.content.Context;

/**
 * Stand-in for the OAID library (com.github.gzuliyujiang.oaid), which no package registry serves here. The OAID
 * comes from a phone maker's identifier service; a device without such a service (as here, on the JVM) has no
 * OAID, so the request is reported as an error and the app falls back to its own device id.
 */
public final class DeviceID {
    private DeviceID() {}

    public static void getOAID(Context context, IGetter getter) {
        if (getter == null) return;
        getter.onOAIDGetError(new UnsupportedOperationException("OAID is not supported on this device"));
    }
}
