/*
 * Stand-in for the game SDK's ad manager (the SDK is not available here). A banner load answers
 * on the main looper: a request without a code id with onError, any other with one ad that shows
 * the stand-in's placeholder picture.
 */
package com.ss.union.sdk.ad;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTImage;
import com.ss.union.sdk.ad.dto.LGNativeBannerAdDTO;
import com.ss.union.sdk.ad.type.LGNativeAd;

import java.util.Collections;
import java.util.List;

public class LGAdManager {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface NativeAdListener {
        void onNativeAdLoad(List<LGNativeAd> ads);

        void onError(int code, String message);
    }

    public void loadNativeAd(final LGNativeBannerAdDTO dto, final NativeAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(dto.codeID)) {
                    listener.onError(TTAdNative.ERROR_NO_CODE_ID, "no code id");
                    return;
                }
                listener.onNativeAdLoad(Collections.singletonList(new LGNativeAd(TTImage.PLACEHOLDER_URL)));
            }
        });
    }
}
