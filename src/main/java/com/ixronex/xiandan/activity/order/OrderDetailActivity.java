/*
 * Shows one order to either its seller or its buyer and moves the order through its states.
 * onCreate either renders an OrderEntry passed in the intent or fetches one by order number
 * through OrderDetailAsyncTask. setOrderData then works out whether the signed-in account is the
 * seller or the buyer and passes the OrderData to setSellStatusData or setBuyStatusData, which
 * fill the progress labels and wire the two bottom buttons for the current status code. Button
 * actions open card dialogs or child activities and start async tasks; their callbacks and
 * onActivityResult update mOrderEntry in place (status, express, cancel reason) and re-run the
 * matching status method. The counterparty is watched in IM only while the screen is resumed and a
 * counterparty is known.
 */
package com.ixronex.xiandan.activity.order;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.activity.ChatActivity;
import com.ixronex.xiandan.activity.ChatFragment;
import com.ixronex.xiandan.activity.FeedDetailAcitivity;
import com.ixronex.xiandan.activity.UserProfileActivity;
import com.ixronex.xiandan.activity.util.ListEmptyView;
import com.ixronex.xiandan.asynctask.OrderCancelAsyncTask;
import com.ixronex.xiandan.asynctask.OrderDetailAsyncTask;
import com.ixronex.xiandan.asynctask.OrderPayAsyncTask;
import com.ixronex.xiandan.asynctask.OrderReceiveGoodsAsyncTask;
import com.ixronex.xiandan.asynctask.OrderSureAsyncTask;
import com.ixronex.xiandan.base.activity.BaseActivity;
import com.ixronex.xiandan.base.fragment.BaseCardFragment;
import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.client.entity.Feed;
import com.ixronex.xiandan.client.entity.Feed.Good;
import com.ixronex.xiandan.client.entity.OrderEntry;
import com.ixronex.xiandan.client.entity.OrderEntry.Address;
import com.ixronex.xiandan.client.entity.OrderEntry.Coupon;
import com.ixronex.xiandan.client.entity.OrderEntry.Express;
import com.ixronex.xiandan.client.entity.OrderEntry.OrderData;
import com.ixronex.xiandan.fragment.OrderCancelCardFragment;
import com.ixronex.xiandan.fragment.PayChooseCardFragment;
import com.ixronex.xiandan.fragment.ReiceiveSureCardFragment;
import com.ixronex.xiandan.manager.IMMessageManager;
import com.ixronex.xiandan.manager.XDImageLoader;
import com.ixronex.xiandan.pay.Alipay;
import com.ixronex.xiandan.provider.im.IMContent;
import com.ixronex.xiandan.setting.XDSettings;
import com.ixronex.xiandan.util.ClipUtil;
import com.ixronex.xiandan.util.Format;
import com.ixronex.xiandan.util.ThreadUtil;
import com.ixronex.xiandan.util.Toaster;

import java.util.Map;

/**
 * Implements the callback interface of each async task and card dialog it starts, so every result
 * returns to a fixed method on this activity.
 */
public class OrderDetailActivity extends BaseActivity implements
		OrderPayAsyncTask.OrderPayFinishCallback, OrderSureAsyncTask.OrderSureCallback,
		ReiceiveSureCardFragment.OrderReceiveSureCallback, PayChooseCardFragment.PayChooseCallback,
		OrderCancelCardFragment.OrderCancelReasonCallback, OrderCancelAsyncTask.OrderCancelCallback,
		Alipay.AlipayResultCallback, OrderDetailAsyncTask.OrderDetailLoadCallback,
		OrderReceiveGoodsAsyncTask.OrderReceiveGoodsCallback {

	/**
	 * Request codes for child activities; onActivityResult switches on them to decide which extra
	 * to read ("express_data", "address_data" or "words").
	 */
	private static final int REQUEST_CODE_ADD_EXPRESS = 100;
	private static final int REQUEST_CODE_SELCT_ADDRESS = 101;
	private static final int REQUEST_CODE_WORDS = 102;

	/**
	 * Intent extra keys. ORDER_DATA_KEY carries a serialized OrderEntry to show at once;
	 * ORDER_NO_KEY carries an order number to fetch, and this screen also uses it to pass the
	 * order number to ExpressAddActivity.
	 */
	public final static String ORDER_DATA_KEY = "order_data_key";
	public final static String ORDER_NO_KEY = "order_no_key";
	
	private XDImageLoader mImageLoader;
	private Account mSelfUser;
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted to it from
	 * image-loading threads and from the Alipay callback run on the UI thread.
	 */
	private Handler mHandler = new Handler();
	private ScrollView mContentView;
	private ListEmptyView mListEmptyView;
	private View mBottomLayout;

	/**
	 * Counterparty of the order, looked up in the entry's user map. It is null until an order is
	 * rendered, which is why the click handlers and the IM watch calls check it.
	 */
	private Account mOtherUser;
	/**
	 * Current order; callbacks change its orderData in place rather than reloading it from the
	 * server.
	 */
	private OrderEntry mOrderEntry;

	private IMMessageManager mManager;

	private ImageView mTelIcon;
	private ImageView mImIcon;
	private ImageView mGoodThumbView;
	private TextView mStatusLimitText;
	private TextView mStatusDescText;
	private View mCancelLayout;
	private TextView mCancelReasonText;
	private View mStatusLayout;
	private TextView mPayStatusText;
	private TextView mSendStatusText;
	private TextView mReceiveStatusText;
	private TextView mFinishStatusText;
	private Button mLeftButton;
	private Button mRightButton;
	private View addressLayout;

	private TextView addressEmptyText;
	private View addressContentLayout;

	private ImageView mOwnerThumbView;
	private TextView mOwnerNameText;
	private TextView mOwnerLocationText;
	private TextView mBuyerNameText;
	private TextView mBuyerMobileText;
	private TextView mBuyerAddressText;
	private ImageView mAddressArrow;
	private TextView mGoodNameText;
	private TextView mGoodNewText;
	private TextView mGoodPriceText;

	private TextView mWordsToOwnerText;
	private TextView mExpressCompanyText;
	private TextView mExpressNumText;

	private TextView mOrderNoText;
	private TextView mOrderCreateTimeText;

	/**
	 * Shipping address for the order. It is set only when setAddressData receives an address with
	 * a non-empty user name, and it must be non-null before the buyer can confirm.
	 */
	private Address mAddress;
	private View mWordsView;
	/**
	 * Buyer's note returned by OrderWordsActivity and sent with the order confirmation; null until
	 * the user edits it.
	 */
	private String mWords;
	private View mExpressLayout;
	/**
	 * Per-instance flags that let each reminder type be sent once while this activity lives; a new
	 * instance starts with all of them false.
	 */
	private boolean mRemindPay;
	private boolean mRemindReceive;
	private boolean mRemindSend;
	private ClipUtil mClipUtil;

	/**
	 * When true, the next buyer render in status 20 opens the payment chooser once and clears the
	 * flag. It is set when the order arrives through ORDER_DATA_KEY or after a successful
	 * confirmation.
	 */
	private boolean mShowPayDialog = false;

	/**
	 * Reads the extras, then either finishes at once when neither extra is present or builds the
	 * layout and shows the order.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mManager = IMMessageManager.getInstance();
		
		mClipUtil = new ClipUtil(this);

		setContentView(R.layout.order_detail_screen);

		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("订单信息");
		View leftButton = findViewById(R.id.title_left_layout);
		leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// If both extras are present, the order number wins and the entry is fetched again, while
		// mShowPayDialog stays true from the data extra.
		String order_no = null;
		Intent intent = getIntent();
		if (intent.hasExtra(ORDER_NO_KEY)) {//订单号
			order_no = intent.getStringExtra(ORDER_NO_KEY);
		}
		if (intent.hasExtra(ORDER_DATA_KEY)) {//订单
			mOrderEntry = (OrderEntry) intent.getSerializableExtra(ORDER_DATA_KEY);
			mShowPayDialog = true;
		}
		// finish() does not return from onCreate, so the else branch is what keeps the view setup
		// from running. onResume and onPause still run afterwards and depend on their null check
		// of mOtherUser.
		if (mOrderEntry == null && order_no == null) {
			finish();
		}else{
			
			mSelfUser = XDSettings.getInstance().getAccount();
			mImageLoader = XDImageLoader.getInstance();

			initLayout();

			mContentView = (ScrollView) findViewById(R.id.content_layout);
			mBottomLayout = findViewById(R.id.bottom_layout);
			// Copied into a final local so the anonymous retry listener can capture it; a retry
			// fetches the same order number again.
			final String orderNo = order_no;
			mListEmptyView = new ListEmptyView(findViewById(R.id.empty_layout),
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							loadOrderData(orderNo);
						}
					});
			//加载订单详情
			if(order_no != null){
				loadOrderData(order_no);
			}else{
				setOrderData(mOrderEntry);
			}
			
		}
		

	}

	/**
	 * Paired with onPause so the peer is watched only while the screen is visible. When the order
	 * is fetched from the network, mOtherUser is still null here, so onOrderDetailLoadFinish makes
	 * the first watchPeer call itself.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(mOtherUser != null){
			mManager.watchPeer(mOtherUser.id);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(mOtherUser != null){
			mManager.unWatchPeer(mOtherUser.id);
		}
	}

	/**
	 * Hides the content and the bottom bar and shows the loading state. onOrderDetailLoadFinish
	 * then either shows an error in the empty view or brings both views back.
	 */
	private void loadOrderData(String order_no) {
		mBottomLayout.setVisibility(View.GONE);
		mListEmptyView.showLoading();
		mContentView.setVisibility(View.GONE);
		//获取订单详情
		OrderDetailAsyncTask task = new OrderDetailAsyncTask(this, order_no);
		task.execute();
	}

	/**
	 * Finds the views and attaches the listeners whose targets do not depend on the order status;
	 * status-dependent listeners are set later by the status methods.
	 */
	private void initLayout() {

		mTelIcon = (ImageView) findViewById(R.id.tel_icon);
		mTelIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOtherUser!=null){
					// ACTION_DIAL only opens the dialer with the number filled in. The try block
					// keeps a device without a dialer, where startActivity throws, from affecting
					// the screen.
					try {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_DIAL);
						intent.setData(Uri
								.parse("tel:" + mOtherUser.mobile));
						startActivity(intent);
					} catch (Exception e) {
					}
				}
			}
		});
		mImIcon = (ImageView) findViewById(R.id.im_icon);
		mImIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOtherUser!=null){
					// Opens a chat in COMMON mode with the counterparty passed as an extra.
					Intent intent = new Intent();
					intent.setClass(OrderDetailActivity.this, ChatActivity.class);
					intent.putExtra("chat_user_info", mOtherUser);
					intent.putExtra("chat_mode", ChatFragment.CHAT_MODE.COMMON.name());
					startActivity(intent);
				}
			}
		});

		View goodView = findViewById(R.id.good_layout);
		goodView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads mOrderEntry at click time, so after a reload the current good is opened.
				if (mOrderEntry != null) {
					Feed.Good g = mOrderEntry.orderData.good;
					Intent intent = new Intent(OrderDetailActivity.this,FeedDetailAcitivity.class);
					intent.putExtra("good_id", g.id);
					intent.putExtra("good_type", g.objectType);
					startActivity(intent);
				}
			}
		});

		mStatusLayout = findViewById(R.id.order_status_layout);
		mPayStatusText = (TextView) findViewById(R.id.pay_status_text);
		mSendStatusText = (TextView) findViewById(R.id.send_status_text);
		mReceiveStatusText = (TextView) findViewById(R.id.receive_status_text);
		mFinishStatusText = (TextView) findViewById(R.id.finish_status_text);
		mStatusDescText = (TextView) findViewById(R.id.order_desc);
		mStatusLimitText = (TextView) findViewById(R.id.order_limit);

		mCancelLayout = findViewById(R.id.order_cancel_layout);
		mCancelReasonText = (TextView) findViewById(R.id.order_cancel_reason);

		TextView helpText = (TextView) findViewById(R.id.help_text);
		// Opens the dialer for a fixed help line, guarded the same way as the counterparty call.
		helpText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:" + "01000000000"));
					startActivity(intent);
				} catch (Exception e) {
				}
			}
		});
		mLeftButton = (Button) findViewById(R.id.left_button);
		mRightButton = (Button) findViewById(R.id.right_button);

		addressLayout = findViewById(R.id.address_layout);
		addressEmptyText = (TextView) findViewById(R.id.address_empty_text);
		addressContentLayout = findViewById(R.id.address_content_layout);
		mAddressArrow = (ImageView) findViewById(R.id.adress_arrow);
		mBuyerNameText = (TextView) findViewById(R.id.buyer_name);
		mBuyerMobileText = (TextView) findViewById(R.id.buyer_mobile);
		mBuyerAddressText = (TextView) findViewById(R.id.buyer_address);

		mOwnerThumbView = (ImageView) findViewById(R.id.owner_icon);
		// Opens the counterparty's profile; the click does nothing before an order is rendered.
		mOwnerThumbView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOtherUser != null){
					Intent intent = new Intent();
					intent.setClass(OrderDetailActivity.this, UserProfileActivity.class);
					intent.putExtra("profile_user", mOtherUser);
					startActivity(intent);
				}
			}
		});
		mOwnerNameText = (TextView) findViewById(R.id.owner_name);
		mOwnerLocationText = (TextView) findViewById(R.id.owner_location);
		mGoodThumbView = (ImageView) findViewById(R.id.good_icon);
		mGoodNameText = (TextView) findViewById(R.id.good_name);
		mGoodNewText = (TextView) findViewById(R.id.good_new);
		mGoodPriceText = (TextView) findViewById(R.id.good_price);
		mWordsView = findViewById(R.id.words_layout);
		mWordsToOwnerText = (TextView) findViewById(R.id.words_to_owner_text);
		//快递
		mExpressLayout = findViewById(R.id.express_layout);
		mExpressCompanyText = (TextView) findViewById(R.id.express_company);
		mExpressNumText = (TextView) findViewById(R.id.express_num);

		mOrderNoText = (TextView) findViewById(R.id.order_no_text);
		mOrderCreateTimeText = (TextView) findViewById(R.id.create_time_text);
	}

	/**
	 * The role comes from who owns the good. If the good's userId equals the signed-in account's
	 * id, the user is the seller and the counterparty is data.userId; otherwise the user is the
	 * buyer and the counterparty is the good's owner. The seller sees totalPrice and the buyer
	 * sees price. userDicts must contain the counterparty and good.picUrls must hold at least one
	 * URL, because both are read without checks.
	 */
	private void setOrderData(OrderEntry orderEntry) {
		final OrderData data = orderEntry.orderData;
		Map<String,Account> userMap = orderEntry.userDicts;
		final Address address = data.address;
		final Good good = data.good;

		// Shows the stored note, or a "none" label when bakMsg is null or empty. In status 1 the
		// buyer view later replaces this text with a prompt to leave a note.
		if(TextUtils.isEmpty(data.bakMsg)){
			mWordsToOwnerText
				.setText("留言：无");
		}else{
			mWordsToOwnerText
				.setText("留言：" + data.bakMsg);
		}

		if (good.userId.equals(mSelfUser.id)) {
			setAddressData(address,false);
			// 卖家
			mOtherUser = userMap.get(data.userId);
			mOwnerLocationText.setVisibility(View.GONE);
			mGoodPriceText.setText(String.format(getResources().getString(
					R.string.feed_good_price), data.totalPrice));
			setSellStatusData(data);
		} else {
			// 买家
			setAddressData(address,true);
			mOtherUser = userMap.get(good.userId);
			mOwnerLocationText.setText(good.city);
			mGoodPriceText.setText(String.format(getResources().getString(
					R.string.feed_good_price), data.price));
			setBuyStatusData(data);
		}
		loadUserThumb(mOwnerThumbView, mOtherUser.avatar);
		mOwnerNameText.setText(mOtherUser.nick);
		mGoodNameText.setText(good.brand);
		mGoodNewText.setText(good.newDesc);
		// Only the first picture URL is used for the thumbnail.
		loadGoodThumb(mGoodThumbView, good.picUrls[0]);

		final Express express = data.express;
		setExpressData(express);

		mOrderNoText.setText(data.orderNo);
		// A long press hands the order number to mClipUtil's copy window, anchored on the text
		// view; returning true consumes the press.
		mOrderNoText.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				mClipUtil.showClipWindow(mOrderNoText, data.orderNo);
				return true;
			}
		});
		mOrderCreateTimeText.setText(Format.formatAllDate(data.createdTime));
	}

	/**
	 * The express section is shown only when a carrier name is present, so an express object with
	 * an empty name counts as absent. A long press on the section offers the tracking number for
	 * copying.
	 */
	private void setExpressData(final Express express) {
		if(express!=null && !TextUtils.isEmpty(express.name)){
			mExpressLayout.setVisibility(View.VISIBLE);
			mExpressCompanyText.setText(express.name);
			mExpressNumText.setText(express.num);
			mExpressLayout.setOnLongClickListener(new OnLongClickListener(){
				@Override
				public boolean onLongClick(View v) {
					mClipUtil.showClipWindow(mExpressNumText, express.num);
					return true;
				}});
		}else{
			mExpressLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * isBuyer changes only the placeholder text: buyers get a prompt to create an address, sellers
	 * get a note that none was filled in. An address with an empty userName counts as missing and
	 * leaves mAddress unchanged, so an address chosen earlier still passes the confirm check.
	 */
	private void setAddressData(Address address, boolean isBuyer) {
		if(address != null && !TextUtils.isEmpty(address.userName)){
			mAddress = address;
			mBuyerNameText.setText(mAddress.userName);
			mBuyerMobileText.setText(mAddress.phoneNum);
			mBuyerAddressText.setText(mAddress.address + "， "
					+ mAddress.zipcode);
			addressContentLayout.setVisibility(View.VISIBLE);
			addressEmptyText.setVisibility(View.GONE);
		}else{
			addressContentLayout.setVisibility(View.GONE);
			addressEmptyText.setVisibility(View.VISIBLE);
			if(isBuyer){
				addressEmptyText.setText("点击创建收货地址");
			}else{
				addressEmptyText.setText("未填写收货地址");
			}
		}
	}
	
	/**
	 * Opens the payment chooser card; choosing Alipay comes back through onAliPaySelected with
	 * this OrderData.
	 */
	private void showPayDialog(OrderData data) {
		BaseCardFragment.showDialog(OrderDetailActivity.this, PayChooseCardFragment.class, "",
				PayChooseCardFragment.getCardFragmentArgs(data));
	}

	/**
	 * Seller view for the order's status code, where the current progress step gets the selected
	 * background. A status without a case leaves every view untouched. No case makes the left
	 * button, the status layout or the bottom bar visible again once they are hidden, so correct
	 * redraws depend on the status only moving forward.
	 */
	private void setSellStatusData(final OrderData data) {
		final int status = data.status;
		switch (status) {
		// Status 1: all four steps are drawn unselected, with buttons to close the deal or remind
		// the buyer to pay.
		case 1: {
			mPayStatusText.setText("待付款");
			mSendStatusText.setText("待发货");
			mReceiveStatusText.setText("待收货");
			mPayStatusText.setBackgroundResource(R.drawable.order_status_bg);
			mSendStatusText.setBackgroundResource(R.drawable.order_status_bg);
			mReceiveStatusText.setBackgroundResource(R.drawable.order_status_bg);
			mFinishStatusText.setBackgroundResource(R.drawable.order_status_bg);
			mLeftButton.setText("关闭交易");
			mRightButton.setText("提醒买家付款");

			mLeftButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					BaseCardFragment.showDialog(OrderDetailActivity.this,
							OrderCancelCardFragment.class,
									
							"", 
							OrderCancelCardFragment.getCardFragmentArgs(
									R.string.order_cancel_sell_0, 
									R.string.order_cancel_sell_1, 
									R.string.order_cancel_sell_2));
				}
			});
			mRightButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					//提醒
					if(mRemindPay){
						Toaster.getInstance().displayToast("每天只能提醒一次");
					}else{
						mRemindPay = true;
						mManager.sendRemindMessage(mOtherUser, 
								new IMContent.RemindContent(data.orderNo,IMContent.RemindContent.CAUSE_PAY,data.good.brand,data.price,data.good.picUrls[0],null));
						Toaster.getInstance().displayToast("发送提醒成功");
					}
				}
			});
			mStatusDescText.setText("等待买家付款");
			mStatusLimitText
					.setText(Format.formatInterval(this, data.endTime)
							+ "后，买家若未付款，将自动关闭交易");
			break;
		}
		// Status 20 marks the payment step as current and offers the same close and remind actions
		// as status 1.
		case 20: {
			mPayStatusText.setText("待付款");
			mSendStatusText.setText("待发货");
			mReceiveStatusText.setText("待收货");
			mPayStatusText
					.setBackgroundResource(R.drawable.order_status_selected_bg);
			mSendStatusText.setBackgroundResource(R.drawable.order_status_bg);
			mReceiveStatusText.setBackgroundResource(R.drawable.order_status_bg);
			mFinishStatusText.setBackgroundResource(R.drawable.order_status_bg);
			mLeftButton.setText("关闭交易");
			mLeftButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					BaseCardFragment.showDialog(OrderDetailActivity.this,
							OrderCancelCardFragment.class,
							"", 
							OrderCancelCardFragment.getCardFragmentArgs(
									R.string.order_cancel_sell_0, 
									R.string.order_cancel_sell_1, 
									R.string.order_cancel_sell_2));
				}
			});
			mRightButton.setText("提醒买家付款");
			mRightButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mManager.sendRemindMessage(mOtherUser, 
							new IMContent.RemindContent(data.orderNo,IMContent.RemindContent.CAUSE_PAY,data.good.brand,data.price,data.good.picUrls[0],null));
					Toaster.getInstance().displayToast("发送提醒成功");
				}
			});
			mStatusDescText.setText("等待买家付款，你可以提醒买家付款");
			mStatusLimitText
					.setText(Format.formatInterval(this, data.endTime)
							+ "后，买家若未付款，将自动关闭交易");
			break;
		}
		// Case 21 has an empty body and falls through to 22 and 23, which share the cancelled
		// layout. The reason text is the timeout message only for 21 and the buyer-cancelled
		// message otherwise.
		case 21: {
		}
		case 22:
		case 23: {
			mStatusLayout.setVisibility(View.GONE);
			mCancelLayout.setVisibility(View.VISIBLE);
			mCancelReasonText.setText(status == 21 ? "买家超时未付款"
					: "买家取消订单");
			hideBottomLayout();
			break;
		}
		// Status 30, paid and waiting for shipment. The left button is hidden even though it gets
		// a listener. The right button opens ExpressAddActivity with the order number, and its
		// REQUEST_CODE_ADD_EXPRESS result moves the order to 40 locally.
		case 30: {
			mPayStatusText.setText("已付款");
			mSendStatusText.setText("待发货");
			mReceiveStatusText.setText("待收货");
			mPayStatusText.setBackgroundResource(R.drawable.order_status_bg);
			mSendStatusText
					.setBackgroundResource(R.drawable.order_status_selected_bg);
			mReceiveStatusText.setBackgroundResource(R.drawable.order_status_bg);
			mFinishStatusText.setBackgroundResource(R.drawable.order_status_bg);
			mLeftButton.setVisibility(View.INVISIBLE);
			mLeftButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					BaseCardFragment.showDialog(OrderDetailActivity.this,
							OrderCancelCardFragment.class,
							"", 
							OrderCancelCardFragment.getCardFragmentArgs(
									R.string.order_cancel_sell_0, 
									R.string.order_cancel_sell_1, 
									R.string.order_cancel_sell_2));
				}
			});
			mRightButton.setText("我要发货");
			mRightButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(OrderDetailActivity.this,
							ExpressAddActivity.class);
					intent.putExtra(ORDER_NO_KEY, data.orderNo);
					startActivityForResult(intent, REQUEST_CODE_ADD_EXPRESS);
				}
			});
			mStatusDescText.setText("买家已付款，请及时发货");
			mStatusLimitText.setText(Format.formatInterval(this, data.endTime)
					+ "后，若未发货，将自动关闭交易");
			break;
		}
		// Statuses 31 to 33 show the cancelReason from the server instead of a fixed message.
		case 31:
		case 32:
		case 33:{
			mStatusLayout.setVisibility(View.GONE);
			mCancelLayout.setVisibility(View.VISIBLE);
			mCancelReasonText.setText(data.cancelReason);
			hideBottomLayout();
			break;
		}
		// Status 40, shipped and waiting for the buyer to confirm receipt, with a receipt reminder
		// guarded by mRemindReceive.
		case 40: {
			mPayStatusText.setText("已付款");
			mSendStatusText.setText("已发货");
			mReceiveStatusText.setText("待收货");
			mPayStatusText.setBackgroundResource(R.drawable.order_status_bg);
			mSendStatusText.setBackgroundResource(R.drawable.order_status_bg);
			mReceiveStatusText
					.setBackgroundResource(R.drawable.order_status_selected_bg);
			mFinishStatusText.setBackgroundResource(R.drawable.order_status_bg);
			mLeftButton.setVisibility(View.INVISIBLE);
			mRightButton.setText("提醒收货");
			mRightButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					//提醒
					if(mRemindReceive){
						Toaster.getInstance().displayToast("每天只能提醒一次");
					}else{
						mRemindReceive = true;
						mManager.sendRemindMessage(mOtherUser, 
								new IMContent.RemindContent(data.orderNo,IMContent.RemindContent.CAUSE_RECEIVE,data.good.brand,data.price,data.good.picUrls[0],null));
						Toaster.getInstance().displayToast("发送提醒成功");
					}
				}
			});
			mStatusDescText.setText("等待买家确认收货");
			mStatusLimitText.setText(Format.formatInterval(this, data.endTime)
					+ "后，买家若未确认收货，将自动确认收货");
			break;
		}
		// Both 50 and 60 are shown as complete: the finish step is selected, and the time-limit
		// line and bottom bar are hidden.
		case 50:
		case 60: {
			mPayStatusText.setText("已付款");
			mSendStatusText.setText("已发货");
			mReceiveStatusText.setText("已收货");
			mPayStatusText.setBackgroundResource(R.drawable.order_status_bg);
			mSendStatusText.setBackgroundResource(R.drawable.order_status_bg);
			mReceiveStatusText.setBackgroundResource(R.drawable.order_status_bg);
			mFinishStatusText
					.setBackgroundResource(R.drawable.order_status_selected_bg);
			mStatusDescText.setText("你的交易完成啦！再搬点来呗");
			mStatusLimitText.setVisibility(View.GONE);
			hideBottomLayout();
			break;
		}
		}
	}

	/**
	 * Buyer view for the same status codes, with the buyer's actions: confirm in 1, pay in 20,
	 * remind the seller to ship in 30, confirm receipt in 40. Status 20 and cases 21 to 23 remove
	 * the address and note listeners that status 1 installs, so those sections stop reacting once
	 * the order is past confirmation.
	 */
	private void setBuyStatusData(final OrderData data) {
		final int status = data.status;
		switch (status) {
		case 1: {
			mPayStatusText.setText("待付款");
			mSendStatusText.setText("待发货");
			mReceiveStatusText.setText("待收货");

			mPayStatusText
					.setBackgroundResource(R.drawable.order_status_selected_bg);
			mSendStatusText.setBackgroundResource(R.drawable.order_status_bg);
			mReceiveStatusText.setBackgroundResource(R.drawable.order_status_bg);
			mFinishStatusText.setBackgroundResource(R.drawable.order_status_bg);

			mLeftButton.setText("关闭交易");
			mRightButton.setText("确认订单");
			// In status 1 the address section shows an arrow and opens AddressListActivity with
			// "from_buy"; the choice returns through REQUEST_CODE_SELCT_ADDRESS.
			mAddressArrow.setVisibility(View.VISIBLE);
			addressLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("from_buy", true);
					intent.setClass(OrderDetailActivity.this,
							AddressListActivity.class);
					startActivityForResult(intent, REQUEST_CODE_SELCT_ADDRESS);
				}
			});
			mLeftButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					BaseCardFragment.showDialog(OrderDetailActivity.this, OrderCancelCardFragment.class,
							"", 
							OrderCancelCardFragment.getCardFragmentArgs(
									R.string.order_cancel_buy_0, 
									R.string.order_cancel_buy_1, 
									R.string.order_cancel_buy_2));
				}
			});
			mRightButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Confirmation needs an address. The task sends the order number, the address
					// fields and mWords, and its result comes back to onOrderEnsureFinish.
					hideSoftKeyboard();
					if (mAddress == null) {
						Toaster.getInstance().displayToast("请创建收货地址");
					} else {
						// Shadows the data parameter and reads mOrderEntry at click time.
						final OrderData data = mOrderEntry.orderData;
						// 提交订单确认
						OrderSureAsyncTask task = new OrderSureAsyncTask(
								OrderDetailActivity.this, "请求中，请稍候...",
								data.orderNo, mAddress.userName,
								mAddress.phoneNum, mAddress.address,
								mAddress.zipcode, mWords);
						task.execute();
					}
				}
			});
			// The note section becomes a tappable button that opens OrderWordsActivity with the
			// current note; its result updates mWords and this label.
			mWordsView
					.setBackgroundResource(R.drawable.order_gray_button_bg);
			mWordsToOwnerText.setText("给卖家留言");
			mWordsView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(OrderDetailActivity.this,
							OrderWordsActivity.class);
					intent.putExtra("words", mWords);
					startActivityForResult(intent, REQUEST_CODE_WORDS);
				}
			});
			mStatusDescText.setText("需要你及时付款");
			mStatusLimitText
					.setText(Format.formatInterval(this, data.endTime)
							+ "后，若未付款，将自动关闭交易");
			break;
		}
		case 20: {
			mPayStatusText.setText("待付款");
			mSendStatusText.setText("待发货");
			mReceiveStatusText.setText("待收货");
			mPayStatusText
					.setBackgroundResource(R.drawable.order_status_selected_bg);
			mSendStatusText.setBackgroundResource(R.drawable.order_status_bg);
			mReceiveStatusText.setBackgroundResource(R.drawable.order_status_bg);
			mFinishStatusText.setBackgroundResource(R.drawable.order_status_bg);

			mLeftButton.setText("关闭交易");
			mRightButton.setText("付款");
			mAddressArrow.setVisibility(View.GONE);

			addressLayout.setOnClickListener(null);
			mLeftButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					BaseCardFragment.showDialog(OrderDetailActivity.this, OrderCancelCardFragment.class,
							"", 
							OrderCancelCardFragment.getCardFragmentArgs(
									R.string.order_cancel_buy_0, 
									R.string.order_cancel_buy_1, 
									R.string.order_cancel_buy_2));
				}
			});
			mRightButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showPayDialog(data);
				}
			});
			mStatusDescText.setText("需要你及时付款");
			mStatusLimitText
					.setText(Format.formatInterval(this, data.endTime)
							+ "后，若未付款，将自动关闭交易");
			mWordsView.setOnClickListener(null);
			
			// The flag is cleared before the dialog is shown, so a later render in status 20 does
			// not open it again.
			if(mShowPayDialog){
				mShowPayDialog = false;
				showPayDialog(data);
			}
			
			break;
		}
		// As in the seller view, 21 falls through; here the message for other codes says the
		// seller cancelled.
		case 21: {
		}
		case 22:
		case 23:{
			mStatusLayout.setVisibility(View.GONE);
			mCancelLayout.setVisibility(View.VISIBLE);
			mCancelReasonText.setText(status == 21 ? "买家超时未付款"
					: "卖家取消订单");
			mAddressArrow.setVisibility(View.GONE);
			addressLayout.setOnClickListener(null);
			mWordsView.setOnClickListener(null);
			hideBottomLayout();
			break;
		}
		case 31:
		case 32:
		case 33:{
			mStatusLayout.setVisibility(View.GONE);
			mCancelLayout.setVisibility(View.VISIBLE);
			mCancelReasonText.setText(data.cancelReason);
			hideBottomLayout();
			break;
		}
		// The status 30 reminder sends totalPrice, while the seller's reminders send price.
		case 30: {
			mPayStatusText.setText("已付款");
			mSendStatusText.setText("待发货");
			mReceiveStatusText.setText("待收货");
			mPayStatusText.setBackgroundResource(R.drawable.order_status_bg);
			mSendStatusText
					.setBackgroundResource(R.drawable.order_status_selected_bg);
			mReceiveStatusText.setBackgroundResource(R.drawable.order_status_bg);
			mFinishStatusText.setBackgroundResource(R.drawable.order_status_bg);
			mLeftButton.setVisibility(View.INVISIBLE);
			mRightButton.setText("提醒卖家发货");
			mRightButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					//提醒
					if(mRemindSend){
						Toaster.getInstance().displayToast("每天只能提醒一次");
					}else{
						mRemindSend = true;
						mManager.sendRemindMessage(mOtherUser, 
								new IMContent.RemindContent(data.orderNo,IMContent.RemindContent.CAUSE_SEND,data.good.brand,data.totalPrice,data.good.picUrls[0],null));
						Toaster.getInstance().displayToast("发送提醒成功");
					}
				}
			});
			mStatusDescText.setText("已付款，你可以提醒卖家发货");
			mStatusLimitText.setText(Format.formatInterval(this, data.endTime)
					+ "后，卖家若未发货，将自动关闭交易");
			break;
		}
		// Confirming receipt opens ReiceiveSureCardFragment; its confirmation calls
		// onOrderReceiveSure, which starts the receive task.
		case 40: {
			mPayStatusText.setText("已付款");
			mSendStatusText.setText("已发货");
			mReceiveStatusText.setText("待收货");
			mPayStatusText.setBackgroundResource(R.drawable.order_status_bg);
			mSendStatusText.setBackgroundResource(R.drawable.order_status_bg);
			mReceiveStatusText
					.setBackgroundResource(R.drawable.order_status_selected_bg);
			mFinishStatusText.setBackgroundResource(R.drawable.order_status_bg);
			mLeftButton.setVisibility(View.INVISIBLE);
			mRightButton.setText("确认收货");
			mRightButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					BaseCardFragment.showDialog(OrderDetailActivity.this, ReiceiveSureCardFragment.class, "", null);
				}
			});
			mStatusDescText.setText("需要你确认收货");
			mStatusLimitText.setText(Format.formatInterval(this, data.endTime)
					+ "后，若未确认收货，将自动确认收货");
			break;
		}
		case 50:
		case 60: {
			mPayStatusText.setText("已付款");
			mSendStatusText.setText("已发货");
			mReceiveStatusText.setText("已收货");
			mPayStatusText.setBackgroundResource(R.drawable.order_status_bg);
			mSendStatusText.setBackgroundResource(R.drawable.order_status_bg);
			mReceiveStatusText.setBackgroundResource(R.drawable.order_status_bg);
			mFinishStatusText
					.setBackgroundResource(R.drawable.order_status_selected_bg);
			mStatusDescText.setText("你的交易完成啦！再去逛逛呗");
			mStatusLimitText.setVisibility(View.GONE);
			hideBottomLayout();
			break;
		}
		}
	}

	/**
	 * Hides the action bar and sets all margins of the scroll view to zero. The cast requires the
	 * scroll view's layout params to be RelativeLayout params.
	 */
	private void hideBottomLayout() {
		mBottomLayout.setVisibility(View.GONE);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mContentView
				.getLayoutParams();
		lp.setMargins(0, 0, 0, 0);
	}

	/**
	 * Only RESULT_OK results are handled, so a cancelled child activity leaves the order
	 * unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Express express = null;
			Address address = null;
			OrderData orderData = null;
			switch (requestCode) {
			// Shipping is recorded locally: the returned express is attached, the status moves to
			// 40 and the seller view is redrawn without a new fetch.
			case REQUEST_CODE_ADD_EXPRESS:
				express = (Express) data
						.getSerializableExtra("express_data");
				orderData = mOrderEntry.orderData;
				orderData.express = express;
				orderData.status = 40;
				setExpressData(express);
				setSellStatusData(orderData);
				break;
			// Goes through setAddressData, so mAddress changes only for an address with a user
			// name.
			case REQUEST_CODE_SELCT_ADDRESS:
				address = (Address) data
						.getSerializableExtra("address_data");
				setAddressData(address,true);
				break;
			// An empty note brings back the prompt label; otherwise the note is shown with the
			// note prefix. This is the last case, so no break is needed.
			case REQUEST_CODE_WORDS:
				mWords = data.getStringExtra("words");
				if(TextUtils.isEmpty(mWords)){
					mWordsToOwnerText.setText("给卖家留言");
				}else{
					mWordsToOwnerText.setText("留言：" + mWords);
				}
			}
		}
	}

	/**
	 * Loads the avatar on a ThreadUtil worker and posts the bitmap to the main thread. A null URL
	 * or a null bitmap leaves the view as it was.
	 */
	private void loadUserThumb(final ImageView thumbView, final String url) {
		if (url != null) {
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
	}

	/**
	 * Loads the good's small image on a worker thread and posts it to the main thread the same
	 * way; a null bitmap leaves the view unchanged.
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
	
	

	//************************************************************************************
	//**                                     回调
	//************************************************************************************

	@Override
	public void onAliPaySelected(OrderEntry.OrderData data) {
		// An order without a coupon is sent with an empty coupon id; the task reports back through
		// onOrderPayFinish.
		Coupon coupon = data.coupon;
		String couponId = coupon == null ? "" : coupon.id;
		OrderPayAsyncTask task = new OrderPayAsyncTask(this, "提交中，请稍候...", couponId, data.orderNo);
		task.execute();
	}
	
	/**
	 * The pay task returns a refreshed entry, which replaces mOrderEntry. If its status is already
	 * 30, the buyer view is redrawn directly; otherwise Alipay starts with the order number,
	 * brand, description and price, and the outcome arrives in onAlipayResult.
	 */
	@Override
	public void onOrderPayFinish(OrderEntry result) {
		if (result == null) {
			Toaster.getInstance().displayToast("提交失败，请重试！");
		} else {
			mOrderEntry = result;
			if(mOrderEntry.orderData.status == 30){
				setBuyStatusData(mOrderEntry.orderData);
			}else{
				OrderData orderData = mOrderEntry.orderData;
				Good good = orderData.good;
				Alipay.pay(this, orderData.orderNo, good.brand, good.newDesc, orderData.price, this);
			}
		}
	}
	
	/**
	 * Marks the order paid without reloading it: status 30 and a deadline in epoch seconds. For
	 * example, a current time of 1,700,000,000,000 ms gives 1,700,000,000 + 172,800 =
	 * 1,700,172,800.
	 */
	private void paySuccess(){
		OrderData orderData = mOrderEntry.orderData;
		orderData.status = 30;
		// 两天后到期（单位：秒）
		orderData.endTime = System.currentTimeMillis() / 1000L + 172800L;
		setBuyStatusData(mOrderEntry.orderData);
	}

	/**
	 * The work is posted to mHandler so the toasts and the view update run on the main thread.
	 * Only "9000" leads to paySuccess. "8000" shows a pending message and leaves the status
	 * unchanged, and any other code shows a failure toast.
	 */
	@Override
	public void onAlipayResult(final Alipay.PayResult result) {
		mHandler.post(new Runnable(){
			@Override
			public void run() {
				String resultStatus = result.resultStatus;
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(OrderDetailActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					paySuccess();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(OrderDetailActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(OrderDetailActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
				}
			}});
	}

	/**
	 * A null result means the fetch failed, so the empty view shows its error state with the retry
	 * listener from onCreate. On success the entry is stored and rendered, and the peer is watched
	 * here because onResume ran before mOtherUser was known.
	 */
	@Override
	public void onOrderDetailLoadFinish(OrderEntry result) {
		if (result == null) {
			mListEmptyView.showError();
		} else {
			mListEmptyView.hide();
			mBottomLayout.setVisibility(View.VISIBLE);
			mContentView.setVisibility(View.VISIBLE);
			mOrderEntry = result;
			setOrderData(result);
			if(mOtherUser != null){
				mManager.watchPeer(mOtherUser.id);
			}
		}
	}

	/**
	 * On success the order moves to 50 locally and the buyer view is redrawn as complete.
	 */
	@Override
	public void onOrderReceiveFinish(Boolean result) {
		if(!result){
			Toaster.getInstance().displayToast("提交失败，请重试！");
		}else{
			mOrderEntry.orderData.status = 50;
			setBuyStatusData(mOrderEntry.orderData);
		}
	}

	/**
	 * The last argument is true when the signed-in user does not own the good, which means the
	 * buyer is cancelling. The result goes to onOrderCancelFinish.
	 */
	@Override
	public void onOrderCancelReasonSelected(String reason) {
		OrderCancelAsyncTask task = new OrderCancelAsyncTask(this, "提交中，请稍候...", 
				mOrderEntry.orderData.orderNo, reason,
				!(mOrderEntry.orderData.good.userId.equals(mSelfUser.id)));
		task.execute();
	}

	/**
	 * The task returns the cancel reason, or null on failure. A seller cancellation is stored as
	 * status 23 and a buyer cancellation as 22, and both render the cancelled layout.
	 */
	@Override
	public void onOrderCancelFinish(String result) {
		if (result == null) {
			Toaster.getInstance().displayToast("提交失败，请重试！");
		} else {
			OrderData orderData = mOrderEntry.orderData;
			orderData.cancelReason = result;
			Good good = orderData.good;
			if(good.userId.equals(mSelfUser.id)){
				orderData.status = 23;
				setSellStatusData(orderData);
			}else{
				orderData.status = 22;
				setBuyStatusData(orderData);
			}
			// Cases 22 and 23 write a fixed message into mCancelReasonText, so the returned reason
			// is written after them to replace it.
			mCancelReasonText.setText(orderData.cancelReason);
		}
	}

	/**
	 * A null result means the request failed, and a result with orderStatus false carries a server
	 * message that is shown as a toast. On success the pay-dialog flag is set and the result is
	 * rendered, so an order in status 20 opens the payment chooser at once. mOrderEntry itself is
	 * not replaced here.
	 */
	@Override
	public void onOrderEnsureFinish(OrderEntry result) {
		if (result == null) {
			Toaster.getInstance().displayToast("订单确认失败，请重试！");
		} else {
			if(!result.orderStatus){
				Toaster.getInstance().displayToast(result.errorMsg);
			}else{
				mShowPayDialog = true;
				setOrderData(result);
			}
		}
	}

	/**
	 * Called by ReiceiveSureCardFragment after the buyer confirms; the task's outcome comes back
	 * to onOrderReceiveFinish.
	 */
	@Override
	public void onOrderReceiveSure() {
		OrderReceiveGoodsAsyncTask task = new OrderReceiveGoodsAsyncTask(this, 
				"提交中，请稍候..."
				, mOrderEntry.orderData.orderNo);
		task.execute();
	}
}
