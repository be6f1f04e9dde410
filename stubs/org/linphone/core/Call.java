package org.linphone.core;

import java.util.UUID;

/**
 * Stand-in for org.linphone.core.Call of the Linphone SDK: an outgoing call of the stand-in Core. Its state
 * moves through the Core's listeners on the main looper; the microphone mute is kept as state (no audio).
 */
public final class Call {
    public enum State {
        IncomingReceived,
        OutgoingInit,
        OutgoingProgress,
        OutgoingRinging,
        OutgoingEarlyMedia,
        Connected,
        StreamsRunning,
        End,
        Error,
        Released
    }

    private final Core core;
    private final Address remoteAddress;
    private final CallParams params;
    private final CallLog callLog = new CallLog(UUID.randomUUID().toString());
    private volatile State state = State.OutgoingInit;
    private volatile boolean microphoneMuted;
    private volatile ErrorInfo errorInfo;
    /** Set once terminate() or an error has begun to end the call; later outgoing steps are dropped. */
    volatile boolean ending;

    Call(Core core, Address remoteAddress, CallParams params) {
        this.core = core;
        this.remoteAddress = remoteAddress;
        this.params = params;
    }

    public CallLog getCallLog() {
        return callLog;
    }

    public Address getRemoteAddress() {
        return remoteAddress;
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    public Reason getReason() {
        ErrorInfo info = errorInfo;
        return info == null ? Reason.None : info.getReason();
    }

    public State getState() {
        return state;
    }

    public void setMicrophoneMuted(boolean muted) {
        microphoneMuted = muted;
    }

    public boolean getMicrophoneMuted() {
        return microphoneMuted;
    }

    /** Ends the call: End, then Released. A second call, or one on a call already ending, does nothing. */
    public int terminate() {
        if (ending) return -1;
        ending = true;
        core.postCallState(this, State.End, "Call terminated");
        core.postCallState(this, State.Released, "Call released");
        return 0;
    }

    void fail(ErrorInfo info) {
        if (ending) return;
        ending = true;
        errorInfo = info;
        core.postCallState(this, State.Error, info.getPhrase());
        core.postCallState(this, State.Released, "Call released");
    }

    void setState(State newState) {
        state = newState;
    }
}
