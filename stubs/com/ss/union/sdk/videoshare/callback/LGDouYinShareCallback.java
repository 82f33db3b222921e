/*
 * Stand-in for the game SDK's share callback (the SDK is not available here).
 */
package com.ss.union.sdk.videoshare.callback;

import com.ss.union.sdk.videoshare.result.LGDouYinShareResult;

import java.util.ArrayList;

public interface LGDouYinShareCallback {
    void onFail(LGDouYinShareResult result);

    void onSuc(LGDouYinShareResult result);

    void onSaveAlbum(ArrayList list);
}
