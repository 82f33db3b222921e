/*
 * Stand-in for the game SDK's share result (the SDK is not available here).
 */
package com.ss.union.sdk.videoshare.result;

public class LGDouYinShareResult {
}
