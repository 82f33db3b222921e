/*
 * Bridges the game engine and Android platform features. initNative must run first: it stores the
 * activity and optional GL view as static state and picks a clipboard service by API level. The
 * game calls invokePlat with a numeric id and a string parameter, often JSON, which dispatches to
 * BasePlatform and Utility helpers and returns a string. Messages back to the game go through
 * invokeGameInMainLooper, which queues them on the GL or UI thread.
 */
package com.vector;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Build;

import com.vector.plugin.BasePlatform;
import com.vector.plugin.Utility;
import com.vector.plugin.VectorNativeUnityHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class VectorNative {

	/**
	 * Static state shared by every method; null until initNative runs, so all other calls depend
	 * on that order.
	 */
	private static Activity mActivity;
	private static GLSurfaceView mGlView;

	/**
	 * One clipboard handle is set per API level: the modern service on Honeycomb and later, the
	 * deprecated text clipboard before it; getText uses whichever is non-null.
	 */
	private static ClipboardManager currentCM;
	private static android.text.ClipboardManager legacyCM;

	public static void initNative(Activity activity, GLSurfaceView glView) {
		mActivity = activity;
		mGlView = glView;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && currentCM == null) {
			currentCM = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
		} else if (legacyCM == null) {
			legacyCM = (android.text.ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
		}
	}

	public static Activity getActivity() {
		return mActivity;
	}

	public static void onStart() {}

	public static void onResume() {}

	public static void onPause() {}

	public static void onStop() {}

	public static void onDestroy() {}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {}

	public static void onWindowFocusChanged(boolean hasFocus) {}

	/**
	 * get text from clipboard.
	 */
	public static String getText() {
		// No primary clip, a null text, or no clipboard handle at all raises NullPointerException,
		// which is caught so an empty string comes back.
		String result = "";
		if (currentCM != null) {
			try {
				result = currentCM.getPrimaryClip().getItemAt(0).getText().toString();
			} catch (NullPointerException e) {
				result = "";
			}
		} else {
			try {
				result = legacyCM.getText().toString();
			} catch (NullPointerException e) {
				result = "";
			}
		}
		return result;
	}

	/**
	 * param is a plain string or JSON depending on the id. Ids that return early yield a value
	 * such as a meta value, config flag or clipboard text; ids that break, even those with no
	 * action, return "VectorNative"; unknown ids return an empty string.
	 */
	public static String invokePlat(int id, String param) {
		switch (id) {
		case 100:
			// TODO: No implementation
			break;
		case 101:
			return Utility.readAppMetaValue(mActivity, param);
		case 102:
			try {
				JSONObject jsonObj = new JSONObject(param);
				long score = jsonObj.getLong("score");
				String category = jsonObj.getString("category");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 103:
			try {
				JSONObject jsonObj = new JSONObject(param);
				String indentifier = jsonObj.getString("indentifier");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 104:
			BasePlatform.moreGame(mActivity);
			break;
		case 105:
			try {
				JSONObject jsonObj = new JSONObject(param);
				int timeScope = jsonObj.getInt("timeScope");
				String category = jsonObj.getString("category");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 106:

			// A param of "true" in any letter case asks first with a Yes/No dialog; any other
			// value opens rating directly, both with the link stored under VN_ShareLink.
			if (param.equalsIgnoreCase("true")) {

				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setTitle("Rate Us");
				builder.setMessage("Give us some encouragement?Thank you!");

				builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						BasePlatform.rate(mActivity, Utility.readAppMetaValue(mActivity, "VN_ShareLink"));
					}
				});

				builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

					}
				});

				builder.show();
			} else {
				BasePlatform.rate(mActivity, Utility.readAppMetaValue(mActivity, "VN_ShareLink"));
			}

			break;
		// Both ids read the same text and imgPath fields and the id picks the share call; a
		// missing field raises JSONException and nothing is shared.
		case 107:
		case 108:
			try {
				JSONObject jsonObj = new JSONObject(param);
				String text = jsonObj.getString("text");
				String imgPath = jsonObj.getString("imgPath");

				if (107 == id) {
					BasePlatform.share(mActivity, text, imgPath);
				} else if (108 == id) {
					BasePlatform.twShare(mActivity, text, imgPath);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 109:
			BasePlatform.fbLike(mActivity, Utility.readAppMetaValue(mActivity, "VN_META_FBLIKE"));
			break;
		case 110:
			BasePlatform.twFollow(mActivity, Utility.readAppMetaValue(mActivity, "VN_META_TWFOLLOW"));
			break;
		case 111:
			return Utility.getIemiKey(mActivity);
		case 112:
			break;
		case 113:
			break;
		case 114:
			// Writes the flag that id 115 reads back; until this runs, 115 returns the default
			// "false".
			Utility.writePlatConfig(mActivity, "vn_noads", "true");
			return "";
		case 115:
			return Utility.readPlatConfig(mActivity, "vn_noads", "false");
		case 116:
			// param must be a decimal integer; anything else throws NumberFormatException, which
			// is not caught here and reaches the caller.
			BasePlatform.Vibrate(mActivity, Integer.parseInt(param));
			break;
		case 117:
			return getText();
		case 118:
			return Utility.readAppMetaValue(mActivity, "VN_ShareLink");
		case 119:
			return Utility.getLanguage();
		case 121:
			break;
		case 122:
			try {
				JSONObject jsonObj = new JSONObject(param);
				String address = jsonObj.getString("address");
				String title = jsonObj.getString("title");
				String body = jsonObj.getString("body");
				BasePlatform.mailUS(mActivity, address, title, body);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 123:
			try {
				JSONObject jsonObj = new JSONObject(param);
				String key = jsonObj.getString("key");
				String content = jsonObj.getString("content");
				int delayTime = jsonObj.getInt("delayTim");
				int badgeNum = jsonObj.getInt("badgeNum");
				BasePlatform.scheduleNewNotification(mActivity, key, content, delayTime, badgeNum);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 124:
			BasePlatform.removeSingleNotification(mActivity, param);
			break;
		case 125:
			BasePlatform.registerPhoneCall(mActivity);
			break;
		case 126:
			BasePlatform.unregisterPhoneCall(mActivity);
			break;
		case 127:
			return "false";
		case 128:
			break;
		case 129:
			BasePlatform.otherGame(mActivity, param);
			break;
		default:
			return "";
		}
		return "VectorNative";
	}

	native public static String nativeInvokeGame(int tag, String content);

	/**
	 * Runs r on the GL render thread when a GLSurfaceView was given, otherwise on the UI thread; a
	 * null r is ignored.
	 */
	static void invokeGame(Runnable r) {
		if (mGlView == null) {
			if (r != null) {
				mActivity.runOnUiThread(r);
			}
		} else {
			if (r != null)
				mGlView.queueEvent(r);
		}
	}

	/**
	 * Returns at once; the Runnable later hands tag and msg to the Unity callback when one is
	 * registered, or to the native method otherwise.
	 */
	public static void invokeGameInMainLooper(final int tag, final String msg) {
		invokeGame(new Runnable() {
			@Override
			public void run() {
				if (VectorNativeUnityHelper.callBack != null) {
					VectorNativeUnityHelper.callBack.invokeGame(tag, msg);
				} else {
					VectorNative.nativeInvokeGame(tag, msg);
				}

			}
		});
	}

}
