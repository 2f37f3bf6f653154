/*
 * Renders one order row: the other party's avatar and nickname, the good's brand, condition text,
 * price and first picture, and a status label. The constructor inflates the layout and caches the
 * views once. bindEntry is then called for each order shown, possibly many times on the same
 * reused instance, so it resets listeners, text and images every time. Clicks go to the listener
 * passed in by the adapter: the avatar reports the user, and the good area reports the order
 * number.
 */
package com.ixronex.xiandan.wdiget.order;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.activity.order.OrderListFragment;
import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.client.entity.Feed;
import com.ixronex.xiandan.client.entity.OrderEntry;
import com.ixronex.xiandan.manager.XDImageLoader;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class OrderListItem extends FrameLayout {
    private ImageView mUserThumbView;
    private View mItemView;
    private ImageView mGoodThumbView;
    private TextView mUserNameText;
    private TextView mUserLocationText;
    private TextView mGoodNameText;
    private TextView mGoodNewText;
    private TextView mGoodPriceText;
    private TextView mOrderStatusText;
    private XDImageLoader mImageLoader;
    private final OrderListAdapter.OnOrderItemClickListener mClickListener;
    private View mGoodLayout;
    private OrderListFragment.ORDER_MODE mMode;

    public OrderListItem(Context context, XDImageLoader imageLoader, OrderListFragment.ORDER_MODE mode, OrderListAdapter.OnOrderItemClickListener clickListener) {
        super(context);
        mImageLoader = imageLoader;
        mClickListener = clickListener;
        mMode = mode;
        initItemView(context);
    }

    private void initItemView(final Context context) {
        mItemView = View.inflate(context, R.layout.self_buy_order_list_item, null);
        addView(mItemView);
        mUserThumbView = (ImageView) mItemView.findViewById(R.id.user_thumbnail);
        mGoodLayout = mItemView.findViewById(R.id.good_layout);
        mUserNameText = (TextView) mItemView.findViewById(R.id.actor_user);
        mUserLocationText = (TextView) mItemView.findViewById(R.id.location_text);
        mOrderStatusText = (TextView) mItemView.findViewById(R.id.order_status);
        mGoodThumbView = (ImageView) mItemView.findViewById(R.id.good_thumb_view);
        mGoodNameText = (TextView) mItemView.findViewById(R.id.good_name);
        mGoodNewText = (TextView) mItemView.findViewById(R.id.good_new);
        mGoodPriceText = (TextView) mItemView.findViewById(R.id.good_price);
    }

    public void bindEntry(final OrderEntry.OrderData orderData, final Account user, int pos) {
        // Listeners are replaced on every bind so that a reused row reports the user and order it
        // shows now, not the ones from an earlier binding.
        mUserThumbView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.onOrderPersonClick(user);
            }
        });
        mGoodLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.onOrderDetailClick(orderData.orderNo);
            }
        });
        Feed.Good good = orderData.good;
        mUserNameText.setText(user.nick);
        // Only BUY mode shows the good's city. mMode is set only in the constructor, so a given
        // row never switches between these two branches.
        if (mMode == OrderListFragment.ORDER_MODE.BUY) {
        	mUserLocationText.setText(good.city);
        } else {
        	mUserLocationText.setVisibility(View.GONE);
        }
        String avatar = user.avatar;
        // Without an avatar URL the default user icon is set directly. Otherwise the loader
        // fetches the avatar.
        if (avatar == null) {
            mUserThumbView.setImageResource(R.drawable.default_icon_user);
        } else {
            mImageLoader.displayUserImage(avatar, mUserThumbView, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage, LoadedFrom from) {
                    // The 300 ms fade runs only for images that did not come from the memory
                    // cache. Cached images appear at once, which avoids a flicker when rows scroll
                    // back into view.
                    if (loadedImage != null && from != LoadedFrom.MEMORY_CACHE) {
                        FadeInBitmapDisplayer.animate(view, 300);
                    }
                }
            });
        }

        mGoodNameText.setText(good.brand);
        mGoodNewText.setText(good.newDesc);
        // The price is filled into the feed_good_price string resource with String.format.
        mGoodPriceText.setText(String.format(getResources().getString(R.string.feed_good_price), good.nowPrice));
        // Only the first picture URL is shown, so picUrls must hold at least one element.
        mImageLoader.displayLargeGoodImage(good.picUrls[0], mGoodThumbView, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage, LoadedFrom from) {
                if (loadedImage != null && from != LoadedFrom.MEMORY_CACHE) {
                    FadeInBitmapDisplayer.animate(view, 300);
                }
            }
        });
        // 21–23 and 31–33 all read as closed, and 60 shares the completed label with 50. Any other
        // code clears the label.
        switch (orderData.status) {
        case 1:  //待确认订单
        	mOrderStatusText.setText("待确认订单");
        	break;
        case 20: //待付款
        	mOrderStatusText.setText("待付款");
        	break;
        case 21: 
        case 22:
        case 23:
        	mOrderStatusText.setText("交易关闭");
        	break;
        case 30:  //待发货
        	mOrderStatusText.setText("待发货");
        	break;
        case 31: 
        case 32:
        case 33:
        	mOrderStatusText.setText("交易关闭");
        	break;
        case 40:  //待收货
        	mOrderStatusText.setText("待收货");
        	break;
        case 50:  //交易完成
        case 60:
        	mOrderStatusText.setText("交易完成");
        	break;
        // The label has to be cleared here, or a reused row would keep the previous order's status
        // text.
        default:
        	mOrderStatusText.setText("");
        	break;
        }
    }

}
