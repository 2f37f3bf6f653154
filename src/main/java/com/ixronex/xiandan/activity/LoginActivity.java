/*
 * Phone-number and code login screen. Typing a valid 11-digit number saves it to XDSettings and
 * enables sending unless a countdown is running. Sending runs CodeSendAsyncTask, and its success
 * callback starts a 60-second countdown driven by delayed messages on mHandler. A non-empty code
 * enables login, which runs LoginAsyncTask and passes the returned account to LoginGuideHelper.
 * Each onResume asks the helper to checkForLogin.
 */
package com.ixronex.xiandan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.activity.util.LoginGuideHelper;
import com.ixronex.xiandan.asynctask.CodeSendAsyncTask;
import com.ixronex.xiandan.asynctask.LoginAsyncTask;
import com.ixronex.xiandan.base.activity.BaseActivity;
import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.setting.XDSettings;
import com.ixronex.xiandan.util.InputMethodUtil;
import com.ixronex.xiandan.util.PhoneUtils;
import com.ixronex.xiandan.util.Toaster;

public class LoginActivity extends BaseActivity implements
		LoginAsyncTask.LoginAsyncTaskCallback,
		CodeSendAsyncTask.CodeSendAsyncTaskCallback {

	private EditText mMobileEditText;
	private EditText mCodeEditText;
	private Button mLoginButton;
	private TextView mSendButton;
	private LoginGuideHelper mGuideHelper;
	private static final int TAG_COUNTING = 0;

	/**
	 * Seconds left in the resend countdown.
	 */
	private int mIndex = 60;
	/**
	 * Each TAG_COUNTING message lowers mIndex and reposts itself one second later: from 60 the
	 * label shows 59 after 1 s and 0 after 60 s, and the tick at about 61 s re-enables the button
	 * without reposting.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case TAG_COUNTING:

				if (mIndex == 0) {
					mSendButton.setEnabled(true);
					mSendButton.setText("重新发送");
				} else {
					mIndex--;
					mSendButton.setText("重新发送（" + mIndex + "）");
					mHandler.sendEmptyMessageDelayed(TAG_COUNTING, 1000);
				}
				break;

			default:
				break;
			}
		};
	};
	/**
	 * The last CodeSendAsyncTask argument is false only on the first send click in this activity's
	 * lifetime.
	 */
	private boolean mFirstSend = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login_screen);

		mGuideHelper = new LoginGuideHelper(this);
		((TextView) findViewById(R.id.title_text)).setText("登录");

		View leftButton = findViewById(R.id.title_left_layout);
		leftButton.setVisibility(View.GONE);

		mSendButton = (TextView) findViewById(R.id.resend_code_button);
		// Stays disabled until the number watcher sees a valid number.
		mSendButton.setEnabled(false);
		mSendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read before clearing so this click still counts as the first; the flag clears
				// even if the number check then fails.
				boolean first = mFirstSend;
				if (mFirstSend) {
					mFirstSend = false;
				}
				String username = mMobileEditText.getText().toString().trim();
				if (checkPhoneNum(username, true)) {
					mCodeEditText.requestFocus();
					new CodeSendAsyncTask(LoginActivity.this, getResources()
							.getString(R.string.login_code_send_waiting),
							username, first ? false : true).execute();
				}
			}
		});

		final ImageView cancleImageView = (ImageView) findViewById(R.id.edit_cancel);

		mMobileEditText = (EditText) findViewById(R.id.login_username);
		mCodeEditText = (EditText) findViewById(R.id.login_code);

		cancleImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mMobileEditText.setText("");
			}
		});

		final XDSettings setting = XDSettings.getInstance();
		mMobileEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String mobile = s.toString().trim();

				if (!TextUtils.isEmpty(mobile)) {
					cancleImageView.setVisibility(View.VISIBLE);
				} else {
					cancleImageView.setVisibility(View.INVISIBLE);
				}
				if (checkPhoneNum(mobile, false)) {
					// Every valid number is stored and restored at the end of onCreate.
					setting.setPhoneNum(mobile);

					// A pending countdown tick keeps sending disabled even when the number is
					// edited.
					if (!mHandler.hasMessages(TAG_COUNTING)) {
						mSendButton.setEnabled(true);
					} else {
						mSendButton.setEnabled(false);
					}
				} else {
					mSendButton.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mCodeEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String code = s.toString().trim();
				// Here the code only needs to be non-empty.
				if (checkCodeNum(code, false)) {
					mLoginButton.setEnabled(true);
				} else {
					mLoginButton.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mLoginButton = (Button) findViewById(R.id.login_btn);
		mLoginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String username = mMobileEditText.getText().toString().trim();
				if (checkPhoneNum(username, true)) {
					String code = mCodeEditText.getText().toString().trim();
					if (checkCodeNum(code, true)) {
						InputMethodUtil.closeInputMethod(v);
						new LoginAsyncTask(LoginActivity.this, username, code,
								"登录中，请稍候...").execute();
					}
				}
			}
		});

		// Runs after every listener and mLoginButton are set, so the restored text fires the
		// mobile watcher and sets the send button and clear icon.
		String phoneNum = setting.getPhoneNum();
		if (!TextUtils.isEmpty(phoneNum)) {
			mMobileEditText.setText(phoneNum);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mGuideHelper.checkForLogin();
	}

	@Override
	protected void onDestroy() {
		// Drops pending countdown ticks so none touch views after destroy.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0 && resultCode == RESULT_OK) {
			finish();
		}
	}

	/**
	 * Rejects empty input, any length but 11, or a number PhoneUtils refuses; notice chooses
	 * whether to toast, so watchers pass false and clicks pass true.
	 */
	private boolean checkPhoneNum(String num, boolean notice) {
		boolean result;
		if (TextUtils.isEmpty(num)
				|| (num != null && num.length() != 11 || !PhoneUtils
						.checkPhoneNum(num))) {
			if (notice) {
				Toaster.getInstance().displayToast(R.string.login_mobile_error);
			}
			result = false;
		} else {
			result = true;
		}
		return result;
	}

	private boolean checkCodeNum(String num, boolean notice) {
		boolean result;
		if (TextUtils.isEmpty(num)) {
			if (notice) {
				Toaster.getInstance().displayToast(R.string.login_code_error);
			}
			result = false;
		} else {
			result = true;
		}
		return result;
	}

	private void reCount() {
		// Removing the pending tick first keeps a restart from running two countdowns at double
		// speed.
		mHandler.removeMessages(TAG_COUNTING);
		mIndex = 60;
		mSendButton.setEnabled(false);
		mSendButton.setText("重新发送（60）");
		mHandler.sendEmptyMessageDelayed(TAG_COUNTING, 1000);
	}

	@Override
	public void onCodeSended(String phoneNum, boolean success) {
		// The countdown starts only after a confirmed send; a failure leaves the button state
		// unchanged.
		if (success) {
			reCount();
			Toaster.getInstance().displayToast(R.string.login_code_send_success);
		} else {
			Toaster.getInstance().displayToast(R.string.login_code_send_failed);
		}
	}

	@Override
	public void onLoginFinish(Account account) {
		if (account == null) {
			Toaster.getInstance().displayToast("登录失败，请重试");
		} else {
			mGuideHelper.checkForLogined(account);
		}
	}

}
