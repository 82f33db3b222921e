/*
 * Bridges the game to LGSDK screen recording, video sharing, the promotion widget and AppLog event
 * upload. The game calls invokeDouyin with an InvokeParams code and a string or JSON parameter and
 * gets "true", "false" or "VectorDouyin" back at once. Asynchronous outcomes come back through the
 * two SDK callbacks, which report to the game with VD_IG_RECORD or VD_IG_SHARE. All state is
 * static, and initDouyin must run first to set the activity and the optional GLSurfaceView. A
 * successful recording stores shareDto and sets shareFileReady, which the share requests check,
 * while recording and resumePending let onPause and onResume pause and resume an active recording
 * around the activity lifecycle.
 */
package com.vector.douyin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.view.Display;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.LGSDK;
import com.ss.union.sdk.videoshare.callback.LGDouYinShareCallback;
import com.ss.union.sdk.videoshare.callback.LGScreenRecordCallback;
import com.ss.union.sdk.videoshare.dto.LGDouYinShareDTO;
import com.ss.union.sdk.videoshare.dto.enums.LGScreenRecordOperate;
import com.ss.union.sdk.videoshare.result.LGDouYinShareResult;
import com.ss.union.sdk.videoshare.result.LGScreenRecordResult;
import com.vector.douyin.plugin.VectorDouyinUnityCallBack;
import com.vector.douyin.plugin.VectorDouyinUnityHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class VectorDouyin {
    private static Activity activity;
    private static GLSurfaceView glSurfaceView;
    /**
     * Becomes true only when a recording callback succeeds with a non-empty share path. initDouyin
     * and every recording failure clear it.
     */
    static boolean shareFileReady;
    static LGDouYinShareDTO shareDto;
    /**
     * Set inside the UI-thread runnables for start, pause, resume and stop, and read by onPause to
     * decide whether to pause.
     */
    static boolean recording;
    /**
     * Marks a recording that onPause paused, so onResume resumes only recordings that the
     * lifecycle paused and not ones the game paused itself.
     */
    static boolean resumePending;
    /**
     * Passed to every screenRecordOperate call in this class, so the game receives a VD_IG_RECORD
     * message for whichever operation the SDK reports.
     */
    static LGScreenRecordCallback screenRecordCallback = new LGScreenRecordCallback() {
        @Override
        public void onFail(LGScreenRecordResult lgScreenRecordResult) {
            shareFileReady = false;
            invokeGameInMainLooper(InvokeParams.VD_IG_RECORD, "false");
        }

        @Override
        public void onSuc(LGScreenRecordResult lgScreenRecordResult) {
            // Each success builds a new DTO that replaces any earlier one.
            shareDto = new LGDouYinShareDTO();
            shareDto.type = LGDouYinShareDTO.Type.VIDEO;
            shareDto.activity = activity;
            shareDto.backClassName = "com.vector.unity.games.ads.UnityPlayerAdsActivity";
            // Checks the SDK's static share file path, not the result's recordFilePath. An empty
            // path is reported to the game as a failed recording.
            if(TextUtils.isEmpty(LGDouYinShareDTO.getShareFilePath())){
                shareFileReady = false;
                invokeGameInMainLooper(InvokeParams.VD_IG_RECORD, "false");
                return;
            }
            // The recorded file is appended before the game is told "true", so a share it asks for
            // right away already has the path.
            shareDto.pathList.add(lgScreenRecordResult.recordFilePath);
            shareFileReady = true;
            invokeGameInMainLooper(InvokeParams.VD_IG_RECORD, "true");
        }
    };
    /**
     * Maps share success and failure to VD_IG_SHARE "true" or "false". Album saves send nothing to
     * the game.
     */
    static LGDouYinShareCallback shareCallback = new LGDouYinShareCallback() {
        @Override
        public void onFail(LGDouYinShareResult lgDouYinShareResult) {
            invokeGameInMainLooper(InvokeParams.VD_IG_SHARE, "false");
        }

        @Override
        public void onSuc(LGDouYinShareResult lgDouYinShareResult) {
            invokeGameInMainLooper(InvokeParams.VD_IG_SHARE, "true");
        }

        @Override
        public void onSaveAlbum(ArrayList arrayList) {
        }
    };
    /**
     * Needs the activity set by initDouyin. A null runnable is ignored.
     */
    static void runOnUiThread(Runnable runnable){
        if(runnable!=null)
            activity.runOnUiThread(runnable);
    }
    public static Activity getActivity() {
        return activity;
    }
    public static void initDouyin(Activity activity, GLSurfaceView glSurfaceView){
        VectorDouyin.activity = activity;
        VectorDouyin.glSurfaceView = glSurfaceView;
        shareFileReady = false;
        recording = false;
        resumePending = false;
    }

    /**
     * Leaves recording true, so a later onResume can set the state back without the game's
     * involvement.
     */
    public static void onPause() {
        if(recording) {
            resumePending = true;
            LGSDK.screenRecordOperate(activity, LGScreenRecordOperate.PAUSE, screenRecordCallback);
        }
    }
    public static void onResume() {
        if(resumePending){
            resumePending = false;
            recording = true;
            LGSDK.screenRecordOperate(activity, LGScreenRecordOperate.RESUME, screenRecordCallback);
        }
    }
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
    public static void onStart() {
    }
    public static void onStop() {
    }
    public static void onWindowFocusChanged(boolean hasFocus) {
    }

    public static void onDestroy() {
    }
    /**
     * Fallback path back into the game, used by invokeGameInMainLooper when no Java callback is
     * registered.
     */
    static public native String douyinInvokeGame(final int type, final String param);

    /**
     * Recording operations are posted to the UI thread and return "VectorDouyin" at once, and
     * their outcome arrives later through screenRecordCallback. VD_INIT, VD_PROMOTION_HIDE and any
     * unknown code also fall through to that return value.
     */
    public static String invokeDouyin(int type, final String param){
        switch (type){
            case InvokeParams.VD_INIT:
                break;
            case InvokeParams.VD_RECORD_READY:
                // A non-zero error number from the support check means recording is unavailable.
                if(LGSDK.checkSupScreenRecord().getErrNo() != 0) {
                    return "false";
                }
                return "true";
            case InvokeParams.VD_RECORD_START:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recording = true;
                        LGSDK.screenRecordOperate(activity, LGScreenRecordOperate.START, screenRecordCallback);
                    }
                });
                break;
            case InvokeParams.VD_RECORD_PAUSE:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recording = false;
                        LGSDK.screenRecordOperate(activity, LGScreenRecordOperate.PAUSE, screenRecordCallback);
                    }
                });
                break;
            case InvokeParams.VD_RECORD_RESUME:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recording = true;
                        LGSDK.screenRecordOperate(activity, LGScreenRecordOperate.RESUME, screenRecordCallback);
                    }
                });
                break;
            case InvokeParams.VD_RECORD_STOP:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recording = false;
                        LGSDK.screenRecordOperate(activity, LGScreenRecordOperate.STOP, screenRecordCallback);
                    }
                });
                break;
            case InvokeParams.VD_SHARE_READY:
                // Both the flag and the stored DTO are needed. The flag alone is not checked on
                // its own.
                if(!shareFileReady || shareDto==null){
                    return "false";
                }
                return "true";
            case InvokeParams.VD_SHARE:
                if(shareFileReady && shareDto!=null){
                    LGSDK.douYinShare(shareCallback, shareDto);
                    return "true";
                }else{
                    return "false";
                }
            case InvokeParams.VD_PROMOTION_SHOW:
                try {
                    // param carries x and y as fractions of the display size. For example, x=0.5
                    // and y=0.25 on a 1080x1920 display give px=540 and py=480. A missing key
                    // gives NaN, which becomes 0 when cast to int. Invalid or null JSON returns
                    // "false".
                    JSONObject data = new JSONObject(param);
                    final float x = (float) data.optDouble("x");
                    final float y = (float) data.optDouble("y");
                    Display display = activity.getWindowManager().getDefaultDisplay();
                    Point point = new Point();
                    display.getSize(point);
                    final int px = (int) (x * point.x);
                    final int py = (int) (y * point.y);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LGSDK.create(activity, px, py);
                        }
                    });
                    return "true";
                }catch (Exception e){
                    return "false";
                }
            case InvokeParams.VD_PROMOTION_HIDE:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LGSDK.destroy();
                    }
                });
                break;
            case InvokeParams.VD_UPLOAD_EVENT:
                try {
                    // param has the form {"event": name, "param": {...}}. A missing event becomes
                    // an empty string and a missing param is passed to AppLog as null. No header
                    // is sent from here.
                    JSONObject data = new JSONObject(param);
                    logEvent(data.optString("event"), null, data.optJSONObject("param"));
                    return "true";
                }catch (Exception e){
                    return "false";
                }
        }
        return "VectorDouyin";
    }
    /**
     * The registered callback is read when the runnable runs on the game thread, not when it is
     * posted. So a callback set in VectorDouyinUnityHelper before that moment is used instead of
     * the native method.
     */
    public static void invokeGameInMainLooper(final int type, final String param){
        runOnGameThread(new Runnable() {
            @Override
            public void run() {
                VectorDouyinUnityCallBack cb = VectorDouyinUnityHelper.callBack;
                if(cb!=null){
                    cb.invokeGame(type, param);
                }else{
                    douyinInvokeGame(type, param);
                }
            }
        });
    }
    /**
     * Header entries are copied into a map and set as AppLog header info before the event is
     * logged. An exception while copying skips the header, but the event is still sent.
     */
    static void logEvent(String eventName, JSONObject header, JSONObject param) {
        HashMap<String, Object> h = new HashMap<String, Object>();
        if(header!=null) {
            try {
                Iterator<String> it = header.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    h.put(key, header.opt(key));
                }
                AppLog.setHeaderInfo(h);
            } catch (Exception e) {

            }
        }
        AppLog.onEventV3(eventName,
                param);
    }
    /**
     * Queues work on the GL thread when initDouyin received a GLSurfaceView, and otherwise runs it
     * on the UI thread. A null runnable is ignored on both paths.
     */
    static void runOnGameThread(Runnable runnable) {
        if(glSurfaceView==null) {
            if(runnable!=null)
                activity.runOnUiThread(runnable);
        }else {
            if(runnable!=null){
                glSurfaceView.queueEvent(runnable);
            }
        }
    }
}
