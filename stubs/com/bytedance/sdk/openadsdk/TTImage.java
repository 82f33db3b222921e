/*
 * Stand-in for an ad SDK image (the ad service is not available here). The stand-in's ads all show
 * placeholder.png, shipped beside these classes.
 */
package com.bytedance.sdk.openadsdk;

import android.text.TextUtils;

import java.io.File;

public class TTImage {
    public static final String PLACEHOLDER_URL = placeholderUrl();
    private final String imageUrl;

    TTImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(imageUrl);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    private static String placeholderUrl() {
        try {
            return "file://" + new File(TTImage.class.getResource("placeholder.png").toURI()).getAbsolutePath();
        } catch (Exception e) {
            return "";
        }
    }
}
