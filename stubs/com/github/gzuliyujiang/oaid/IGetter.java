package com.github.gzuliyujiang.oaid;

/**
 * Stand-in for the OAID library's result callback (com.github.gzuliyujiang.oaid), which no package registry
 * serves here: only the members the app calls.
 */
public interface IGetter {
    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception error);
}
