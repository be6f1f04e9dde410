package org.linphone.core;

/**
 * Stand-in for org.linphone.core.AudioDevice of the Linphone SDK: an output device of the stand-in Core
 * (no audio is played).
 */
public final class AudioDevice {
    public enum Type {
        Earpiece,
        Speaker
    }

    private final Type type;

    AudioDevice(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
