/*
 * Second step of posting a good. The user picks brand, condition and price through
 * ValueSelectActivity, while the activity shows the upload progress reported by AvosDataManager
 * and a preview of the first local image. The next button checks the fields and the uploaded URLs,
 * then passes them to PublicGoodDescActivity together with the latest location. A missing list
 * name or an empty path list ends the activity during onCreate. The activity registers as an
 * upload listener in onCreate and unregisters in onDestroy; onLocationChange replaces the stored
 * location.
 */
package com.ixronex.xiandan.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.analytics.Analytics;
import com.ixronex.xiandan.avos.AvosDataManager;
import com.ixronex.xiandan.base.activity.BaseActivity;
import com.ixronex.xiandan.service.LocationManager;
import com.ixronex.xiandan.util.ThreadUtil;
import com.ixronex.xiandan.util.Toaster;

import java.util.ArrayList;
import java.util.List;

public class PublicGoodActivity extends BaseActivity implements LocationManager.LocationChangeListener, 
				AvosDataManager.UPloadListener {
	
    /**
     * Intent extra keys this activity reads from its caller.
     */
    public static final String LIST_NAME = "list_name";
    
    public static final String ALBUM_KEY = "key_album";
    
	/**
	 * Request codes for the three ValueSelectActivity picks, matched in onActivityResult.
	 */
	public static final int REQUEST_CODE_SELECT_BRAND = 0;
	public static final int REQUEST_CODE_SELECT_NEW = 1;
	public static final int REQUEST_CODE_SELECT_PRICE = 2;
	
	private String mListName;
	private String mAlbumId;
	
	private TextView mLabelBrandTextView;
	private TextView mLabelNewTextView;
	private TextView mLabelPriceTextView;
	private String mFirstLocalPath;
	private String mBrandDesc;
	private String mNewDesc;
	/**
	 * Stays 0 until a price is picked, and the next button rejects any value of 0 or less.
	 */
	private long mPrice;
	
	/**
	 * Null when no location is known; coordinates and city are then sent on as null extras.
	 */
	private LocationManager.LocationState mLocationState;
	
	/**
	 * Latest upload snapshot; successed plus failed below count means images are still in flight.
	 */
	private AvosDataManager.UploadState mUploadState;  
	
	private ProgressBar mProgressBar;
	private ImageView mPreviewThumb;
	private AvosDataManager mAvosManager;
	
	/**
	 * Created with the activity on the main thread, so the runnables posted to it can update
	 * views.
	 */
	private Handler mHandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_good_screen);
		
		Intent intent = getIntent();
		mListName = intent.getStringExtra(LIST_NAME);
		mAlbumId = intent.getStringExtra(ALBUM_KEY);
		
		Analytics.publicGoods(this, "addtags", mListName);
		// Without a list name, all further setup is skipped, so view fields and mAvosManager stay
		// null.
		if (mListName == null) {
			this.finish();
		} else {
			View leftView = findViewById(R.id.title_left_layout);
			leftView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					PublicGoodActivity.this.finish();
				}
			});
			TextView title = ((TextView) findViewById(R.id.title_text));
			title.setText("添加标签");
			
			// Posting queues the toast to run after onCreate returns instead of showing it
			// immediately.
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					Toaster.getInstance().displayToast("点击下方按钮添加标签吧");
				}
			});
			
			
			TextView rightText = (TextView) findViewById(R.id.title_right_text);
			rightText.setText("下一步");
			rightText.setVisibility(View.VISIBLE);
			rightText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Checks run in the order brand, condition, price; the first one that fails
					// shows its toast and stops the tap.
					if (mBrandDesc == null) {
						Toaster.getInstance().displayToast("请填写宝贝名称！");
					} else if (mNewDesc == null) {
						Toaster.getInstance().displayToast("请填写成色！");
					} else if (mPrice <= 0) {
						Toaster.getInstance().displayToast("请填写正确的价格，价格不能低于1元！");
					} else {
						// This toast does not end the tap; whether it goes on depends only on the
						// URL list below.
						if (mUploadState.successed + mUploadState.failed < mUploadState.count) {
							Toaster.getInstance().displayToast("图片正在上传中，请稍候...！");
						} 
						
						ArrayList<String> urlList = mAvosManager.getUrls();
						if (urlList == null || urlList.size() == 0) {
							Toaster.getInstance().displayToast("图片上传失败，请退出重试！");
						} else {
							String coordDesc = null;
							String cityDesc = null;
							if (mLocationState != null) {
								// Formats the location as latitude,longitude, for example 30.5 and
								// 114.3 become "30.5,114.3".
								coordDesc = new StringBuilder()
								.append(mLocationState.getLatitude())
								.append(",")
								.append(mLocationState.getLongitude()).toString();
								cityDesc = mLocationState.getCity();
							}
							
							Intent intent = new Intent();
							intent.putExtra(PublicGoodDescActivity.LIST_NAME, mListName);
							intent.putExtra(PublicGoodDescActivity.BRAND_DESC, mBrandDesc);
							intent.putExtra(PublicGoodDescActivity.NEW_DESC, mNewDesc);
							// The price is sent as a decimal string, e.g. 25 becomes "25", which
							// is how PublicGoodDescActivity stores it.
							intent.putExtra(PublicGoodDescActivity.PRICE_DESC, new StringBuilder().append(mPrice).toString());
							intent.putStringArrayListExtra(PublicGoodDescActivity.GOOD_URLS, urlList);
							intent.putExtra(PublicGoodDescActivity.COORD_DESC, coordDesc);
							intent.putExtra(PublicGoodDescActivity.CITY_DESC, cityDesc);
							intent.putExtra(PublicGoodDescActivity.PATH_DESC, mFirstLocalPath);
							intent.putExtra(PublicGoodDescActivity.ALBUM_KEY, mAlbumId);
							
							intent.setClass(PublicGoodActivity.this, PublicGoodDescActivity.class);
							
							startActivity(intent);
						}
					}
				}
			});
			
			// Takes the current location state; later changes arrive through onLocationChange.
			mLocationState = LocationManager.getInstance().requestLocation();
			
			mPreviewThumb = (ImageView) findViewById(R.id.preview_image);
			mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
			mAvosManager = AvosDataManager.getInstance(this);
			// mProgressBar must be assigned first, because setUploadState writes to it; reading
			// the current state before registering shows progress made before this screen opened.
			setUploadState(mAvosManager.getCurrentState());
			mAvosManager.registerListener(this);
			
			List<String> pathList = mAvosManager.getPaths();
			// With no local images there is nothing to preview or post, so the activity closes.
			if (pathList == null || pathList.size() == 0) {
				this.finish();
			} else {
				// The first path is used both for the preview here and, as PATH_DESC, for the
				// thumbnail and sharing in the next steps.
				mFirstLocalPath = pathList.get(0);
				mLabelBrandTextView = (TextView) findViewById(R.id.good_label_name);
				mLabelNewTextView = (TextView) findViewById(R.id.good_label_new);
				mLabelPriceTextView = (TextView) findViewById(R.id.good_label_price);
				
				View brandView = findViewById(R.id.brand_view);
				View newView = findViewById(R.id.new_view);
				View priceView = findViewById(R.id.price_view);
				
				brandView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ValueSelectActivity.selectBrand(PublicGoodActivity.this, REQUEST_CODE_SELECT_BRAND);
					}
				});
				
				newView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ValueSelectActivity.selectNewDesc(PublicGoodActivity.this, REQUEST_CODE_SELECT_NEW);
					}
				});
			
				priceView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ValueSelectActivity.selectPrice(PublicGoodActivity.this, REQUEST_CODE_SELECT_PRICE);
					}
				});
				
				// The file is decoded at a reduced size off the main thread, and the bitmap is posted
				// back through the handler to set it on the view.
				ThreadUtil.executeNoNetwork(new Runnable() {
					
					@Override
					public void run() {
						final Bitmap bitmap = decodePreview(mFirstLocalPath);
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								mPreviewThumb.setImageBitmap(bitmap);
							}
						});
					}
				});
			}
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null when onCreate returned early on a missing list name, since registration never
		// happened.
		if (mAvosManager != null) {
			mAvosManager.unregisterListener(this);
		}
	}
	
	private void setUploadState(AvosDataManager.UploadState uploadState) {
		mUploadState = uploadState;
		// Counts failed uploads as done, so the bar can reach 100 even when some failed; for
		// example, 2 succeeded plus 1 failed of 4 gives 75.
		int progress = (int) ((uploadState.successed + uploadState.failed) * 100f / uploadState.count);
		mProgressBar.setProgress(progress);
	}
	
	/**
	 * Doubles the sample size while half of either dimension at that size would still be at least
	 * the screen width. For example, a 4000x3000 file on a 1080-pixel-wide screen stops at 2 (1000
	 * and 750 are below 1080) and decodes to 2000x1500. Math.max keeps the limit at 1 or more.
	 */
	private Bitmap decodePreview(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int maxSize = Math.max(1, getResources().getDisplayMetrics().widthPixels);
		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= maxSize
				|| options.outHeight / (sampleSize * 2) >= maxSize) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks leave the earlier value and label unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_SELECT_BRAND:
				// Every pick returns its value in the "data_value" extra.
				mBrandDesc  = data.getStringExtra("data_value");
				mLabelBrandTextView.setText(mBrandDesc);
				break;
			case REQUEST_CODE_SELECT_NEW:
				mNewDesc = data.getStringExtra("data_value");
				mLabelNewTextView.setText(mNewDesc);
				break;
			case REQUEST_CODE_SELECT_PRICE:
				String priceDesc = data.getStringExtra("data_value");
				// The returned string must be a decimal integer; Long.valueOf throws on anything
				// else.
				mPrice = Long.valueOf(priceDesc);
				mLabelPriceTextView.setText(String.format(this.getResources()
						.getString(R.string.feed_good_price), mPrice));
				break;
			}
		}
	}


	@Override
	public void onLocationChange(LocationManager.LocationState locationState) {
		// Replaces the stored location used when the next button builds the coordinates and city.
		mLocationState = locationState;
	}


	@Override
	public void onUploadProgress(AvosDataManager.UploadState uploadState) {
		// Each upload progress callback refreshes the stored state and the progress bar.
		setUploadState(uploadState);
	}
}
