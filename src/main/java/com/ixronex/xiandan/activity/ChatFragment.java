/*
 * Shows a one-to-one chat with another account, listing messages from a cursor loader over the IM
 * message provider keyed by that peer's id, and lets the user send text, offer a price on a good,
 * or send one of their own goods. onCreate reads the arguments (an optional good, the peer
 * account, an optional mode), marks the peer's messages read and clears its notification;
 * onCreateView wires the title, list, top good panel and bottom inputs, then initGoodData decides
 * which controls show. Trade actions run in BackgroundTask subclasses that call the API and, on
 * success, send an IM trade message through IMMessageManager. The mFirstMsg flag is shared by
 * every send path: the first outgoing message after a good is attached carries a context built
 * from that good. Avatar and thumbnail bitmaps load on ThreadUtil threads and are posted back
 * through mHandler.
 */
package com.ixronex.xiandan.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.activity.order.OrderDetailActivity;
import com.ixronex.xiandan.base.fragment.BaseFragment;
import com.ixronex.xiandan.base.task.BackgroundTask;
import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.client.entity.Feed;
import com.ixronex.xiandan.client.entity.GoodTradeEntry;
import com.ixronex.xiandan.client.entity.TradeResult;
import com.ixronex.xiandan.client.exception.XDException;
import com.ixronex.xiandan.manager.ApiManager;
import com.ixronex.xiandan.manager.IMMessageManager;
import com.ixronex.xiandan.manager.XDImageLoader;
import com.ixronex.xiandan.provider.IMMessageProvider;
import com.ixronex.xiandan.provider.im.IMContent;
import com.ixronex.xiandan.setting.XDSettings;
import com.ixronex.xiandan.util.ClipUtil;
import com.ixronex.xiandan.util.InputMethodUtil;
import com.ixronex.xiandan.util.ThreadUtil;
import com.ixronex.xiandan.util.Toaster;
import com.ixronex.xiandan.wdiget.ChatListAdapter;

public class ChatFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Request codes that tell apart the two startActivityForResult flows handled in
	 * onActivityResult.
	 */
	private static final int REQUEST_CODE_SELECT_GOOD = 0;
	private static final int REQUEST_CODE_VIEW_GOOD = 1;

	/**
	 * COMMON shows the free-text input and TRADE shows the price input; the mode arrives in the
	 * arguments as the constant's name and is parsed with valueOf.
	 */
	public static enum CHAT_MODE {
		COMMON, TRADE;
	}

	/**
	 * Current input mode; switchChatMode flips it together with field visibility and labels, so
	 * assigning it alone leaves the screen out of step.
	 */
	private CHAT_MODE mChatMode;

	/**
	 * Good the conversation is about; null when the chat was opened without one, and replaced when
	 * the user views another good from the chat.
	 */
	private Feed.Good mGood;
	private Account mChatUser;
	private Account mSelfUser;
	/**
	 * True while the next outgoing message should carry a context generated from mGood; each send
	 * path that attaches that context clears it.
	 */
	private boolean mFirstMsg;

	private Resources mResources;
	/**
	 * Created on the thread that constructs the fragment; worker runnables post bitmap updates
	 * through it so views are touched on that thread.
	 */
	private Handler mHandler = new Handler();
	private ListView mListView;
	private ChatListAdapter mAdapter;
	private ClipUtil mClipUtil;

	private IMMessageManager mManager;

	private View mGoodInfoLayout;
	private TextView mTitleTextView;
	private TextView mPriceTextView;
	private View mTradeOperationLayout;
	private ImageView mOperationIcon;
	private View mBuyButton;
	private TextView mOperationText;
	private ImageView mGoodThumbView;

	private EditText mCommonInputText;
	private EditText mPriceInputText;
	private Button mSendButton;

	/**
	 * Callbacks from list rows: trade replies, taps on goods, avatars, long-pressed text and pay
	 * buttons.
	 */
	private ChatListAdapter.OnTradeOperationListener mOnBuyOperationListener = new ChatListAdapter.OnTradeOperationListener() {

		@Override
		public void onTradeResult(long tradeId, String goodId, long price, String objectId, int originOper, boolean result) {
			// true accepts and false refuses; both tasks call completeTrade with the matching flag
			// and then reply to the original message identified by objectId.
			if (result) {
				new TradeAcceptTask(getActivity(), tradeId, goodId, price, originOper, objectId, "请求服务器，请稍候...").execute();
			} else {
				new TradeRefuseTask(getActivity(), tradeId, goodId, price, originOper, objectId, "请求服务器，请稍候...").execute();
			}
		}

		@Override
		public void onGoodClick(String goodId, int goodType) {
			Intent intent = new Intent(getActivity(), FeedDetailAcitivity.class);
			intent.putExtra("good_id", goodId);
			intent.putExtra("good_type", goodType);
			intent.putExtra("view_mode", FeedDetailFragment.VIEW_MODE.CHAT_VIEW_GOOD.name());
			// Launched through the activity rather than the fragment, unlike the good picker, so
			// the result is delivered to the activity's onActivityResult.
			getActivity().startActivityForResult(intent, REQUEST_CODE_VIEW_GOOD);
		}

		@Override
		public void onPersonClick(boolean self) {
			Account user;
			// self picks the logged-in account, otherwise the peer.
			if (self) {
				user = mSelfUser;
			} else {
				user = mChatUser;
			}
			Intent intent = new Intent();
			intent.setClass(getActivity(), UserProfileActivity.class);
			intent.putExtra("profile_user", user);
			startActivity(intent);
		}

		@Override
		public void onTextLongClick(View v, TextView textView, String text) {
			mClipUtil.showClipWindow(textView, text);
		}

		@Override
		public void onPayClick(String orderNo) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), OrderDetailActivity.class);
			intent.putExtra("order_no_key", orderNo);
			startActivity(intent);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mClipUtil = new ClipUtil(getActivity());

		mManager = IMMessageManager.getInstance();
		mResources = getResources();

		// Get arguments.
		Bundle args = getArguments();
		// Whether a good was passed decides if the first outgoing message carries a good context.
		mGood = (Feed.Good) args.getSerializable("chat_good_info");
		if (mGood == null) {
			mFirstMsg = false;
		} else {
			mFirstMsg = true;
		}
		mChatUser = (Account) args.getSerializable("chat_user_info");
		mSelfUser = XDSettings.getInstance().getAccount();
		// The peer account must be supplied; a peer with the same id as the logged-in account
		// aborts creation.
		if (mChatUser.id.equals(mSelfUser.id)) {
			throw new RuntimeException("Can not chat with yourself!");
		}
		// A missing chat_mode falls back to COMMON; a name that is not a constant makes valueOf
		// throw IllegalArgumentException.
		String chatMode = args.getString("chat_mode");
		if (chatMode != null) {
			mChatMode = CHAT_MODE.valueOf(chatMode);
		} else {
			mChatMode = CHAT_MODE.COMMON;
		}

		// Set all unReaded to readed.
		mManager.setAllMessageReaded(mChatUser.id);
		IMMessageManager.getInstance().getNotificationUtil().cancelIMNotification(getActivity(), mChatUser.id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching; the container only supplies layout parameters.
		View view = inflater.inflate(R.layout.chat_list_screen, container, false);
		mGoodThumbView = (ImageView) view.findViewById(R.id.good_thumb_view);
		// Init Title.
		TextView titleTextView = (TextView) view.findViewById(R.id.title_text);
		titleTextView.setText(mChatUser.nick);
		View leftButton = view.findViewById(R.id.title_left_layout);
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		mAdapter = new ChatListAdapter(getActivity(), mOnBuyOperationListener);
		mListView = (ListView) view.findViewById(R.id.list);
		mListView.setOnScrollListener(new ChatOnScrollListener());

		mListView.setAdapter(mAdapter);

		// Both init methods must run before initGoodData, which reads fields set by each of them.
		initTopLayout(view);
		initBottomLayout(view);
		initGoodData();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with unWatchPeer in onPause, so the peer is watched only while the fragment is
		// resumed.
		mManager.watchPeer(mChatUser.id);
	}

	@Override
	public void onPause() {
		super.onPause();
		mManager.unWatchPeer(mChatUser.id);
		InputMethodUtil.closeInputMethod(mCommonInputText);
	}

	/**
	 * Mirrors the two branches of initChatMode, but also closes the keyboard of the field being
	 * hidden and moves focus; the keyboard is shown only when entering TRADE.
	 */
	private void switchChatMode() {
		if (mChatMode == CHAT_MODE.TRADE) {
			mChatMode = CHAT_MODE.COMMON;
			InputMethodUtil.closeInputMethod(mPriceInputText);
			mPriceInputText.setVisibility(View.GONE);
			mCommonInputText.setVisibility(View.VISIBLE);
			mOperationText.setText(R.string.chat_oper_price);
			mSendButton.setText(R.string.chat_common_send);
			mCommonInputText.requestFocus();
		} else {
			mChatMode = CHAT_MODE.TRADE;
			InputMethodUtil.closeInputMethod(mCommonInputText);
			mCommonInputText.setVisibility(View.GONE);
			mPriceInputText.setVisibility(View.VISIBLE);
			mOperationText.setText(R.string.chat_oper_price_cancel);
			mSendButton.setText(R.string.chat_price_send);
			mPriceInputText.requestFocus();
			InputMethodUtil.showInputMethod(getActivity());
		}
	}

	private void initChatMode() {
		switch (mChatMode) {
		case TRADE:
			mCommonInputText.setVisibility(View.GONE);
			mPriceInputText.setVisibility(View.VISIBLE);
			mSendButton.setText(R.string.chat_price_send);
			mOperationText.setText(R.string.chat_oper_price_cancel);
			// Focus and keyboard are posted 300 ms later rather than done inline, since this runs
			// from onCreateView while the view is still being built.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					mPriceInputText.requestFocus();
					InputMethodUtil.showInputMethod(getActivity());
				}
			}, 300);
			break;
		case COMMON:
		default:
			mCommonInputText.setVisibility(View.VISIBLE);
			mPriceInputText.setVisibility(View.GONE);
			mSendButton.setText(R.string.chat_common_send);
			mOperationText.setText(R.string.chat_oper_price);
			break;
		}
		// The operation panel toggles the mode; this listener replaces any earlier one, such as
		// the good-picker listener set for a wanted post.
		mTradeOperationLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switchChatMode();
			}

		});

	}

	private void initTopLayout(View view) {
		mGoodInfoLayout = view.findViewById(R.id.good_info_layout);
		mTitleTextView = (TextView) view.findViewById(R.id.good_title);
		mPriceTextView = (TextView) view.findViewById(R.id.good_price);
		mTradeOperationLayout = view.findViewById(R.id.operation_layout);
		mOperationIcon = (ImageView) view.findViewById(R.id.operation_icon);
		mOperationText = (TextView) view.findViewById(R.id.operation_text);
		mBuyButton = view.findViewById(R.id.operation_buy);
	}

	/**
	 * Configures the top panel and inputs from mGood: no good hides the panel, objectType 1 is a
	 * listing that can be bought or priced, objectType 2 lets the user answer by sending a good;
	 * any other type shows the panel unchanged.
	 */
	private void initGoodData() {
		if (mGood == null) {
			mCommonInputText.setVisibility(View.VISIBLE);
			mSendButton.setText(R.string.chat_common_send);
			mGoodInfoLayout.setVisibility(View.GONE);
		} else {
			mGoodInfoLayout.setVisibility(View.VISIBLE);
			// Good offered for sale.
			if (mGood.objectType == 1) {
				mPriceTextView.setText(String.format(mResources.getString(R.string.feed_good_price), mGood.nowPrice));
				mTitleTextView.setText(String.format(mResources.getString(R.string.feed_good_title), mGood.brand, mGood.newDesc));
				mOperationIcon.setImageResource(R.drawable.chat_icon_buy_white);
				// Traded or deleted goods hide the buy button and show a status label instead of
				// calling initChatMode, so the panel gets no mode-toggle listener in those cases.
				switch (mGood.status) {
				case TRADED:
					mBuyButton.setVisibility(View.GONE);
					mCommonInputText.setVisibility(View.VISIBLE);
					mOperationText.setText(R.string.chat_good_status_sold);
					break;
				case DEL_SYS:
					mBuyButton.setVisibility(View.GONE);
					mCommonInputText.setVisibility(View.VISIBLE);
					mOperationText.setText(R.string.chat_good_status_deleted_sys);
					break;
				case DEL_USER:
					mBuyButton.setVisibility(View.GONE);
					mCommonInputText.setVisibility(View.VISIBLE);
					mOperationText.setText(R.string.chat_good_status_deleted_user);
					break;
				default:
					mBuyButton.setVisibility(View.VISIBLE);
					initChatMode();
					break;
				}
				// Uses the first picture URL, so picUrls must hold at least one entry.
				loadGoodThumb(mGood.id, mGood.picUrls[0]);
				mBuyButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Offers the current listing price with direct set to true, so a
						// successful trade leaves the input mode as it is.
						new GoodBuyTask(getActivity(), mGood.nowPrice, true, mResources
								.getString(R.string.chat_send_price_waiting_text)).execute();
					}
				});
			} else if (mGood.objectType == 2) {
				mCommonInputText.setVisibility(View.VISIBLE);
				mPriceTextView.setText(R.string.chat_want_price_text);
				mTitleTextView.setText(mGood.summury);
				mOperationText.setText(R.string.chat_oper_send_goods);
				mOperationIcon.setImageResource(R.drawable.chat_icon_want_white);
				// The panel opens the good picker; the chosen good comes back as
				// REQUEST_CODE_SELECT_GOOD.
				mTradeOperationLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), GoodSelectActivity.class);
						// Started from the fragment, so the result returns to this fragment's
						// onActivityResult.
						startActivityForResult(intent, REQUEST_CODE_SELECT_GOOD);
					}
				});
				mGoodThumbView.setImageResource(R.drawable.icon_want_prifle);
			}

		}
	}

	private void initBottomLayout(View view) {
		mCommonInputText = (EditText) view.findViewById(R.id.input_txt);
		mPriceInputText = (EditText) view.findViewById(R.id.price_input_txt);
		mSendButton = (Button) view.findViewById(R.id.send_btn);

		// The send button is enabled only while the trimmed text is non-empty; both watchers drive
		// the same button, so the last edit in either field sets its state.
		mCommonInputText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!TextUtils.isEmpty(s.toString().trim())) {
					mSendButton.setEnabled(true);
				} else {
					mSendButton.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mPriceInputText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!TextUtils.isEmpty(s.toString().trim())) {
					mSendButton.setEnabled(true);
				} else {
					mSendButton.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mSendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Which field is visible, not mChatMode, decides the kind of message sent.
				if (mCommonInputText.getVisibility() == View.VISIBLE) {
					String text = mCommonInputText.getText().toString();
					// Checks the untrimmed text; whitespace-only input is normally stopped earlier
					// by the disabled button.
					if (TextUtils.isEmpty(text)) {
						Toaster.getInstance().displayToast(R.string.chat_send_empty_notity_text);
					} else {
						IMContent.IMContext context = null;
						// Only the first message after a good is attached carries the good
						// context; later ones pass null.
						if (mFirstMsg) {
							mFirstMsg = false;
							context = IMContent.IMContext.generateFromGood(mGood);
						}
						mManager.sendTextMessage(mChatUser, new IMContent.TextContent(text, context));
						mCommonInputText.setText("");
					}
				} else if (mPriceInputText.getVisibility() == View.VISIBLE) {
					String priceText = mPriceInputText.getText().toString().trim();
					if (TextUtils.isEmpty(priceText)) {
						Toaster.getInstance().displayToast(R.string.chat_send_empty_notity_text);
						return;
					}
					// Parsed as a whole number, e.g. "120" gives 120; zero or a negative value
					// shows a toast and nothing is sent.
					long price = Long.valueOf(priceText);
					if (price <= 0) {
						Toaster.getInstance().displayToast("出价不能低于商品价格的70%");
					} else {
						// Cleared before the request completes; direct is false, so a successful
						// offer switches back to COMMON.
						mPriceInputText.setText("");
						new GoodBuyTask(getActivity(), price, false, mResources.getString(R.string.chat_send_price_waiting_text))
								.execute();
					}
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed returns are ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_SELECT_GOOD:
				// The selected good becomes the message body, while the context still comes from
				// mGood, the good the chat is about.
				Feed.Good good = (Feed.Good) data.getSerializableExtra("selected_good");
				IMContent.IMContext context = null;
				if (mFirstMsg) {
					mFirstMsg = false;
					context = IMContent.IMContext.generateFromGood(mGood);
				}
				mManager.sendGoodMessage(mChatUser, new IMContent.GoodContent(good.id, good.uniqueNum, good.brand + "," + good.newDesc,
						good.nowPrice, good.picUrls[0], context));
				break;
			case REQUEST_CODE_VIEW_GOOD:
				Feed.Good newGood = (Feed.Good) data.getSerializableExtra("good_info");
				// The context flag is re-armed when there was no good before or the viewed good
				// has a different id; viewing the same good leaves it as it was.
				if (mGood == null) {
					mFirstMsg = true;
				} else if (!mGood.id.equals(newGood.id)) {
					mFirstMsg = true;
				}
				mGood = newGood;
				// Reset to COMMON before initGoodData so initChatMode shows the text input.
				mChatMode = CHAT_MODE.COMMON;
				initGoodData();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean handleBackPress() {
		return super.handleBackPress();
	}

	private class ChatOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Any non-idle scroll state hides the keyboard.
			if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				InputMethodUtil.closeInputMethod(mSendButton);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}

	}

	// Goods buy task.
	public class GoodBuyTask extends BackgroundTask<Void, Void, GoodTradeEntry> {

		/**
		 * Offered price and whether it came from the buy button at the listing price.
		 */
		private final long mPrice;
		private final boolean mDirect;

		public GoodBuyTask(Activity activity, long price, boolean direct, String progressMsg) {
			super(activity, progressMsg);
			mPrice = price;
			mDirect = direct;
		}

		@Override
		protected GoodTradeEntry doCheckedInBackground(Activity acitivty, Void... params) {
			GoodTradeEntry entry = null;
			try {
				// Trades on mGood as it is when the task runs; an XDException is printed and
				// yields null, which after reports as a failure.
				entry = ApiManager.getInstance().api.dealTrade(mGood.id, mPrice);
			} catch (XDException e) {
				e.printStackTrace();
			}
			return entry;
		}

		@Override
		protected void after(Activity activity, GoodTradeEntry result) {
			if (result != null) {
				// Status 0 sends a TRADE_START message with the good context; any other status
				// shows the server's errorMsg.
				if (result.status == 0) {
					IMContent.IMContext context = IMContent.IMContext.generateFromGood(mGood);
					// Cleared because this message already carries the good context.
					mFirstMsg = false;
					mManager.sendTradeMessage(mChatUser,
							new IMContent.TradeContent(result.tradeId, mGood.id, mPrice, IMContent.TradeContent.TRADE_START, context));
					// Only offers typed into the price field switch back to COMMON mode.
					if (!mDirect) {
						switchChatMode();
					}
				} else {
					Toaster.getInstance().displayToast(result.errorMsg);
				}
			} else {
				Toaster.getInstance().displayToast(R.string.chat_send_price_failed_text);
			}
		}

	}

	/**
	 * Refuses a trade through completeTrade with false, then replies TRADE_REFUSE to the message
	 * mObjectId with empty order and phone fields.
	 */
	public class TradeRefuseTask extends BackgroundTask<Void, Void, TradeResult> {

		private final String mGoodId;
		private final long mOrderId;
		private final long mPrice;
		private final String mObjectId;
		private final int mOriginOper;

		public TradeRefuseTask(Activity activity, long oderId, String goodId, long price, int originOper, String objectId, String progressMsg) {
			super(activity, progressMsg);
			mOrderId = oderId;
			mGoodId = goodId;
			mPrice = price;
			mObjectId = objectId;
			mOriginOper = originOper;
		}

		@Override
		protected TradeResult doCheckedInBackground(Activity acitivty, Void... params) {
			TradeResult result = null;
			try {
				result = ApiManager.getInstance().api.completeTrade(mOrderId, false);
			} catch (XDException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void after(Activity activity, TradeResult result) {
			// A null result or a false status both show the generic failure toast.
			if (result != null && result.status) {
				if (result.status) {
					mManager.replyTradeMessage(mChatUser, new IMContent.TradeContent(mOrderId, mGoodId, mPrice, mOriginOper,
							IMContent.TradeContent.TRADE_REFUSE, "", "", "", null), mObjectId);
				}
			} else {
				Toaster.getInstance().displayToast(R.string.chat_common_failed_text);
			}
		}
	}

	/**
	 * Accepts a trade through completeTrade with true; on success the reply to message mObjectId
	 * carries the order number and both phone numbers from the result.
	 */
	public class TradeAcceptTask extends BackgroundTask<Void, Void, TradeResult> {

		private final String mGoodId;
		private final long mOrderId;
		private final long mPrice;
		private final String mObjectId;
		private final int mOriginOper;

		public TradeAcceptTask(Activity activity, long oderId, String goodId, long price, int originOper, String objectId, String progressMsg) {
			super(activity, progressMsg);
			mOrderId = oderId;
			mGoodId = goodId;
			mPrice = price;
			mObjectId = objectId;
			mOriginOper = originOper;
		}

		@Override
		protected TradeResult doCheckedInBackground(Activity acitivty, Void... params) {
			TradeResult result = null;
			try {
				result = ApiManager.getInstance().api.completeTrade(mOrderId, true);
			} catch (XDException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void after(Activity activity, TradeResult result) {
			if (result == null) {
				Toaster.getInstance().displayToast(R.string.chat_common_failed_text);
			} else if (result.status) {
				mManager.replyTradeMessage(mChatUser, new IMContent.TradeContent(mOrderId, mGoodId, mPrice, mOriginOper,
						IMContent.TradeContent.TRADE_ACCEPT, result.orderNo, result.mobile, result.buyMobile, null), mObjectId);
			} else {
				// A returned result with a false status shows a different toast than a null
				// result.
				Toaster.getInstance().displayToast(R.string.chat_send_price_failed_sold);
			}
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loader id 0 with this fragment as callbacks; mChatUser, set in onCreate, is read by
		// onCreateLoader.
		getLoaderManager().initLoader(0, null, this);
		// Both avatars load on worker threads; each bitmap that is not null is handed to the
		// adapter on the handler's thread.
		loadSelfBitmap();
		loadOtherBitmap();
	}

	private void loadGoodThumb(final String goodId, final String url) {
		ThreadUtil.execute(new Runnable() {

			@Override
			public void run() {
				// Loaded off the main thread; a null bitmap leaves the current thumbnail in place.
				final Bitmap bitmap = XDImageLoader.getInstance().loadSmallGoodImage(url);
				if (bitmap != null) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							mGoodThumbView.setImageBitmap(bitmap);
						}
					});
				}
			}
		});

	}

	private void loadSelfBitmap() {
		ThreadUtil.execute(new Runnable() {

			@Override
			public void run() {
				final Bitmap bitmap = XDImageLoader.getInstance().loadUserImage(mSelfUser.avatar);
				if (bitmap != null) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							mAdapter.setSelfBitmap(bitmap);
						}
					});
				}
			}
		});
	}

	private void loadOtherBitmap() {
		ThreadUtil.execute(new Runnable() {

			@Override
			public void run() {
				final Bitmap bitmap = XDImageLoader.getInstance().loadUserImage(mChatUser.avatar);
				if (bitmap != null) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							mAdapter.setOtherBitmap(bitmap);
						}
					});
				}
			}

		});
	}

	@Override
	public void onDestroy() {
		mManager = null;
		super.onDestroy();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Appends the peer id to the provider's item URI and passes no projection, selection or
		// sort, so the provider decides the rows and their order.
		return new CursorLoader(getActivity(), Uri.withAppendedPath(IMMessageProvider.ITEM_CONTENT_URI, mChatUser.id), null, null, null, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		mAdapter.swapCursor(cursor);
		// Scrolls to the last row after every load, e.g. 12 rows selects index 11.
		mListView.setSelection(mAdapter.getCount() - 1);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's cursor when the loader resets so the old cursor is no longer used.
		mAdapter.swapCursor(null);
	}
}
