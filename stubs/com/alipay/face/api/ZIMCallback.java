package com.alipay.face.api;

/**
 * Stand-in for the Alipay face verification SDK (com.alipay.face.api), which no package registry serves:
 * the verification result callback. Returns true when the result is handled.
 */
public interface ZIMCallback {
    boolean response(ZIMResponse response);
}
