/*
 * Opens a native keyboard when a web page asks through the JavaScript bridge, and returns input as
 * script calls into the WebView. Five entry points open money, number, ID-card, trade-password and
 * login-password variants, each on the UI thread. Only one keyboard shows at a time, and a request
 * made while one is visible is dropped. Plain variants cover the page with a touch-blocking mask
 * and report the full text on every key. Password variants report only masks per key and send the
 * text once, on hide. elementId, callbackName and randomKey are rewritten by each request and read
 * later by the listeners.
 */
package com.brinevik.mbank.app.android.web;

import android.app.Activity;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.brinevik.android.bridge.JsBridge;
import com.brinevik.android.widget.keyboard.YTSafeKeyboard;
import com.brinevik.android.widget.keyboard.assist.KeyboardHideState;
import com.brinevik.android.widget.keyboard.assist.KeyboardType;
import com.brinevik.android.widget.keyboard.listener.KeyboardInputListener;
import com.brinevik.android.widget.keyboard.listener.KeyboardStateListener;
import com.brinevik.log.Logger;
import com.brinevik.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行内webview安全输入键盘插件
 * 
 */
public class JsKeyboardPlugin extends JsBridge {
	private Activity activity;
	private WebView webView;
	YTSafeKeyboard keyboard;
	String elementId;
	String callbackName;
	/**
	 * Read only in the password hide listener's emptiness check, and never sent to the page.
	 */
	String randomKey;
	private View maskView;

	/**
	 * Raised before parsing, so each catch block must undo it. Each hide listener lowers it, and
	 * the page is notified only when it is exactly zero.
	 */
	private int pendingCount = 0; // 已显示键盘计数，归零时通知页面隐藏键盘

	public JsKeyboardPlugin(Activity activity, WebView webView) {
		this.activity = activity;
		this.webView = webView;
	}

	/**
	 * 显示金额键盘
	 */
	@JavascriptInterface
	public void showMoneyKeyboard(final String json) {
		Logger.debug("KeyboardPlugin", "showMoneyKeyboard(金额键盘)--->" + json);
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// Returning here drops the whole request, including its callback, while a keyboard
				// is visible.
				if (keyboard != null && keyboard.isShowing()) {
					return;
				}
				pendingCount++;
				try {
					JSONObject obj = new JSONObject(json);

					String text = obj.optString("text");
					// getInt throws when len is missing or not numeric, which leads to the catch
					// and undoes the counter. optString yields an empty string for an absent text,
					// id or callback.
					int maxLength = obj.getInt("len");
					elementId = obj.optString("id");
					callbackName = obj.optString("callback");

					// A new keyboard is built on each request. The third argument is false for the
					// three plain variants and true only for the two password variants.
					keyboard = new YTSafeKeyboard(activity, KeyboardType.MONEY, false, maxLength, null);
					// Pre-fills the keyboard with the page's current text and passes that text's
					// length.
					if (!StringUtils.isEmpty(text)) {
						keyboard.setInputText(text, text.length());
					}

					// Plain variants pair plainInputListener with numberStateListener, so they
					// show the mask and echo the full text.
					keyboard.setKeyboardInputListener(plainInputListener);
					keyboard.setKeyboardStateListener(numberStateListener);
					keyboard.setKeyRandom(false);
					keyboard.showKeyboard();
				} catch (JSONException e) {
					pendingCount--;
					e.printStackTrace();
				}

			}
		});

	}

	@JavascriptInterface
	public void showNumberKeyboard(final String json) {
		Logger.debug("KeyboardPlugin", "showNumberKeyboard(数字键盘)----->" + json);
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (keyboard != null && keyboard.isShowing()) {
					return;
				}
				pendingCount++;

				try {
					JSONObject obj = new JSONObject(json);
					String text = obj.optString("text");
					int maxLength = obj.getInt("len");
					elementId = obj.optString("id");
					callbackName = obj.optString("callback");
					keyboard = new YTSafeKeyboard(activity, KeyboardType.NUMBER, false, maxLength, null);
					if (!StringUtils.isEmpty(text)) {
						keyboard.setInputText(text, text.length());
					}

					keyboard.setKeyboardInputListener(plainInputListener);
					keyboard.setKeyboardStateListener(numberStateListener);
					keyboard.setKeyRandom(false);
					keyboard.showKeyboard();
				} catch (JSONException e) {
					pendingCount--;
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * 身份证键盘
	 */
	@JavascriptInterface
	public void showIDCKeyboard(final String json) {
		Logger.debug("KeyboardPlugin", "showIDCKeyboard(身份证键盘)----->" + json);
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (keyboard != null && keyboard.isShowing()) {
					return;
				}
				pendingCount++;
				try {
					JSONObject obj = new JSONObject(json);
					String text = obj.optString("text");
					int maxLength = obj.getInt("len");
					elementId = obj.optString("id");
					callbackName = obj.optString("callback");
					keyboard = new YTSafeKeyboard(activity, KeyboardType.IDCARD, false, maxLength, null);
					if (!StringUtils.isEmpty(text)) {
						keyboard.setInputText(text, text.length());
					}

					keyboard.setKeyboardInputListener(plainInputListener);
					keyboard.setKeyboardStateListener(numberStateListener);
					keyboard.setKeyRandom(false);
					keyboard.showKeyboard();
				} catch (JSONException e) {
					pendingCount--;
					e.printStackTrace();
				}
			}
		});

	}

	@JavascriptInterface
	public void showTPwdKeyboard(final String json) {
		Logger.debug("KeyboardPlugin", "showTPwdKeyboard(交易密码键盘)----->" + json);
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (keyboard != null && keyboard.isShowing()) {
					return;
				}
				pendingCount++;

				try {
					JSONObject obj = new JSONObject(json);
					// There is no text pre-fill here, so a password keyboard always starts empty.
					int maxLength = obj.getInt("len");
					elementId = obj.optString("id");
					callbackName = obj.optString("callback");
					randomKey = obj.optString("random");
					keyboard = new YTSafeKeyboard(activity, KeyboardType.NUMBER, true, maxLength, null);
					keyboard.setKeyboardInputListener(passwordInputListener);
					keyboard.setKeyboardStateListener(passwordStateListener);
					keyboard.setKeyRandom(false);
					keyboard.showKeyboard();
				} catch (JSONException e) {
					pendingCount--;
					e.printStackTrace();
				}
			}
		});

	}

	@JavascriptInterface
	public void showLPwdKeyboard(final String json) {
		Logger.debug("KeyboardPlugin", "showLPwdKeyboard(登录密码键盘)----->" + json);
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (keyboard != null && keyboard.isShowing()) {
					return;
				}

				pendingCount++;
				try {
					JSONObject obj = new JSONObject(json);
					int maxLength = obj.getInt("len");
					elementId = obj.optString("id");
					callbackName = obj.optString("callback");
					randomKey = obj.optString("random");
					keyboard = new YTSafeKeyboard(activity, KeyboardType.CHARACTER, true, maxLength, null);
					keyboard.setKeyboardInputListener(passwordInputListener);
					keyboard.setKeyboardStateListener(passwordStateListener);
					keyboard.setKeyRandom(false);
					keyboard.showKeyboard();
				} catch (JSONException e) {
					pendingCount--;
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Handles hide for the password variants. No mask is used, so the show callback does nothing.
	 */
	private KeyboardStateListener passwordStateListener = new KeyboardStateListener() {

		@Override
		public void onShowKeyboard(YTSafeKeyboard keyboard) {

		}

		@Override
		public void onHideKeyboard(YTSafeKeyboard keyboard, KeyboardHideState hideState) {
			pendingCount--;
			// The three fields are cleared at the end of a delivered hide. A later hide without a
			// new request therefore only lowers the counter and stops here.
			if (StringUtils.isEmpty(elementId) && StringUtils.isEmpty(callbackName) && StringUtils.isEmpty(randomKey)) {
				return;
			}

			if (pendingCount == 0) {

				String uri = "javascript:_hideKeyboard(" + JSONObject.quote(elementId) + ")";
				webView.loadUrl(uri);
			}

			// Reads from the keyboard passed to the listener, whose parameter shadows the field of
			// the same name.
			String inputText = keyboard.getInputText();

			String inputByRandom = "";

			// Builds one asterisk per character. For input "4821" the mask is "****", and empty
			// input gives an empty mask.
			if (!StringUtils.isEmpty(inputText)) {
				for (int i = 0; i < inputText.length(); i++) {
					inputByRandom = inputByRandom + "*";
				}
			}

			// The real input and its mask go to the callback as two quoted strings. Only the
			// masked form is logged.
			String uri = "javascript:" + callbackName + "(" + JSONObject.quote(inputText) + "," + JSONObject.quote(inputByRandom) + ")";

			// 日志中只记录掩码，不记录输入内容
			Logger.debug("KeyboardPlugin", "onHideKeyboard(uri: %s)", "javascript:" + callbackName + "('" + inputByRandom + "','" + inputByRandom + "')");
			if (isCallbackName(callbackName)) {
				webView.loadUrl(uri);
			}
			// Clearing these after delivery marks the request as consumed.
			elementId = "";
			callbackName = "";
			randomKey = "";
		}

	};

	private KeyboardInputListener passwordInputListener = new KeyboardInputListener() {

		@Override
		public void afterKeyInput(YTSafeKeyboard keyboard, String inputText, int index) {
			String inputByRandom = "";

			for (int i = 0; i < index; i++) {
				inputByRandom = inputByRandom + "*";
			}
			// Each key sends the fixed string '1' and a mask of index asterisks, never the typed
			// characters. With index 3 the call is callback('1',"***").
			String uri = "javascript:" + callbackName + "('1" + "'," + JSONObject.quote(inputByRandom) + ")";

			Logger.debug("KeyboardPlugin", "afterKeyInput(uri: %s)", "inputText=" + inputByRandom);
			Logger.debug("KeyboardPlugin", "afterKeyInput(uri: %s)", uri);
			if (isCallbackName(callbackName)) {
				webView.loadUrl(uri);
			}

		}
	};

	/**
	 * Shared by the money, number and ID-card variants. It shows the mask when the keyboard
	 * appears; on hide, once the counter reaches zero, it notifies the page and hides the mask.
	 */
	private KeyboardStateListener numberStateListener = new KeyboardStateListener() {

		@Override
		public void onShowKeyboard(YTSafeKeyboard keyboard) {
			showMask();
		}

		@Override
		public void onHideKeyboard(YTSafeKeyboard keyboard, KeyboardHideState hideState) {

			pendingCount--;
			if (pendingCount == 0) {
				String uri = "javascript:_hideKeyboard(" + JSONObject.quote(elementId) + ")";
				webView.loadUrl(uri);
				hideMask();
			}
		}
	};

	/**
	 * Takes the last child of the WebView's parent as the mask, so the layout must place the mask
	 * after the WebView. The cast requires the parent to be a ViewGroup.
	 */
	private void showMask() {

		if (webView != null) {

			ViewGroup viewGroup = (ViewGroup) webView.getParent();

			int count = viewGroup.getChildCount();
			maskView = viewGroup.getChildAt(count - 1);
			if (maskView != null) {
				maskView.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View view, MotionEvent event) {
						// Consuming every touch keeps taps from reaching the page beneath while
						// the keyboard is up.
						return true;
					}
				});
				maskView.setVisibility(View.VISIBLE);
			}
		}
	}

	private void hideMask() {
		if (maskView != null) {

			// Hides the mask after 10 ms through a Handler on the calling thread's looper, not at
			// once. maskView keeps its reference afterwards.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					maskView.setVisibility(View.GONE);
				}
			}, 10);

		}
	}

	private KeyboardInputListener plainInputListener = new KeyboardInputListener() {

		@Override
		public void afterKeyInput(YTSafeKeyboard keyboard, String inputText, int index) {
			Logger.debug("KeyboardPlugin", "afterKeyInput-normalInputListener");
			// Sends the full current text as one quoted argument on every key press.
			String uri = "javascript:" + callbackName + "(" + JSONObject.quote(inputText) + ")";

			Logger.debug("KeyboardPlugin", "afterKeyInput(uri: %s)", "inputText=" + inputText);
			Logger.debug("KeyboardPlugin", "afterKeyInput(uri: %s)", uri);
			if (isCallbackName(callbackName)) {
				webView.loadUrl(uri);
			}
		}
	};

	/**
	 * The same dotted-identifier check as the calendar plugin uses, applied before any callback
	 * name is spliced into script.
	 */
	private static boolean isCallbackName(String name) {
		return name != null && name.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
	}

}
