package org.linphone.core;

/**
 * Stand-in for org.linphone.core.CoreListenerStub of the Linphone SDK: a Core listener whose callbacks do
 * nothing unless overridden. The stand-in Core calls them on the main looper.
 */
public abstract class CoreListenerStub {
    public void onRegistrationStateChanged(Core core, ProxyConfig proxyConfig, RegistrationState state,
            String message) {
    }

    public void onCallStateChanged(Core core, Call call, Call.State state, String message) {
    }
}
