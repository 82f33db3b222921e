/*
 * Stand-in for the game SDK's screen-record operations (the SDK is not available here).
 */
package com.ss.union.sdk.videoshare.dto.enums;

public enum LGScreenRecordOperate {
    START, PAUSE, RESUME, STOP
}
