package com.vector.plugin;

/**
 * Optional receiver for game callbacks, used in place of the native nativeInvokeGame when it is
 * set.
 */
public interface VectorNativeUnityCallBack {
    public void invokeGame(final int type, final String param);
}
