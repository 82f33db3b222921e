/*
 * Holds one static, process-wide native callback receiver, null until assigned.
 */
package com.vector.plugin;

public class VectorNativeUnityHelper {
    static public VectorNativeUnityCallBack callBack;
}
