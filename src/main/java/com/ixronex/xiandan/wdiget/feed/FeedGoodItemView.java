/*
 * Feed row for a posted good. It extends FeedSimpleItemView and overrides three of its hooks: the
 * layout id, the view lookup and the content binding. The content binding fills a card with brand,
 * condition and price labels, a summary, a status badge and a large image of the first picture. It
 * also switches the verb line between a good-posting form and a form naming the good's owner. Taps
 * on the card and on the owner name are passed to the shared listener with the row position.
 */
package com.ixronex.xiandan.wdiget.feed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.client.entity.Feed;
import com.ixronex.xiandan.manager.XDImageLoader;
import com.ixronex.xiandan.provider.ActionType;
import com.ixronex.xiandan.wdiget.FeedListAdapter;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class FeedGoodItemView extends FeedSimpleItemView {

    private TextView mLabelBrandTextView;
    private TextView mLabelNewTextView;
    private TextView mLabelPriceTextView;

    private ImageView mGoodImageView;
    private ImageView mTradeImageView;
    private TextView mSummaryTextView;
    
    private View mGoodLayout;

    public FeedGoodItemView(Context context, String xiandanId,
            FeedListAdapter.OnItemOperationClickListener listener, XDImageLoader imageLoader) {
        super(context, xiandanId, listener, imageLoader);
    }
    
    @Override
    protected void initItemView(Context context) {
        // The base setup runs first, then the good-specific views are looked up in mItemView.
        super.initItemView(context);
        
        mTradeImageView = (ImageView)mItemView.findViewById(R.id.good_trade_finish);
        mGoodImageView = (ImageView)mItemView.findViewById(R.id.public_good_thumbnail);
        mSummaryTextView = (TextView)mItemView.findViewById(R.id.good_summary);
        mGoodLayout = mItemView.findViewById(R.id.rect_frame_layout);
        mLabelBrandTextView = (TextView)mItemView.findViewById(R.id.good_label_name);
        mLabelNewTextView = (TextView)mItemView.findViewById(R.id.good_label_new);
        mLabelPriceTextView = (TextView)mItemView.findViewById(R.id.good_label_price);
    }
    
    @Override
    protected int getLayoutResId() {
        return R.layout.feed_list_item_good_view;
    }

    @Override
    protected void initContentLayout(final Feed.Good good, Feed.Verb verb, final Account goodUser, final int position) {
        mLabelBrandTextView.setText(good.brand);
        mLabelNewTextView.setText(good.newDesc);

        // The price string resource is a format pattern; nowPrice is passed as its single
        // argument.
        mLabelPriceTextView.setText(String.format(
                mResources.getString(R.string.feed_good_price),
                new Object[] { good.nowPrice }));
        
        // Tapping anywhere on the card reports a detail click for this good.
        mGoodLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.onItemDetailClick(FeedGoodItemView.this, position, good);
            }
        });
        
        mSummaryTextView.setText(good.summury);
        
        //set trade
        switch (good.status) {
        // Traded goods get a finish badge and deleted goods, whether removed by the system or the
        // user, get a delete badge. Any other status uses INVISIBLE, which hides the badge but
        // keeps its layout space.
        case TRADED:
            mTradeImageView.setImageResource(R.drawable.default_icon_trade_finish);
            mTradeImageView.setVisibility(View.VISIBLE);
            break;
        case DEL_SYS:
        case DEL_USER:
            mTradeImageView.setImageResource(R.drawable.default_icon_delete);
            mTradeImageView.setVisibility(View.VISIBLE);
            break;
        default:
            mTradeImageView.setVisibility(View.INVISIBLE);
            break;
        }
        
        ActionType action = ActionType.getActionType(verb.id);
        // For a GOOD action the owner and type labels are hidden and the verb label goes into the
        // operation title format. Any other action shows who owns the good.
        if (action == ActionType.GOOD) {
            mGoodUserTextView.setVisibility(View.GONE);
            mGoodTypeTextView.setVisibility(View.GONE);
            mVerbLabelTextView.setText(String.format(mResources.getString(R.string.feed_good_operation_title), verb.label));
        } else {
            String userNick = null;
            // When the good's owner is the signed-in user, a self string is shown in place of the
            // nick.
            if (goodUser.id.equals(mSelftId)) {
                userNick = mResources.getString(R.string.feed_self);
            } else {
                userNick = goodUser.nick;
            }
            
            mVerbLabelTextView.setText(verb.label);
            
            mGoodUserTextView.setVisibility(View.VISIBLE);
            mGoodTypeTextView.setVisibility(View.VISIBLE);
            mGoodUserTextView.setText(userNick);
            mGoodTypeTextView.setText(mResources.getString(R.string.feed_good_other));
            
            mGoodUserTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClickListener.onItemUserClick(FeedGoodItemView.this, position, goodUser);
                }
            });
        }
        
        // Only the first picture URL is shown, so picUrls must have at least one element.
        mImageLoader.displayLargeGoodImage(good.picUrls[0], mGoodImageView,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri,
                            View view, Bitmap loadedImage, LoadedFrom loadedFrom) {
                        // The fade-in runs for 300 ms only on a fresh load; images served from the
                        // memory cache appear at once, so rebinding on scroll does not flash.
                        if (loadedImage != null && loadedFrom != LoadedFrom.MEMORY_CACHE) {
                            FadeInBitmapDisplayer.animate(view, 300);
                        }
                    }

                });
    }
}
