/*
 * Stand-in for the game SDK's screen-record result (the SDK is not available here): errNo 0 means
 * success; recordFilePath is the recording's file.
 */
package com.ss.union.sdk.videoshare.result;

public class LGScreenRecordResult {
    private final int errNo;
    public final String recordFilePath;

    public LGScreenRecordResult(int errNo, String recordFilePath) {
        this.errNo = errNo;
        this.recordFilePath = recordFilePath;
    }

    public int getErrNo() {
        return errNo;
    }
}
