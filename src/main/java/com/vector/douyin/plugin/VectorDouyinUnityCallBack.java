/*
 * Receives the result codes and parameters that VectorDouyin sends back to the game.
 */
package com.vector.douyin.plugin;

public interface VectorDouyinUnityCallBack {
    public void invokeGame(final int type, final String param);
}
