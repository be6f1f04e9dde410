/*
 * Parses only sip: and sips: URIs by hand and drops any ;parameters, so
 * "sip:user@host:5060;transport=tcp" gives user "user", host "host" and port 5060, while its
 * transport stays Udp.
 */
package org.linphone.core;

/**
 * Stand-in for org.linphone.core.Address of the Linphone SDK: a parsed SIP URI ("sip:user@host:port").
 */
public final class Address {
    final String scheme;
    final String username;
    final String domain;
    final int port;
    private String displayName;
    private TransportType transport = TransportType.Udp;

    private Address(String scheme, String username, String domain, int port) {
        this.scheme = scheme;
        this.username = username;
        this.domain = domain;
        this.port = port;
    }

    /** Parses a sip: or sips: URI; anything else, or a URI without a host, gives null. */
    static Address parse(String uri) {
        if (uri == null) return null;
        String text = uri.trim();
        String scheme;
        if (text.startsWith("sip:")) {
            scheme = "sip";
        } else if (text.startsWith("sips:")) {
            scheme = "sips";
        } else {
            return null;
        }
        String rest = text.substring(scheme.length() + 1);
        int params = rest.indexOf(';');
        if (params >= 0) rest = rest.substring(0, params);
        String user = null;
        int at = rest.lastIndexOf('@');
        if (at >= 0) {
            user = rest.substring(0, at);
            rest = rest.substring(at + 1);
            if (user.isEmpty()) return null;
        }
        int port = 0;
        int colon = rest.indexOf(':');
        if (colon >= 0) {
            try {
                port = Integer.parseInt(rest.substring(colon + 1));
            } catch (NumberFormatException e) {
                return null;
            }
            rest = rest.substring(0, colon);
        }
        if (rest.isEmpty()) return null;
        return new Address(scheme, user, rest, port);
    }

    public String asStringUriOnly() {
        StringBuilder sb = new StringBuilder(scheme).append(':');
        if (username != null) sb.append(username).append('@');
        sb.append(domain);
        if (port > 0) sb.append(':').append(port);
        return sb.toString();
    }

    public String asString() {
        if (displayName == null || displayName.isEmpty()) return asStringUriOnly();
        return "\"" + displayName + "\" <" + asStringUriOnly() + ">";
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        displayName = name;
    }

    public TransportType getTransport() {
        return transport;
    }

    public void setTransport(TransportType type) {
        transport = type;
    }

    @Override
    public String toString() {
        return asString();
    }
}
