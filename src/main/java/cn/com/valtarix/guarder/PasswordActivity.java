/*
 * Six-character password screen whose behaviour depends on the TYPE_SCENE extra: scene 0 verifies
 * a password, and scene 1 takes a first entry and opens a scene 2 copy of itself. That copy
 * confirms the entry by comparing its hash with the one passed in. On submit, the output of
 * getValue is taken after setPublicKey(getEnvKey()), this screen's Handler is registered on
 * MessageRelay, and the output goes to the shared ResultCallback. Replies come back through the
 * Handler: what 0 closes the screen with RESULT_OK and reports "S", what 1 shows the message, and
 * what 2 shows a message whose button reports what 2 and closes the screen. A back press reports
 * "C" in scenes 0 and 1.
 */
package cn.com.valtarix.guarder;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.mivoro.libcommon.XDialog;

import com.melvitix.powerenter.PEEditText;
import com.melvitix.powerenter.PEEditTextAttrSet;

import java.util.Date;

public class PasswordActivity extends Activity implements View.OnClickListener {

	/**
	 * Taken from the TYPE_SCENE extra: 0 verify, 1 first entry, 2 confirm. It selects the header
	 * text, the keyboard name and the submit path.
	 */
	private int scene;

	private TextView headerView;

	private ImageView[] pwdDots;

	private PEEditText passwordInput;

	/**
	 * Set only in scene 2, from the HASH extra that a scene 1 screen passes, and compared
	 * case-insensitively with the confirm entry's hash.
	 */
	private String expectedHash;

	/**
	 * Set when the Handler receives what 0. In scene 2, onBackPressed reports "S" only if this is
	 * true.
	 */
	private boolean verified = false;
	private XDialog loadingDialog = null;

	// 环境开关
	private int envTag = 3;

	/**
	 * Registered on MessageRelay at submit time. onDestroy removes its pending messages and nulls
	 * it.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				PasswordActivity.this.verified = true;
				notifyResult("S");
				// setResult comes before finish so that a scene 1 screen which started this one
				// with startActivityForResult sees RESULT_OK and closes too.
				PasswordActivity.this.setResult(RESULT_OK);
				PasswordActivity.this.finish();
				return true;

			case 1:
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				PasswordActivity.this.showDialog((String) msg.obj, null);
				break;

			// Any showing dialog is dismissed first. The new dialog's click reports what 2 with an
			// empty result to the callback, if one is set, and then closes the screen.
			case 2:
				PasswordActivity.this.dismissDialog();
				PasswordActivity.this.showDialog((String) msg.obj,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								PasswordActivity.this.dismissDialog();

								if (MessageRelay.getInstance().getCallback() != null) {
									Log.d("SDK", "handler=null");
									MessageRelay.getInstance().getCallback()
											.onResult(2, "");
								}
								PasswordActivity.this.finish();

							}

						});

				break;

			default:
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				return true;
			}
			return true;

		}
	});

	private int inputLength = 0;

	/**
	 * Reports a status string under what 1 to the shared callback. Nothing is sent when no
	 * callback is registered.
	 */
	private void notifyResult(String string) {
		ResultCallback pcb = MessageRelay.getInstance().getCallback();
		Log.d("SDK", "pcb=" + pcb);
		if (pcb != null) {
			Log.d("SDK", "notify back, result = " + string);
			pcb.onResult(1, string);
		}
	}

	private void showLoadingDialog() {
		String str = "请稍后...";
		loadingDialog = new XDialog(PasswordActivity.this, 0, str, null);
		loadingDialog.show();
	}

	/**
	 * In scene 0 the name alternates between screens because each call toggles the shared
	 * InputState flag. For example, a false flag gives PWD_INPUT_F and leaves the flag true, so
	 * the next scene-0 screen gets PWD_INPUT_S.
	 */
	private String buildKeyboardName() {
		StringBuffer sb = new StringBuffer();
		switch (scene) {
		case 0:
			if (InputState.getInstance().isEnabled()) {
				sb.append("PWD_INPUT_S");
				InputState.getInstance().setEnabled(false);
			} else {
				sb.append("PWD_INPUT_F");
				InputState.getInstance().setEnabled(true);
			}
			break;
		case 1:
			sb.append("PWD_1ST");
			break;
		case 2:
			sb.append("PWD_2ND");
			break;
		default:
			sb.append("PWD_INPUT");
			break;
		}
		Log.e("SDK", "键盘名称：" + sb);
		return sb.toString();
	}

	/**
	 * Must run after setContentView and after scene is read, because the name depends on scene. It
	 * configures exactly six characters (min and max 6) with a randomized layout that closes at
	 * max length, then opens the keyboard at once.
	 */
	private void setupKeyboard() {
		passwordInput = (PEEditText) findViewById(R.id.password_kl);
		PEEditTextAttrSet attr = new PEEditTextAttrSet();
		attr.name = buildKeyboardName();
		attr.clearWhenOpenKbd = true;
		attr.softkbdType = 1;
		attr.softkbdMode = 0;
		attr.kbdRandom = true;
		attr.kbdVibrator = false;
		attr.whenMaxCloseKbd = true;
		attr.minLength = 6;
		attr.maxLength = 6;
		attr.encryptType = 20;
		attr.inScrollView = true;
		attr.immersiveStyle = true;

		passwordInput.initialize(attr, PasswordActivity.this);
		passwordInput.openPEKbd();

		passwordInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				passwordInput.getLength();
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_ex);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		headerView = (TextView) findViewById(R.id.layout_header);

		// Missing extras default to scene 0 and envTag 0, replacing the field's initial 3.
		scene = getIntent().getIntExtra("TYPE_SCENE", 0);
		envTag = getIntent().getIntExtra("ENV_TAG", 0);
		Log.d("PasswordActivity", "envTag=" + envTag);

		// A scene outside 0 to 2 keeps the layout's own header text.
		switch (scene) {
		case 0:
			headerView.setText("验证密码");
			break;
		case 1:
			headerView.setText("输入密码");
			break;
		case 2:
			headerView.setText("确认密码");
			break;
		}

		if (scene == 2) {
			expectedHash = getIntent().getStringExtra("HASH");
		}

		pwdDots = new ImageView[6];
		pwdDots[0] = (ImageView) findViewById(R.id.pwd_1);
		pwdDots[1] = (ImageView) findViewById(R.id.pwd_2);
		pwdDots[2] = (ImageView) findViewById(R.id.pwd_3);
		pwdDots[3] = (ImageView) findViewById(R.id.pwd_4);
		pwdDots[4] = (ImageView) findViewById(R.id.pwd_5);
		pwdDots[5] = (ImageView) findViewById(R.id.pwd_6);

		// Tapping the password area reopens the keyboard after it has closed.
		findViewById(R.id.layout_passwrod).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						passwordInput.openPEKbd();
					}
				});
		setupKeyboard();

		findViewById(R.id.btn_next).setOnClickListener(this);

	}

	@Override
	protected void onDestroy() {

		if (passwordInput != null) {
			passwordInput.onDestroy();
		}
		Log.d("SDK", "handler=null");
		// Removing queued messages stops a late reply from finishing this screen or showing a
		// dialog after it is destroyed.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}

		super.onDestroy();

	}

	/**
	 * envTag 0 selects the first key string, and every other value falls to the default one. The
	 * result is passed to setPublicKey before getValue.
	 */
	private final String getEnvKey() {
		Log.e("PasswordActivity", "envTag = " + envTag);
		switch (envTag) {

		case 0:
			return "B23DB57DBB8E2A761A8B6D8EE0799519471A8928497AA825B930446F999C408E1DBBB035D5ABD5D05BFA5800B54FC58ADC372E0B8A5325C228356C293A998573CAB5FF291D9F3E3BBABDF8A14B55345DDA4747CDD1696C02793B142EEA7549EFD8B7846E4800BD0192535B8931AD1D2CEDC22FFA6D3F07455487BDFE57544C5D154BAE429D8FF420C77AD38393DBC0C4495E7776869997D2328EF454B0F785E18FE7D16C8C37D3A0ADCE3853448D905786FF5056DFCFFEE3D4BE076AC8C18C607351A07243F52FB5F7CC72E61465341EE08E376E909F1918648BAB2815F88AB7D42AE895109862A9A54EDE5264956A857DC18B2EEE962182ED39AABE83EAE3E3";
		default:
			return "c8c516edc14bd7c6fe86b43a28dab8ce8dd09e860ef66320121f77a205b7d12470597a78bdb7392b7012662dbca0754d3bf54c3acaedba2537b326e1c590f68ab7e8330d4cfb36be8bf28d116926db72ab12a7ac4516d8e0d7ca10473d997ca7eec57f97ef1fe9e7267a524a9306dbddfe24d3a440267d1708581df34e497c92c9d998bd02c83450faaa539c557b46d68a89b1a141c4630d4101a82256c6afd6f0625d58d0021246e724e9c7f82cf349037f82030ad85ebf23e8e665132e0bc7dd9324d729a6c40e3aa576b61b50c23f5df647eb7e62fc3abc0688acfb3b450ef0d616ed8270225fdbc1ca9ebbb0b7602a6b9357af79c41e1ada041c64ac0d33";

		}
	}

	/**
	 * A dialog is dismissed, and the field cleared, only while it is showing.
	 */
	protected final void dismissDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * Replaces any showing dialog with an XDialog of type 1. A null listener is replaced by one
	 * that only dismisses the dialog.
	 */
	protected final void showDialog(String msg, View.OnClickListener listener) {
		dismissDialog();
		if (listener == null) {
			listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissDialog();
				}
			};
		}
		loadingDialog = new XDialog(PasswordActivity.this, 1, msg, listener);
		loadingDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The confirm screen has reported "S", so this first-entry screen closes without a cancel.
		if (resultCode == RESULT_OK) {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Scenes 0 and 1 always report "C". Scene 2 reports "S" only after a successful reply, and
		// any other case reports nothing before the screen closes.
		boolean cancel = (scene == 1) || (scene == 0);
		boolean success = (scene == 2) && (verified == true);
		if (cancel || success) {
			notifyResult(cancel ? "C" : "S");
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// A nonzero validity_check blocks the submit with a toast. The length limits come from
		// setupKeyboard.
		if (passwordInput.validity_check() != 0) {
			Toast.makeText(PasswordActivity.this, "密码输入错误", Toast.LENGTH_LONG)
					.show();
			return;
		}
		// The first entry is not submitted. It opens a confirm screen carrying the env tag and
		// hash, and this screen stays below it until the confirm screen succeeds.
		if (scene == 1) {
			String pwdHash = passwordInput.getHash();
			Intent intent = new Intent(this, PasswordActivity.class);
			intent.putExtra("TYPE_SCENE", 2);
			intent.putExtra("ENV_TAG", envTag);
			intent.putExtra("HASH", pwdHash);
			startActivityForResult(intent, 0);
			return;
		}
		if (2 == scene) {
			String pwdHash = passwordInput.getHash();
			// On a mismatch the screen stays open so the user can enter the confirmation again.
			if (!pwdHash.equalsIgnoreCase(expectedHash)) {
				Toast.makeText(PasswordActivity.this, "密码输入不一致，请重新输入",
						Toast.LENGTH_LONG).show();
				return;
			}
		}

		// The current time in milliseconds, as a decimal string, is passed to getValue along with
		// the entry.
		String time = Long.toString((new Date().getTime())) + "";
		passwordInput.setPublicKey(getEnvKey());

		String out = passwordInput.getValue(time);

		ResultCallback pcb = MessageRelay.getInstance().getCallback();
		// The Handler is registered even without a callback. The loading dialog and onResult
		// happen only when one exists, using what 0 for scene 0 and 3 for any other scene that
		// gets this far.
		MessageRelay.getInstance().setHandler(handler);

		if (pcb != null) {
			showLoadingDialog();
			pcb.onResult((scene == 0) ? 0 : 3, out);
		}
	}
}
