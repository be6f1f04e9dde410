package org.linphone.core;

/**
 * Stand-in for org.linphone.core.CallParams of the Linphone SDK: the media settings of an outgoing call.
 */
public final class CallParams {
    private boolean videoEnabled;
    private MediaEncryption mediaEncryption = MediaEncryption.None;

    CallParams() {
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public void setVideoEnabled(boolean enabled) {
        videoEnabled = enabled;
    }

    public MediaEncryption getMediaEncryption() {
        return mediaEncryption;
    }

    public void setMediaEncryption(MediaEncryption encryption) {
        mediaEncryption = encryption;
    }
}
