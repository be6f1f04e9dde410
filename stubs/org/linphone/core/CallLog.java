package org.linphone.core;

/**
 * Stand-in for org.linphone.core.CallLog of the Linphone SDK: holds the call id the stand-in Core gives a call.
 */
public final class CallLog {
    private final String callId;

    CallLog(String callId) {
        this.callId = callId;
    }

    public String getCallId() {
        return callId;
    }
}
