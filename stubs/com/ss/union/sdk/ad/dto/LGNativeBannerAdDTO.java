/*
 * Stand-in for the game SDK's banner ad request (the SDK is not available here).
 */
package com.ss.union.sdk.ad.dto;

public class LGNativeBannerAdDTO extends LGBaseConfigAdDTO {
}
