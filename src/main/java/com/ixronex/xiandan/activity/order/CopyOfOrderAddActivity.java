/*
 * Shows an order confirmation screen where the buyer checks the seller, item and price, picks a
 * shipping address and leaves a note for the seller. The order arrives either as an order number,
 * which is fetched through OrderDetailAsyncTask, or as a ready OrderEntry in the intent. Loaded
 * orders whose status is not 1 are forwarded to OrderDetailActivity instead of being shown. The
 * confirm button sends the order number, address fields and trimmed note through
 * OrderSureAsyncTask. On success it opens the detail screen and closes this one. mAddress is the
 * address the confirm button submits; it is set only by initAddressData.
 */
package com.ixronex.xiandan.activity.order;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.activity.util.ListEmptyView;
import com.ixronex.xiandan.asynctask.OrderDetailAsyncTask;
import com.ixronex.xiandan.asynctask.OrderSureAsyncTask;
import com.ixronex.xiandan.base.activity.BaseActivity;
import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.client.entity.Feed;
import com.ixronex.xiandan.client.entity.OrderEntry;
import com.ixronex.xiandan.manager.XDImageLoader;
import com.ixronex.xiandan.util.ThreadUtil;
import com.ixronex.xiandan.util.Toaster;

public class CopyOfOrderAddActivity extends BaseActivity implements
		OrderSureAsyncTask.OrderSureCallback,
		OrderDetailAsyncTask.OrderDetailLoadCallback {
	/**
	 * Intent extra key for an order number; when present it wins over ORDER_DATA_KEY and the order
	 * is reloaded from the server.
	 */
	public static final String ORDER_NO_KEY = "order_no_key";
	/**
	 * Intent extra key for a serialized OrderEntry, used directly only when no order number was
	 * passed.
	 */
	public static final String ORDER_DATA_KEY = "order_data_key";
	/**
	 * Shared by the address list and address add screens, so both results reach the same branch in
	 * onActivityResult.
	 */
	private static final int REQUEST_CODE_SELECT_ADDRESS = 0;

	private String mOrderNo;
	private OrderEntry mOrderEntry;
	/**
	 * Visible window frame from the previous layout pass, compared against the new one to tell
	 * keyboard open from close.
	 */
	private Rect mSizeRect;
	private Account mOtherUser;
	private Account mSelfUser;
	private OrderEntry.Address mAddress;

	private TextView addressEmptyText;
	private View addressLayout;
	private View addressContentLayout;
	private TextView buyerNameText;
	private TextView buyerMobileText;
	private TextView buyerAddressText;

	private ImageView ownerThumbView;
	private TextView ownerNameText;
	private TextView ownerLocationText;

	private ImageView goodThumbView;
	private TextView goodNameText;
	private TextView goodNewText;
	private TextView goodPriceText;

	private EditText wordsEditText;
	private Button mSureButton;
	private TextView mPriceText;

	private View mTitleView;
	private View mContentView;
	private ListEmptyView mListEmptyView;

	private Handler mHandler = new Handler();
	private XDImageLoader mImageLoader;
	private View mBottomLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.order_add_screen);

		Intent intent = getIntent();
		if (intent.hasExtra(ORDER_NO_KEY)) {
			mOrderNo = intent.getStringExtra(ORDER_NO_KEY);
		}

		if (intent.hasExtra(ORDER_DATA_KEY)) {
			mOrderEntry = (OrderEntry) intent
					.getSerializableExtra(ORDER_DATA_KEY);
		}

		mTitleView = findViewById(R.id.title_layout);
		// Hide the bottom bar while the soft keyboard shrinks the visible window
		mTitleView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						final Rect r = new Rect();
						mTitleView.getWindowVisibleDisplayFrame(r);

						// Only a changed frame is judged. preSize is the old bottom minus the new
						// top. Closed to open: old bottom 1920, new frame 50..1100 gives preSize
						// 1870 > height 1050, so the bar hides. Open to closed: old bottom 1100,
						// new frame 50..1920 gives preSize 1050 <= height 1870, so it shows. On
						// the first pass mSizeRect is null, preSize is 0, and the bar is visible.
						if (!r.equals(mSizeRect)) {
							int preSize = 0;
							if (mSizeRect != null) {
								preSize = mSizeRect.bottom - r.top;
							}
							if (r.bottom - r.top >= preSize) {
								mBottomLayout.setVisibility(View.VISIBLE);
							} else {
								mBottomLayout.setVisibility(View.GONE);
							}
						}

						mSizeRect = r;
					}
				});
		((TextView) findViewById(R.id.title_text)).setText("确认订单");
		View leftButton = findViewById(R.id.title_left_layout);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The retry click on the empty view reloads by mOrderNo, so retry only makes sense on the
		// order-number path.
		mListEmptyView = new ListEmptyView(findViewById(R.id.empty_layout),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadOrderData(mOrderNo);
					}
				});
		mContentView = findViewById(R.id.content_layout);
		mBottomLayout = findViewById(R.id.bottom_layout);

		mImageLoader = XDImageLoader.getInstance();
		// initLayout must run before either branch below, since both end in setOrderData, which
		// writes into the views it looks up.
		initLayout();
		if (mOrderNo != null) {
			loadOrderData(mOrderNo);
		} else {
			setOrderData(mOrderEntry);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Drops the keyboard opened for the note field when the screen loses focus.
		hideSoftKeyboard();
	}

	/**
	 * Hides the content and bottom bar and shows the loading state; OrderDetailAsyncTask reports
	 * back through onOrderDetailLoadFinish, which restores them on success.
	 */
	private void loadOrderData(String orderNo) {
		mBottomLayout.setVisibility(View.GONE);
		mListEmptyView.showLoading();
		mContentView.setVisibility(View.GONE);
		new OrderDetailAsyncTask(this, orderNo).execute();
	}

	private void initLayout() {
		addressLayout = findViewById(R.id.address_layout);
		addressEmptyText = (TextView) findViewById(R.id.address_empty_text);
		addressContentLayout = findViewById(R.id.address_content_layout);
		buyerNameText = (TextView) findViewById(R.id.buyer_name);
		buyerMobileText = (TextView) findViewById(R.id.buyer_mobile);
		buyerAddressText = (TextView) findViewById(R.id.buyer_address);

		ownerThumbView = (ImageView) findViewById(R.id.owner_icon);
		ownerNameText = (TextView) findViewById(R.id.owner_name);
		ownerLocationText = (TextView) findViewById(R.id.owner_location);

		goodThumbView = (ImageView) findViewById(R.id.good_icon);
		goodNameText = (TextView) findViewById(R.id.good_name);
		goodNewText = (TextView) findViewById(R.id.good_new);
		goodPriceText = (TextView) findViewById(R.id.good_price);

		wordsEditText = (EditText) findViewById(R.id.words_to_owner_text);

		mSureButton = (Button) findViewById(R.id.order_sure_button);
		mSureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without an address the order cannot be confirmed, so the user only gets a
				// prompt.
				if (mAddress == null) {
					Toaster.getInstance().displayToast("请输入收件信息");
				} else {
					OrderEntry.OrderData orderData = mOrderEntry.orderData;
					String bakMsg = wordsEditText.getText().toString().trim();
					new OrderSureAsyncTask(CopyOfOrderAddActivity.this,
							"请求中，请稍候...", orderData.orderNo, mAddress.userName,
							mAddress.phoneNum, mAddress.address,
							mAddress.zipcode, bakMsg).execute();
				}
			}
		});
		mPriceText = (TextView) findViewById(R.id.good_buy_price);
	}

	/**
	 * Fills the screen from mOrderEntry: formatted order price, the order's saved address, and the
	 * seller found in userDicts by the good's userId. The good's brand, condition text and current
	 * price are shown, and its first picture URL becomes the thumbnail.
	 */
	private void setOrderData(OrderEntry orderEntry) {
		OrderEntry.OrderData orderData = mOrderEntry.orderData;

		mPriceText.setText(String.format(getResources().getString(
				R.string.feed_good_price), orderData.price));

		OrderEntry.Address address = orderData.address;
		initAddressData(address);

		Feed.Good good = orderData.good;
		Account owner = mOrderEntry.userDicts.get(good.userId);

		ownerNameText.setText(owner.nick);
		ownerLocationText.setText(good.city);

		loadUserThumb(ownerThumbView, owner.avatar);

		goodNameText.setText(good.brand);
		goodNewText.setText(good.newDesc);
		goodPriceText.setText(String.format(getResources().getString(
				R.string.feed_good_price), good.nowPrice));

		loadGoodThumb(goodThumbView, good.picUrls[0]);
	}

	/**
	 * An address counts as present only when it is non-null and has a non-empty userName. Then its
	 * details are shown and tapping opens AddressListActivity. Otherwise the empty hint is shown
	 * and tapping opens AddressAddActivity. Both pass from_buy=true.
	 */
	private void initAddressData(OrderEntry.Address address) {
		if (address != null && !TextUtils.isEmpty(address.userName)) {
			mAddress = address;

			addressContentLayout.setVisibility(View.VISIBLE);
			addressEmptyText.setVisibility(View.GONE);
			buyerNameText.setText(address.userName);
			buyerMobileText.setText(address.phoneNum);
			// Street address and zip code are shown on one line, joined by a full-width comma.
			buyerAddressText.setText(address.address + "，" + address.zipcode);

			addressLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("from_buy", true);
					intent.setClass(CopyOfOrderAddActivity.this,
							AddressListActivity.class);
					startActivityForResult(intent,
							REQUEST_CODE_SELECT_ADDRESS);
				}
			});
		} else {
			addressContentLayout.setVisibility(View.GONE);
			addressEmptyText.setVisibility(View.VISIBLE);
			addressLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(CopyOfOrderAddActivity.this,
							AddressAddActivity.class);
					intent.putExtra("from_buy", true);
					startActivityForResult(intent,
							REQUEST_CODE_SELECT_ADDRESS);
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick leaves the current address untouched; a returned one goes through
		// initAddressData, so the same present/absent rule applies.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_SELECT_ADDRESS:
				OrderEntry.Address address = (OrderEntry.Address) data
						.getSerializableExtra("address_data");
				initAddressData(address);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Decodes the avatar on a worker thread and posts the result through mHandler. That Handler is
	 * created with the activity on the main thread, so the view is only touched there. A null
	 * bitmap leaves the view unchanged.
	 */
	private void loadUserThumb(final ImageView thumbView, final String url) {
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = mImageLoader.loadUserImage(url);
				if (bitmap != null) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							thumbView.setImageBitmap(bitmap);
						}
					});
				}
			}
		});
	}

	/**
	 * Same worker-then-main-thread pattern as loadUserThumb, but uses the small good image loader.
	 */
	private void loadGoodThumb(final ImageView thumbView, final String url) {
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = mImageLoader.loadSmallGoodImage(url);
				if (bitmap != null) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							thumbView.setImageBitmap(bitmap);
						}
					});
				}
			}
		});
	}

	@Override
	public void onOrderEnsureFinish(OrderEntry entry) {
		if (entry == null) {
			Toaster.getInstance().displayToast("订单确认失败，请重试！");
		} else if (!entry.orderStatus) {
			Toaster.getInstance().displayToast(entry.errorMsg);
		} else {
			Intent intent = new Intent();
			intent.setClass(this, OrderDetailActivity.class);
			intent.putExtra(ORDER_DATA_KEY, entry);
			startActivity(intent);

			finish();
		}
	}

	@Override
	public void onOrderDetailLoadFinish(OrderEntry result) {
		// On failure only the error state changes; content and bottom bar stay hidden from
		// loadOrderData.
		if (result == null) {
			mListEmptyView.showError();
		} else {
			mListEmptyView.hide();
			mBottomLayout.setVisibility(View.VISIBLE);
			mContentView.setVisibility(View.VISIBLE);

			mOrderEntry = result;
			// Only orders with status 1 stay on this screen. Any other status is handed to
			// OrderDetailActivity and this activity finishes.
			if (mOrderEntry.orderData.status != 1) {
				Intent intent = new Intent();
				intent.setClass(this, OrderDetailActivity.class);
				intent.putExtra(ORDER_DATA_KEY, result);
				startActivity(intent);
				finish();
			} else {
				setOrderData(result);
			}
		}
	}
}
