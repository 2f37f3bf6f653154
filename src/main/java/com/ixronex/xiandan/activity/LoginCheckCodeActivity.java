/*
 * Code-entry screen for the phone number passed under PHONE_NUM_TAG. It starts the 60-second
 * resend countdown as soon as it is created and asks for focus and the keyboard 300 ms later. Next
 * accepts only a 6-character code before running LoginAsyncTask, and a returned account goes to
 * LoginGuideHelper. Resend runs CodeSendAsyncTask and restarts the countdown only when the
 * callback reports success.
 */
package com.ixronex.xiandan.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.activity.util.LoginGuideHelper;
import com.ixronex.xiandan.asynctask.CodeSendAsyncTask;
import com.ixronex.xiandan.asynctask.LoginAsyncTask;
import com.ixronex.xiandan.base.activity.BaseActivity;
import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.util.InputMethodUtil;
import com.ixronex.xiandan.util.Toaster;

public class LoginCheckCodeActivity extends BaseActivity implements
		LoginAsyncTask.LoginAsyncTaskCallback,
		CodeSendAsyncTask.CodeSendAsyncTaskCallback {

	private static final int TAG_COUNTING = 0;

	/**
	 * Intent extra key for the phone number used by both resend and login.
	 */
	public static final String PHONE_NUM_TAG = "PHONE_NUM_TAG";

	private LoginGuideHelper mGuideHelper;
	private String mPhoneNum;
	private TextView mResendButton;

	/**
	 * Same countdown as the login screen: from 60 it reaches 0 after 60 ticks and re-enables
	 * resend on the tick after.
	 */
	int mIndex = 60;
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case TAG_COUNTING:
				if (mIndex == 0) {
					mResendButton.setEnabled(true);
					mResendButton.setText("重新发送");
				} else {
					mIndex--;
					mResendButton.setText("重新发送(" + mIndex + ")");
					mHandler.sendEmptyMessageDelayed(TAG_COUNTING, 1000);
				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mGuideHelper = new LoginGuideHelper(this);

		mPhoneNum = getIntent().getStringExtra(PHONE_NUM_TAG);

		setContentView(R.layout.login_check_code_screen);

		((TextView) findViewById(R.id.title_text)).setText("输入验证码");

		View leftButton = findViewById(R.id.title_left_layout);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		mResendButton = (TextView) findViewById(R.id.resend_code_button);
		mResendButton.setEnabled(false);
		mResendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reSend();
			}
		});

		// Runs after mResendButton is found because it writes to it.
		reCount();

		final EditText codeEditView = (EditText) findViewById(R.id.login_username);

		Button nextButton = (Button) findViewById(R.id.next_button);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodUtil.closeInputMethod(v);
				String content = codeEditView.getText().toString().trim();
				loginCheck(content);
			}
		});

		// Posted through mHandler, so focus and the keyboard request run on the main thread 300 ms
		// after creation.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				codeEditView.requestFocus();
				InputMethodUtil.showInputMethod(LoginCheckCodeActivity.this);
			}
		}, 300);
	}

	private void reCount() {
		mHandler.removeMessages(TAG_COUNTING);
		mIndex = 60;
		mResendButton.setEnabled(false);
		mResendButton.setText("重新发送（60）");
		mHandler.sendEmptyMessageDelayed(TAG_COUNTING, 1000);
	}

	private void reSend() {
		// The last argument is true here, as for repeat sends on the login screen.
		new CodeSendAsyncTask(this, "请稍候...", mPhoneNum, true).execute();
	}

	// 检测长度
	private boolean checkCode(String code) {
		boolean result;
		// Checks length only: "12345" fails with a toast and "123456" passes, whatever the
		// characters are.
		if (!TextUtils.isEmpty(code) && code.length() == 6) {
			result = true;
		} else {
			Toaster.getInstance().displayToast("验证码错误");
			result = false;
		}
		return result;
	}

	/*
	 * 验证码格式正确时发起登录
	 */
	private void loginCheck(String content) {
		if (checkCode(content)) {
			new LoginAsyncTask(this, mPhoneNum, content, "登录中，请稍候...")
					.execute();
		}
	}

	@Override
	public void onLoginFinish(Account account) {
		if (account == null) {
			Toaster.getInstance().displayToast("登录失败请重试");
		} else {
			mGuideHelper.checkForLogined(account);
		}
	}

	@Override
	public void onCodeSended(String phoneNum, boolean success) {
		// A failed resend shows nothing and leaves the button as it is.
		if (success) {
			reCount();
		}
	}
}
