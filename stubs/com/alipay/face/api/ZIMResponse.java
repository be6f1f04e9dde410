package com.alipay.face.api;

/**
 * Stand-in for the Alipay face verification SDK (com.alipay.face.api), which no package registry serves:
 * the result handed to {@link ZIMCallback}. code 1000 = capture finished, 1001 = system error, 1003 = interrupted by the user.
 */
public class ZIMResponse {
    public int code;
    public String reason;

    public ZIMResponse() {}

    public ZIMResponse(int code, String reason) {
        this.code = code;
        this.reason = reason;
    }

    @Override
    public String toString() {
        return "ZIMResponse{code=" + code + ", reason=" + reason + "}";
    }
}
