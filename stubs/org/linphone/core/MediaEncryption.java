package org.linphone.core;

/**
 * Stand-in for org.linphone.core.MediaEncryption of the Linphone SDK: only the value the app sets.
 */
public enum MediaEncryption {
    None
}
