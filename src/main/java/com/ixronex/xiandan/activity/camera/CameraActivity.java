/*
 * Full-screen camera screen with two modes. PHOTO returns one picture to the caller, and PUBLISH
 * collects pictures into a panel and then opens the publish screen. initData reads mode, album id
 * and list name from the intent, and it must run before initLayout, which branches on mMode. A
 * shutter press goes through CameraHelper, onPictureTaken and CropCameraImageTask into
 * onCropCameraImageResult. A gallery pick goes through CropImageActivity, onActivityResult and
 * ScaleBitmapTask into onScaleFinish. Both paths either finish with a "photo_url" extra in PHOTO
 * mode or add the picture to the panel in PUBLISH mode.
 */
package com.ixronex.xiandan.activity.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.activity.CropImageActivity;
import com.ixronex.xiandan.activity.PublicGoodActivity;
import com.ixronex.xiandan.analytics.Analytics;
import com.ixronex.xiandan.avos.AvosDataManager;
import com.ixronex.xiandan.base.activity.BaseActivity;
import com.ixronex.xiandan.setting.XDSettings;
import com.ixronex.xiandan.util.Toaster;

import java.io.File;

public class CameraActivity extends BaseActivity implements
		CameraHelper.CameraOperationListener,
		CropCameraImageTask.CropCameraImageCallBack,
		ScaleBitmapTask.ScaleBitmapCallBack,
		CreatePreviewBitmapTask.CreatePreviewBitmapCallBack {

	/**
	 * PUBLISH is the default, and initData falls back to it when the extra is missing or not a
	 * valid name.
	 */
	public static enum Mode {
		PHOTO, PUBLISH
	}

	public static final int REQUEST_CODE_CROP = 0;

	/**
	 * ALBUM_KEY and LIST_NAME are read from the incoming intent and passed on to
	 * PublicGoodActivity when publishing.
	 */
	public static final String ALBUM_KEY = "key_album";

	public static final String MODE_KEY = "key_Mode";

	public static final String LIST_NAME = "list_name";

	private CameraHelper mCameraHelper;

	private String mAlbumId;

	private Mode mMode = Mode.PUBLISH;

	private ViewGroup mDescViewGroup;

	private TextView mFinishButton;

	private ImageView mFlashButton;

	private ImageView mShutterButton;

	private ImageView mGalleryButton;

	private ImageView mSwitchButton;

	private ImageView mPreivewImage;

	private ImageView mPreviewOkButton;

	private ImageView mPreviewBackButton;

	private View mPreviewLayout;

	private PannelLayout mPannelLayout;

	private CameraTour mCameraTour;

	private View mTopView;

	private static final String TAG = CameraActivity.class.getSimpleName();

	private String mListName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this comes ahead of
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		AvosDataManager.getInstance(this).reset();
		setContentView(R.layout.camera_screen_new);
		SurfaceView preview = (SurfaceView) findViewById(R.id.camera_preview);
		// The helper is built before initLayout, which asks it whether a second camera exists.
		mCameraHelper = new CameraHelper(this, preview.getHolder());
		initData();
		initLayout();
		XDSettings setting=XDSettings.getInstance();
		// The hint toast appears only the first time in PUBLISH mode; the seen flag is stored
		// before it is shown.
		if(mMode == Mode.PUBLISH && !setting.seenCameraTour()){
			setting.setSeenCameraTour();
			Toaster.getInstance().displayToast(R.string.public_camera_leading_text);
		}
		if (mMode == Mode.PUBLISH){
			Analytics.publicGoods(this, "camera", mListName);//统计
		}
	}

	@Override
	public void onBackPressed() {
		// While a preview is open, Back closes it and restarts the camera preview instead of
		// leaving the screen.
		if (mPreviewLayout.getVisibility() == View.VISIBLE) {
			hidePreivewView();
			mCameraHelper.restartPreview();
		} else
			super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Canceled or failed results are ignored.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case REQUEST_CODE_CROP: {
				String path = data.getStringExtra("cropped_image_path");
				File file = new File(path);
				if (!file.exists()) {
					Toaster.getInstance().displayToast(
							R.string.camera_pic_save_failed);
				} else {
					// PHOTO returns the cropped file at once; PUBLISH scales it in the background,
					// and onScaleFinish adds it to the panel.
					if (mMode == Mode.PHOTO) {
						Intent intent = new Intent();
						intent.putExtra("photo_url",
								file.getAbsolutePath());
						setResult(RESULT_OK, intent);
						finish();
					} else {
						new ScaleBitmapTask(this, file, getResources()
								.getString(R.string.camera_pic_saving))
								.execute();
					}
				}

			}
				break;

			default:
				break;
			}
		}
	}

	private void initData() {
		try {
			Intent intent = getIntent();
			mListName = intent.getStringExtra(LIST_NAME);
			mAlbumId = intent.getStringExtra(ALBUM_KEY);
			String modeString = intent.getStringExtra(MODE_KEY);
			// valueOf throws on a null or unknown name, and the catch then falls back to PUBLISH;
			// the list name and album id read earlier are kept.
			mMode = Mode.valueOf(modeString);
		} catch (Exception e) {
			Log.e(TAG, "Invalid browse mode, or browse mode extra not specified");
			mMode = Mode.PUBLISH;
		}
	}

	private void initLayout() {
		mDescViewGroup = (ViewGroup) findViewById(R.id.pic_desc);
		// In PHOTO mode the description bar is hidden. In PUBLISH mode tapping it shows the camera
		// tour, which is created on first use and reused afterwards.
		if(mMode == Mode.PHOTO){
			mDescViewGroup.setVisibility(View.GONE);
		}else{
			mDescViewGroup = (ViewGroup) findViewById(R.id.pic_desc);
			mDescViewGroup.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mCameraTour == null) {
						mCameraTour = new CameraTour(CameraActivity.this,
								mDescViewGroup);
					}
					mCameraTour.showAtLocation(mDescViewGroup,
							Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			});
		}
		
		mTopView = findViewById(R.id.camera_top_operation_layout);

		ImageView closeButton = (ImageView) findViewById(R.id.camera_close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		// camera button
		mShutterButton = (ImageView) findViewById(R.id.camera_capture_button);
		mShutterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A full panel blocks new shots; the gallery button applies the same check.
				if (mPannelLayout.isAddedFull()) {
					Toaster.getInstance().displayToast(
							R.string.camera_pic_max_count_limit);
					return;
				}
				mCameraHelper.clickShutterButton();
			}
		});

		mFlashButton = (ImageView) findViewById(R.id.camera_flash);
		mFlashButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCameraHelper.clickFlashButton();

			}
		});

		mSwitchButton = (ImageView) findViewById(R.id.camera_switch);

		// On a single-camera device the switch button is hidden and never wired.
		if (!mCameraHelper.isDoubleCamera()) {
			mSwitchButton.setVisibility(View.GONE);
		} else {
			mSwitchButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mCameraHelper.switchCamera();
				}
			});
		}

		mPannelLayout = (PannelLayout) findViewById(R.id.pic_pannel_layout);
		mFinishButton = (TextView) findViewById(R.id.camera_finish);
		// Only PUBLISH wires the finish button and the panel listeners; PHOTO hides the finish
		// button.
		if(mMode == Mode.PUBLISH){
			mFinishButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// An empty panel blocks publishing. Otherwise PublicGoodActivity opens with
					// the album and list name, and this screen stays open.
					if (mPannelLayout.isEmpty()) {
						Toaster.getInstance().displayToast(
								R.string.camera_pic_min_count_limit);
						return;
					}
					Intent intent = new Intent();
					intent.putExtra(CameraActivity.ALBUM_KEY, mAlbumId);
					intent.putExtra(CameraActivity.LIST_NAME, mListName);
					intent.setClass(CameraActivity.this, PublicGoodActivity.class);
					startActivity(intent);
				}
			});
			mPannelLayout
					.setOnPannelItemClickListener(new PannelLayout.OnPannelItemClickListener() {

						@Override
						public void onPannelItemClick(String path) {
							new CreatePreviewBitmapTask(CameraActivity.this,
									path, getResources().getString(
											R.string.camera_preview_loading))
									.execute();

						}

						@Override
						public void onCountChangeListener(int count) {
							// For example, a count of 2 shows "完成(2/4)". The description bar
							// returns only when the panel becomes empty again.
							mFinishButton.setText("完成(" + count + "/4)");
							if(count == 0){
								mDescViewGroup.setVisibility(View.VISIBLE);
							}else{
								if(mDescViewGroup.getVisibility() != View.GONE){
									mDescViewGroup.setVisibility(View.GONE);
								}
							}
						}
					});
		}else{
			mFinishButton.setVisibility(View.GONE);
		}

		mGalleryButton = (ImageView) findViewById(R.id.camera_galley_button);
		mGalleryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mPannelLayout.isAddedFull()) {
					Toaster.getInstance().displayToast(
							R.string.camera_pic_max_count_limit);
					return;
				}

				Intent intent = new Intent();
				intent.setClass(CameraActivity.this, CropImageActivity.class);

				startActivityForResult(intent, REQUEST_CODE_CROP);
			}

		});

		mPreviewLayout = (View) findViewById(R.id.preview_image_layout);
		mPreivewImage = (ImageView) findViewById(R.id.preview_image);
		mPreviewOkButton = (ImageView) findViewById(R.id.preview_ok);
		mPreviewBackButton = (ImageView) findViewById(R.id.preview_back);
		mPreviewBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hidePreivewView();
			}
		});

	}

	/**
	 * Restores the camera controls. The preview widgets become INVISIBLE rather than GONE, so the
	 * layout keeps their space.
	 */
	private void hidePreivewView() {
		mTopView.setVisibility(View.VISIBLE);
		mShutterButton.setVisibility(View.VISIBLE);
		mPannelLayout.setVisibility(View.VISIBLE);
		mGalleryButton.setVisibility(View.VISIBLE);
		mFinishButton.setVisibility(View.VISIBLE);
		mPreviewLayout.setVisibility(View.INVISIBLE);
		mPreviewBackButton.setVisibility(View.INVISIBLE);
		mPreviewOkButton.setVisibility(View.INVISIBLE);
	}

	private void showPreviewView(Bitmap bitmap) {
		// A null bitmap from the preview task leaves the screen unchanged.
		if (bitmap != null) {

			mTopView.setVisibility(View.INVISIBLE);
			mShutterButton.setVisibility(View.INVISIBLE);
			mPannelLayout.setVisibility(View.INVISIBLE);
			mFinishButton.setVisibility(View.INVISIBLE);
			mGalleryButton.setVisibility(View.INVISIBLE);

			mPreviewBackButton.setVisibility(View.VISIBLE);
			mPreviewLayout.setVisibility(View.VISIBLE);
			mPreviewOkButton.setVisibility(View.VISIBLE);
			mPreivewImage.setImageBitmap(bitmap);
			// The OK button only closes the preview, the same as the back button.
			mPreviewOkButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					hidePreivewView();
				}
			});
		}
	}

	@Override
	public void onPreviewSizeChanged(int height, int width) {
		PreviewFrameLayout layout = (PreviewFrameLayout) findViewById(R.id.camera_preview_layout);
		// The ratio is height over width; for example, 720 and 1280 give 0.5625.
		layout.setAspectRatio((double) height / width, 1.0);
	}

	/**
	 * All capture controls are switched together; onCropCameraImageResult turns them back on.
	 */
	@Override
	public void onEnableCameraControls(boolean isEnable) {
		mGalleryButton.setEnabled(isEnable);
		mShutterButton.setEnabled(isEnable);
		mFinishButton.setEnabled(isEnable);
		mSwitchButton.setEnabled(isEnable);
		mFlashButton.setEnabled(isEnable);
	}

	@Override
	public void onFlashStateChanged(boolean isOpen) {
		if (isOpen) {
			mFlashButton.setImageResource(R.drawable.camera_flash_butto_enable);
		} else {
			mFlashButton
					.setImageResource(R.drawable.camera_flash_button_disenable);
		}
	}

	@Override
	public void onPictureTaken(byte[] jpegData) {
		// The crop task receives the JPEG bytes together with the picture size and whether the
		// front camera took the shot.
		new CropCameraImageTask(this, mCameraHelper.getPicSize(),
				mCameraHelper.isFrontCamera(), jpegData, getResources()
						.getString(R.string.camera_pic_saving)).execute();
	}

	@Override
	public void onCropCameraImageResult(File resultFile,
			Bitmap previewBitmap) {
		// Controls and preview are restored before the result is checked, so a failed crop still
		// leaves the camera usable.
		onEnableCameraControls(true);
		mCameraHelper.restartPreview();
		// The file must exist and a preview bitmap must be present; otherwise nothing is returned
		// or added.
		if (resultFile != null && resultFile.exists()
				&& previewBitmap != null) {
			if (mMode == Mode.PHOTO) {
				Intent intent = new Intent();
				intent.putExtra("photo_url",
						resultFile.getAbsolutePath());
				setResult(RESULT_OK, intent);
				finish();
			} else {
				mPannelLayout.addPicView(resultFile.getName(),
						resultFile.getAbsolutePath(), previewBitmap);
			}
		}
	}

	@Override
	public void onScaleFinish(Bitmap bitmap, File file) {
		// A null bitmap means the scaled picture is not added to the panel.
		if (bitmap != null) {
			mPannelLayout.addPicView(file.getName(), file.getAbsolutePath(),
					bitmap);
		}
	}

	@Override
	public void onCreatePreviewFinish(Bitmap bitmap) {
		showPreviewView(bitmap);
	}
}
