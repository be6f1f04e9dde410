package org.linphone.core;

/**
 * Stand-in for org.linphone.core.AuthInfo of the Linphone SDK: the credentials the stand-in Core checks when an
 * account registers.
 */
public final class AuthInfo {
    final String username;
    final String userid;
    final String password;
    final String ha1;
    final String realm;
    final String domain;

    AuthInfo(String username, String userid, String password, String ha1, String realm, String domain) {
        this.username = username;
        this.userid = userid;
        this.password = password;
        this.ha1 = ha1;
        this.realm = realm;
        this.domain = domain;
    }
}
