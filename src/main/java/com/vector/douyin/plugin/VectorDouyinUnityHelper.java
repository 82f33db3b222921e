/*
 * Holds the callback that VectorDouyin uses in place of its native method when set.
 */
package com.vector.douyin.plugin;

public class VectorDouyinUnityHelper {
    static public VectorDouyinUnityCallBack callBack;
}
