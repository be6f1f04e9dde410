/*
 * Holds account settings as plain fields; expires starts at 3600 seconds, and registration starts
 * disabled.
 */
package org.linphone.core;

/**
 * Stand-in for org.linphone.core.AccountParams of the Linphone SDK: identity, proxy and registration settings
 * of an account.
 */
public final class AccountParams {
    private Address identityAddress;
    private Address serverAddress;
    private int expires = 3600;
    private boolean registerEnabled;

    AccountParams() {
    }

    public Address getIdentityAddress() {
        return identityAddress;
    }

    public void setIdentityAddress(Address address) {
        identityAddress = address;
    }

    public Address getServerAddress() {
        return serverAddress;
    }

    public void setServerAddress(Address address) {
        serverAddress = address;
    }

    public int getExpires() {
        return expires;
    }

    public void setExpires(int seconds) {
        expires = seconds;
    }

    public boolean getRegisterEnabled() {
        return registerEnabled;
    }

    public void setRegisterEnabled(boolean enabled) {
        registerEnabled = enabled;
    }
}
