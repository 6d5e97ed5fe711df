/*
 * Opens a native date or time picker when a web page asks through the JavaScript bridge, then
 * sends the chosen value back by running script in the same WebView. A request whose format is
 * exactly "HH:mm" goes to the time wheel; anything else, including a missing format, goes to the
 * calendar. The element id and callback name live in fields shared by both pickers, so the most
 * recent request decides where results go.
 */
package com.brinevik.mbank.app.android.web;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.brinevik.android.bridge.JsBridge;
import com.brinevik.android.widget.calendar.CalendarListener;
import com.brinevik.android.widget.calendar.CalendarPicker;
import com.brinevik.android.widget.wheel.TimeWheelPicker;
import com.brinevik.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行内webview日期控件插件
 * 
 */
public class JsCalendarPlugin extends JsBridge {
	private Activity activity;
	private WebView webView;
	CalendarPicker calendarDialog;
	TimeWheelPicker wheelPicker;
	String elementId;
	String callbackName;

	public JsCalendarPlugin(Activity activity, WebView webView) {
		this.activity = activity;
		this.webView = webView;
	}

	/**
	 * The WebView calls bridge methods off the UI thread, so parsing and all dialog work are
	 * posted to it. Malformed JSON is only printed, and no picker opens.
	 */
	@JavascriptInterface
	public void showCalendarView(final String json) {
		Logger.debug("CalendarPlugin", "showCalendarView------>" + json);

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject obj = new JSONObject(json);
					String type = obj.has("format") ? obj.getString("format") : "";

					if (type.equals("HH:mm")) {
						showTimePicker(obj);
					} else {
						showDatePicker(obj);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}

	private void showDatePicker(JSONObject obj) throws JSONException {
		// Missing keys become empty strings, which overwrite any id or callback kept from an
		// earlier request.
		elementId = obj.has("id") ? obj.getString("id") : "";
		String text = obj.has("text") ? obj.getString("text") : "";
		callbackName = obj.has("callback") ? obj.getString("callback") : "";

		// The calendar is built once and then reused. Its dismiss listener reads the elementId
		// field only when the dialog is dismissed, so it reports the id from the latest request.
		if (calendarDialog == null) {
			calendarDialog = new CalendarPicker(activity, new CalendarListener() {
				@Override
				public void onShown() {
				}

				@Override
				public void onDismissed() {
					String uri = "javascript:_hideKeyboard(" + JSONObject.quote(elementId) + ")";
					webView.loadUrl(uri);
				}
			});
			calendarDialog.show(false, null, webView, elementId, callbackName, text);
		} else {
			calendarDialog.show(true, null, webView, elementId, callbackName, text);
		}
	}

	/**
	 * Unlike the date path, absent keys keep the previous id and callback. Any open calendar is
	 * hidden and dropped, so the next date request builds a fresh one. A new wheel is created on
	 * every call.
	 */
	private void showTimePicker(JSONObject obj) throws JSONException {
		if (obj.has("id")) {
			elementId = obj.getString("id");
		}

		if (obj.has("callback")) {
			callbackName = obj.getString("callback");
		}

		if (calendarDialog != null) {
			calendarDialog.hideDialog();
			calendarDialog = null;
		}

		wheelPicker = new TimeWheelPicker(activity);
		wheelPicker.setOnTimeSelectedListener(new TimeWheelPicker.OnTimeSelectedListener() {
			@Override
			public void onTimeSelected(TimeWheelPicker picker, String date) {
				String uri = "javascript:" + callbackName + "(" + JSONObject.quote(date) + ")";
				// The name is spliced unquoted into the script, so it runs only when it is a
				// dotted identifier path.
				if (isCallbackName(callbackName)) {
					webView.loadUrl(uri);
				}
			}
		});
		wheelPicker.show();
	}

	/**
	 * Accepts names such as app.onDate or $cb_1. Rejects null, the empty string, and names
	 * containing spaces, quotes or brackets, such as alert(1).
	 */
	private static boolean isCallbackName(String name) {
		return name != null && name.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
	}
}
