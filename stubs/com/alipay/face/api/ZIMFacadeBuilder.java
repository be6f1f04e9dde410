package com.alipay.face.api;

import android.content.Context;

/**
 * Stand-in for the Alipay face verification SDK (com.alipay.face.api), which no package registry serves:
 * builds a facade bound to the calling screen.
 */
public final class ZIMFacadeBuilder {
    private ZIMFacadeBuilder() {}

    public static ZIMFacade create(Context context) {
        return new ZIMFacade(context);
    }
}
