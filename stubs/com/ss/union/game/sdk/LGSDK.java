/*
 * Stand-in for the game SDK (ads, login, screen recording, share and promotion; not available
 * here), keeping plain state:
 * - the ad manager answers banner loads (see LGAdManager); init only logs the settings;
 * - a screen recording goes START -> PAUSE / RESUME -> STOP, and an operation that does not fit
 *   the current state fails; START writes the recording's file, screen_record.mp4, in the app's
 *   cache dir;
 * - a share succeeds when every file it names exists;
 * - create shows the promotion button at a pixel position of the activity, destroy removes it.
 */
package com.ss.union.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ss.union.gamecommon.LGConfig;
import com.ss.union.sdk.ad.LGAdManager;
import com.ss.union.sdk.videoshare.callback.LGDouYinShareCallback;
import com.ss.union.sdk.videoshare.callback.LGScreenRecordCallback;
import com.ss.union.sdk.videoshare.dto.LGDouYinShareDTO;
import com.ss.union.sdk.videoshare.dto.enums.LGScreenRecordOperate;
import com.ss.union.sdk.videoshare.result.LGDouYinShareResult;
import com.ss.union.sdk.videoshare.result.LGScreenRecordResult;

import java.io.File;
import java.io.IOException;

public class LGSDK {
    static final String TAG = "LGSDK";
    private static final LGAdManager AD_MANAGER = new LGAdManager();
    /** The last operation that succeeded; STOP also stands for "never started". */
    private static LGScreenRecordOperate recordState = LGScreenRecordOperate.STOP;
    /** The recording's file, read by LGDouYinShareDTO.getShareFilePath. */
    public static File recordFile;
    private static TextView promotion;

    public static void init(Context context, LGConfig config) {
        Log.i(TAG, "init " + config);
    }

    /**
     * The real SDK asks for the runtime permissions it needs; the stand-in needs none.
     */
    public static void requestPermissionIfNecessary(Context context) {
    }

    public static LGAdManager getAdManager() {
        return AD_MANAGER;
    }

    /**
     * errNo 0 where Android can record the screen (MediaProjection, API 21 and up).
     */
    public static LGScreenRecordResult checkSupScreenRecord() {
        return new LGScreenRecordResult(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 0 : 1, null);
    }

    public static void screenRecordOperate(Activity activity, LGScreenRecordOperate operate, LGScreenRecordCallback callback) {
        boolean running = recordState == LGScreenRecordOperate.START || recordState == LGScreenRecordOperate.RESUME;
        boolean allowed;
        switch (operate) {
            case START:
                allowed = recordState == LGScreenRecordOperate.STOP;
                break;
            case PAUSE:
                allowed = running;
                break;
            case RESUME:
                allowed = recordState == LGScreenRecordOperate.PAUSE;
                break;
            default:
                allowed = recordState != LGScreenRecordOperate.STOP;
                break;
        }
        if (allowed && operate == LGScreenRecordOperate.START) {
            recordFile = new File(activity.getCacheDir(), "screen_record.mp4");
            try {
                recordFile.delete();
                allowed = recordFile.createNewFile();
            } catch (IOException e) {
                allowed = false;
            }
        }
        if (!allowed) {
            callback.onFail(new LGScreenRecordResult(1, null));
            return;
        }
        recordState = operate;
        callback.onSuc(new LGScreenRecordResult(0, recordFile.getAbsolutePath()));
    }

    public static void douYinShare(LGDouYinShareCallback callback, LGDouYinShareDTO dto) {
        boolean filesExist = !dto.pathList.isEmpty();
        for (String path : dto.pathList) {
            filesExist &= path != null && new File(path).exists();
        }
        if (filesExist) {
            callback.onSuc(new LGDouYinShareResult());
        } else {
            callback.onFail(new LGDouYinShareResult());
        }
    }

    public static void create(Activity activity, int x, int y) {
        destroy();
        promotion = new TextView(activity);
        promotion.setText("Games");
        promotion.setTextColor(Color.WHITE);
        promotion.setBackgroundColor(Color.rgb(198, 40, 40));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = x;
        params.topMargin = y;
        activity.addContentView(promotion, params);
    }

    public static void destroy() {
        if (promotion != null && promotion.getParent() != null) {
            ((ViewGroup) promotion.getParent()).removeView(promotion);
        }
        promotion = null;
    }
}
