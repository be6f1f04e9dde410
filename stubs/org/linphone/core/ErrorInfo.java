package org.linphone.core;

/**
 * Stand-in for org.linphone.core.ErrorInfo of the Linphone SDK: the SIP status of a failed call.
 */
public final class ErrorInfo {
    private final int protocolCode;
    private final String phrase;
    private final Reason reason;

    ErrorInfo(int protocolCode, String phrase, Reason reason) {
        this.protocolCode = protocolCode;
        this.phrase = phrase;
        this.reason = reason;
    }

    public int getProtocolCode() {
        return protocolCode;
    }

    public String getPhrase() {
        return phrase;
    }

    public Reason getReason() {
        return reason;
    }

    /** The stand-in never nests a second error. */
    public ErrorInfo getSubErrorInfo() {
        return null;
    }
}
