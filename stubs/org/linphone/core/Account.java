package org.linphone.core;

/**
 * Stand-in for org.linphone.core.Account of the Linphone SDK: a SIP account of the stand-in Core and its
 * registration state.
 */
public final class Account {
    final AccountParams params;
    final ProxyConfig proxyConfig = new ProxyConfig(this);
    volatile RegistrationState state = RegistrationState.None;

    Account(AccountParams params) {
        this.params = params;
    }
}
