/*
 * Lets the user fill in or change a display name, company and avatar, then sends them to the
 * profile API. Picking a photo in the camera screen starts an AVFile upload at once, and pressing
 * next starts a fresh upload and queues an UpdateRunnable on a worker thread. That runnable waits
 * on the CountDownLatch the upload callback counts down, calls updateProfile with the uploaded
 * URL, and posts the outcome to mHandler. On the main thread the handler dismisses the dialog and
 * either returns a refresh result or passes the account to LoginGuideHelper. mUrl, mPhotoResult
 * and mCountLatch are shared between the upload callback, the worker and the UI thread.
 */
package com.ixronex.xiandan.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.ProgressCallback;
import com.avos.avoscloud.SaveCallback;
import com.ixronex.xiandan.R;
import com.ixronex.xiandan.activity.camera.CameraActivity;
import com.ixronex.xiandan.activity.util.LoginGuideHelper;
import com.ixronex.xiandan.base.activity.BaseActivity;
import com.ixronex.xiandan.base.dialog.SafeProgressDialog;
import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.client.exception.XDException;
import com.ixronex.xiandan.manager.ApiManager;
import com.ixronex.xiandan.manager.IMMessageManager;
import com.ixronex.xiandan.manager.XDImageLoader;
import com.ixronex.xiandan.setting.XDSettings;
import com.ixronex.xiandan.util.InputMethodUtil;
import com.ixronex.xiandan.util.ThreadUtil;
import com.ixronex.xiandan.util.Toaster;

import java.io.File;
import java.util.concurrent.CountDownLatch;

public class InfoAdditionalActivity extends BaseActivity {

	/**
	 * Set from the "to_modify" extra; after a successful save, true finishes with a refresh result
	 * and false continues the login guide.
	 */
	private boolean mToModify;

	private SafeProgressDialog mDialog;

	private EditText mNameEditView;

	private TextView mCompanyTextView;

	private LoginGuideHelper mGuideHelper;

	private final static int HANDLER_TAG_FAILED = 0;
	private final static int HANDLER_TAG_SUCCESS = 1;

	private ImageView mThumbView;

	/**
	 * Created with the activity, so it runs on the main thread and applies worker results to views
	 * there; on success msg.obj carries the saved Account.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 修改失败
			case HANDLER_TAG_FAILED:
				if (mDialog != null) {
					mDialog.dismiss();
				}
				Toaster.getInstance().displayToast("提交失败，请重试");

				break;
			case HANDLER_TAG_SUCCESS:
				if (mDialog != null) {
					mDialog.dismiss();
				}
				Account user = (Account) msg.obj;
				if (mToModify) {
					modifyFinish();
				} else {
					goNext(user);
				}
				break;
			default:
				break;
			}
		}

	};

	private Bitmap mUserBitmap;

	private Account mUser;

	private File mPhotoFile;

	/**
	 * Runs off the UI thread because it blocks on the upload latch and makes a network call; with
	 * no photo chosen mCountLatch is null and it proceeds at once with the current mUrl.
	 */
	class UpdateRunnable implements Runnable {

		private String mName;
		private String mCompany;

		public UpdateRunnable(String name, String company) {
			mName = name;
			mCompany = company;
		}

		@Override
		public void run() {
			// Waits for the upload started just before in updateProfile; an interrupt is only
			// logged and the current mPhotoResult is used.
			if (mCountLatch != null) {
				try {
					mCountLatch.await();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// False when the upload reported an error or threw during setup, so the profile is not
			// sent.
			if (!mPhotoResult) {
				mHandler.sendEmptyMessage(HANDLER_TAG_FAILED);
			} else {
				try {
					Account account = ApiManager.getInstance().api
							.updateProfile(mName, mCompany, mUrl);
					// The stored account and the IM session name are updated before the UI is told
					// of success.
					XDSettings.getInstance().setAccount(account);

					IMMessageManager manager = IMMessageManager.getInstance();
					manager.initNameSession(account.nick);
					mHandler.sendMessage(mHandler.obtainMessage(
							HANDLER_TAG_SUCCESS, account));
				} catch (XDException e) {
					mHandler.sendEmptyMessage(HANDLER_TAG_FAILED);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_add_info_screen);
		// Defaults to false, the first-time profile path.
		mToModify = getIntent().getBooleanExtra("to_modify", false);

		mGuideHelper = new LoginGuideHelper(this);

		mUser = XDSettings.getInstance().getAccount();// 取得当前User

		((TextView) findViewById(R.id.title_text)).setText("填写个人资料");

		initLayout();
		// Runs after initLayout because it writes into the views found there.
		setData();
	}

	private void initLayout() {
		View leftButton = findViewById(R.id.title_left_layout);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		mThumbView = (ImageView) findViewById(R.id.user_photo);
		mThumbView.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(InfoAdditionalActivity.this,
						CameraActivity.class);
				intent.putExtra("key_Mode",
						CameraActivity.Mode.PHOTO.toString());
				// Request code 0 is handled by the avatar branch of onActivityResult.
				startActivityForResult(intent, 0);
			}
		});
		mNameEditView = (EditText) findViewById(R.id.login_username);
		mCompanyTextView = (TextView) findViewById(R.id.login_company);
		View companyView = findViewById(R.id.company_layout);
		companyView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 1 is handled by the company branch of onActivityResult.
				ValueSelectActivity.selectCompany(InfoAdditionalActivity.this,
						1);
			}
		});

		TextView nextButton = (TextView) findViewById(R.id.next_button);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodUtil.closeInputMethod(v);
				// Trimmed, so a name of only spaces counts as empty and is rejected in
				// updateProfile.
				String name = mNameEditView.getText().toString().trim();
				String company = mCompanyTextView.getText().toString().trim();
				updateProfile(name, company);
			}
		});
	}

	/**
	 * Only the name is required; the company may be empty. The dialog is shown before any work
	 * starts and the handler dismisses it on either outcome.
	 */
	private void updateProfile(String name, String company) {

		if (TextUtils.isEmpty(name)) {
			Toaster.getInstance().displayToast("请填写姓名");
		} else {
			mDialog = new SafeProgressDialog(InfoAdditionalActivity.this, "",
					"提交中...", true, false, null);
			mDialog.show();
			// Called before the runnable is queued so mCountLatch already holds this upload's
			// latch when the runnable reads it.
			uploadPhoto();
			ThreadUtil.execute(new UpdateRunnable(name, company));
		}

	}

	private void setData() {
		if (mUser != null) {
			if (mUser.nick != null) {
				mNameEditView.setText(mUser.nick);
				try {
					int lenght = mUser.nick.length();
					// Puts the cursor after the prefilled nick.
					mNameEditView.setSelection(lenght);
				} catch (Exception e) {
				}
			}
			if (mUser.company != null) {
				mCompanyTextView.setText(mUser.company);
			}
			if (mUser.avatar != null) {
				loadUserThumb(mUser.avatar);
			}
		}
	}

	/**
	 * Fetches the remote avatar on a worker thread; it is shown only if mNewSet is still false, so
	 * it never replaces a photo the user picked meanwhile.
	 */
	private void loadUserThumb(final String url) {
		ThreadUtil.execute(new Runnable() {
			public void run() {
				final Bitmap b = XDImageLoader.getInstance().loadUserImage(url);
				if (b != null) {
					mHandler.post(new Runnable() {
						public void run() {
							if (!mNewSet) {
								setUserThumb(b);
							}
						}
					});
				}
			}
		});
	}

	private void loadLocalUserThumb(final File file) {
		ThreadUtil.executeNoNetwork(new Runnable() {
			public void run() {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// First pass reads only the dimensions, without allocating pixels.
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(file.getAbsolutePath(), opts);

				int oriWidth = opts.outWidth;
				int oriHeight = opts.outHeight;
				// For example 1024x768 gives round(4.0)=4 and round(3.0)=3, so inSampleSize is 3;
				// the smaller factor keeps the shorter side near 256 pixels. A side under 128
				// pixels rounds to 0, which decodes at full size.
				int sampleWidth = (int) Math.round(oriWidth / 256.0);
				int sampleHeight = (int) Math.round(oriHeight / 256.0);
				int inSampleSize = Math.min(sampleWidth, sampleHeight);

				BitmapFactory.Options opts1 = new BitmapFactory.Options();
				opts1.inSampleSize = inSampleSize;

				final Bitmap b = BitmapFactory.decodeFile(
						file.getAbsolutePath(), opts1);
				if (b != null) {
					mHandler.post(new Runnable() {
						public void run() {
							setUserThumb(b);
						}
					});
				}
			}
		});
	}

	/**
	 * Recycles the previous bitmap before swapping since only mThumbView shows it; null input
	 * leaves the view unchanged.
	 */
	private void setUserThumb(Bitmap bitmap) {
		if (bitmap != null) {
			if (mUserBitmap != null) {
				mUserBitmap.recycle();
			}
			mUserBitmap = bitmap;
			mThumbView.setImageBitmap(mUserBitmap);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled results leave the fields as they were.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case 1:
				// The selected value returned by ValueSelectActivity.
				String company = data.getStringExtra("data_value");
				mCompanyTextView.setText(company);
				break;
			case 0: {// 头像
				String filePath = data.getStringExtra("photo_url");
				File file = new File(filePath);
				// A missing file is ignored; otherwise mNewSet blocks a pending remote avatar, a
				// scaled preview is shown and the upload starts right away.
				if (file.exists()) {
					mPhotoFile = file;
					mNewSet = true;
					loadLocalUserThumb(file);
					uploadPhoto();
				}
				break;
			}
			default:
				break;
			}
		}
	}

	private void modifyFinish() {
		Intent intent = new Intent();
		intent.putExtra("refresh_account", true);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void goNext(Account user) {
		mGuideHelper.checkForInfoAdded(user);
	}

	private String mUrl;
	private CountDownLatch mCountLatch;
	/**
	 * Volatile because the upload callback writes it and the worker thread reads it.
	 */
	private volatile boolean mPhotoResult = true;
	private boolean mNewSet;

	/**
	 * Does nothing without mPhotoFile; each call resets mPhotoResult, replaces mCountLatch and
	 * starts a new background save.
	 */
	private void uploadPhoto() {
		if (mPhotoFile != null) {
			mPhotoResult = true;
			try {

				mCountLatch = new CountDownLatch(1);
				// Kept locally so the callback can tell whether a later call has replaced the
				// field.
				final CountDownLatch latch = mCountLatch;
				final AVFile file = AVFile.withAbsoluteLocalPath(
						mPhotoFile.getName(), mPhotoFile.getAbsolutePath());
				file.saveInBackground(new SaveCallback() {

					@Override
					public void done(AVException error) {
						// A superseded upload only releases its own latch, leaving mUrl and
						// mPhotoResult to the newest upload.
						if (latch != mCountLatch) {
							latch.countDown();
							return;
						}
						if (error == null) {
							mUrl = file.getUrl();
							latch.countDown();
						} else {
							mPhotoResult = false;
							latch.countDown();
						}
					}
				}, new ProgressCallback() {

					@Override
					public void done(Integer arg0) {
					}
				});
			} catch (Exception e) {
				// Setup failure marks the result failed and releases the latch so the waiting
				// runnable is not left blocked.
				mPhotoResult = false;
				mCountLatch.countDown();
			}
		}

	}
}
