package org.linphone.core;

/**
 * Stand-in for org.linphone.core.TransportType of the Linphone SDK: only the transport the app sets.
 */
public enum TransportType {
    Udp
}
