package org.linphone.core;

import android.content.Context;

/**
 * Stand-in for org.linphone.core.Factory of the Linphone SDK (a SIP/VoIP device library no package registry
 * serves): creates the stand-in Core, addresses and credentials. No network and no audio are used.
 */
public final class Factory {
    private static final Factory INSTANCE = new Factory();

    private volatile boolean debugMode;
    private volatile String debugTag = "";

    private Factory() {
    }

    public static Factory instance() {
        return INSTANCE;
    }

    public void setDebugMode(boolean enable, String tag) {
        debugMode = enable;
        debugTag = tag == null ? "" : tag;
    }

    /** The config paths are accepted and not read: the stand-in Core starts from defaults. */
    public Core createCore(String configPath, String factoryConfigPath, Context context) {
        return new Core(context);
    }

    public Address createAddress(String address) {
        return Address.parse(address);
    }

    public AuthInfo createAuthInfo(String username, String userid, String passwd, String ha1, String realm,
            String domain) {
        return new AuthInfo(username, userid, passwd, ha1, realm, domain);
    }
}
