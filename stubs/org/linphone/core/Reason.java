package org.linphone.core;

/**
 * Stand-in for org.linphone.core.Reason of the Linphone SDK: the reasons the stand-in Core gives a call.
 */
public enum Reason {
    None,
    Forbidden
}
