package org.linphone.core;

/**
 * Stand-in for org.linphone.core.ProxyConfig of the Linphone SDK: the proxy side of an Account, handed to
 * CoreListenerStub.onRegistrationStateChanged.
 */
public final class ProxyConfig {
    final Account account;

    ProxyConfig(Account account) {
        this.account = account;
    }
}
