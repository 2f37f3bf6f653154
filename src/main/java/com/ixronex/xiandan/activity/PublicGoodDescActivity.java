/*
 * Final step of posting a good. The activity reads the values PublicGoodActivity put in the
 * intent, asks for a free-text description and submits everything through PublicGoodAsyncTask.
 * onPublicGoodFinish then either opens TabMainActivity, with share data when the server returned a
 * good, or shows a failure toast. It also decodes a small thumbnail of the first local image off
 * the main thread and opens the keyboard after a short delay.
 */
package com.ixronex.xiandan.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.activity.util.WeixinShareUtil;
import com.ixronex.xiandan.analytics.Analytics;
import com.ixronex.xiandan.asynctask.PublicGoodAsyncTask;
import com.ixronex.xiandan.base.activity.BaseActivity;
import com.ixronex.xiandan.client.entity.Feed;
import com.ixronex.xiandan.client.entity.PublicGood;
import com.ixronex.xiandan.util.InputMethodUtil;
import com.ixronex.xiandan.util.ThreadUtil;
import com.ixronex.xiandan.util.Toaster;

import java.util.List;

public class PublicGoodDescActivity extends BaseActivity implements PublicGoodAsyncTask.PublicgoodCallback {

    /**
     * These keys must match the ones PublicGoodActivity writes; LIST_NAME and ALBUM_KEY have the
     * same values as its own keys.
     */
    public static final String LIST_NAME = "list_name";
	public static final String BRAND_DESC = "brand_desc";
	public static final String NEW_DESC = "new_desc";
	public static final String PRICE_DESC = "price_desc";
	public static final String COORD_DESC = "coord_desc";
    public static final String CITY_DESC = "city_desc";
	public static final String PATH_DESC = "path_desc";
	public static final String ALBUM_KEY = "key_album";
	
	public static final String GOOD_URLS = "good_urls";
	private String mListName;
	private String mBrandDesc;
	private String mNewDesc;
	/**
	 * Kept as the string it was received as, and passed to the task unchanged.
	 */
	private String mPrice;
	private List<String> mUrls;
	private String mCoords;
	
	private String mCity;
	
	private String mFirstLocalPath;
	private String mAlbumId;
	
	private TextView mDescTextView;
	private ImageView mGoodThumbView;
	
	private Handler mHandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_good_desc_screen);
		// Must run before the analytics call, which reads mListName.
		initData();
		Analytics.publicGoods(this, "addsummary", mListName);
		
		View leftView = findViewById(R.id.title_left_layout);
		leftView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PublicGoodDescActivity.this.finish();
			}
		});
		TextView title = ((TextView) findViewById(R.id.title_text));
		title.setText("填写描述");
		
		mGoodThumbView = (ImageView) findViewById(R.id.good_thumb);
		mDescTextView = (TextView) findViewById(R.id.good_desc);
		
		Button submitButton = (Button) findViewById(R.id.send_submit);
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String desc = mDescTextView.getText().toString().trim();
				// The text is trimmed first, so a description of only whitespace is rejected.
				if (TextUtils.isEmpty(desc)) {
					Toaster.getInstance().displayToast("请填写宝贝描述！");
				} else {
					hideSoftKeyboard();
					// The task takes the loading message and then the fields in this positional
					// order, so a change to its constructor must keep them aligned.
					new PublicGoodAsyncTask(PublicGoodDescActivity.this, "发布中，请稍候...",
							mBrandDesc, mNewDesc, mListName, mPrice, desc, mUrls, mCoords, 
							mCity, mAlbumId).execute();
				}
			}
		});
		
		// Waits 300 ms before opening the keyboard for the description field.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				InputMethodUtil.showInputMethod(PublicGoodDescActivity.this);
			}
		}, 300);
		
		ThreadUtil.executeNoNetwork(new Runnable() {
			
			@Override
			public void run() {
				// Read only the bounds first to pick a sample size for a ~256px thumbnail
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(mFirstLocalPath, opts);
				
				int width = opts.outWidth;
				int height = opts.outHeight;
				
				// Divides each side by 256 and rounds, then uses the smaller factor so the shorter
				// side stays near 256 pixels; for example, 3000x4000 gives 12 and 16, so the
				// sample size is 12. A side under 128 pixels rounds to 0, which is raised to 1.
				int widthReduce = (int) Math.round(width / 256.0);
				int heightReduce = (int) Math.round(height/ 256.0);
				int minReduce = Math.min(widthReduce, heightReduce);
				if (minReduce < 1) {
					minReduce = 1;
				}
				
				opts.inJustDecodeBounds = false;
				opts.inSampleSize = minReduce;
				
				final Bitmap bitmap = BitmapFactory.decodeFile(mFirstLocalPath, opts);
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						mGoodThumbView.setImageBitmap(bitmap);
					}
				});
			}
		});
	}
	
	private void initData() {
		Intent intent = getIntent();
		mListName = intent.getStringExtra(LIST_NAME);
		mBrandDesc = intent.getStringExtra(BRAND_DESC);
		mNewDesc = intent.getStringExtra(NEW_DESC);
		mPrice = intent.getStringExtra(PRICE_DESC);
		mUrls = intent.getStringArrayListExtra(GOOD_URLS);
		mCoords = intent.getStringExtra(COORD_DESC);
		mCity = intent.getStringExtra(CITY_DESC);
		mFirstLocalPath = intent.getStringExtra(PATH_DESC);
		mAlbumId = intent.getStringExtra(ALBUM_KEY);
	}


    @Override
    public void onPublicGoodFinish(PublicGood publicGood){
    	// A null result means publishing failed; the user stays here and can submit again.
    	if (publicGood != null) {
			Intent intent = new Intent();
	        intent.setClass(this, TabMainActivity.class);
	        // Share extras and the posting purpose are added only when a good came back; otherwise
	        // TabMainActivity opens without them.
	        if (publicGood.good != null) {
	        	Feed.Good good = publicGood.good;
	        	intent.putExtra(TabMainActivity.PURPOSE_TAG, TabMainActivity.PURPOSE_PUBLIC_GOOD);
		        intent.putExtra("SHARE_LOCAL_PATH", mFirstLocalPath);
		        WeixinShareUtil.ShareBean shareBean = new WeixinShareUtil.ShareBean();
		        shareBean.title = good.shareTitle;
		        shareBean.message = good.shareDesc;
		        shareBean.url = good.shareUrl;
				intent.putExtra("SHARE_BEAN", shareBean);
				intent.putExtra("SHARE_FRIEND_COUNT",
						publicGood.friendCount);
	        }
	        // If TabMainActivity is already in the back stack, CLEAR_TOP closes the activities
	        // above it, including these posting screens.
	        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        this.startActivity(intent);
		} else {
			Toaster.getInstance().displayToast("发布失败，请重试!");
		}
	}
}
