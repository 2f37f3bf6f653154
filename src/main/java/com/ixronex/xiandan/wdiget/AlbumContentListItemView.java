/*
 * Fills one list row for a good: its title, summary, price and like count as text, its first
 * picture, and its owner's avatar. The layout is inflated once in the constructor and its child
 * views are cached. bindEntry can then run again and again as the row is recycled, overwriting
 * every field each time.
 */
package com.ixronex.xiandan.wdiget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.client.entity.Feed;
import com.ixronex.xiandan.manager.XDImageLoader;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class AlbumContentListItemView extends FrameLayout {
  private View mItemView;

  private ImageView mGoodThumbView;
  private ImageView mUserThumbView;
  private TextView mGoodNameText;
  private TextView mPriceText;
  private TextView mGoodDescText;
  private TextView mLikeText;

  private final XDImageLoader mImageLoader;

  private Resources mResources;

  public AlbumContentListItemView(Context context, XDImageLoader imageLoader) {
    super(context);

    mImageLoader = imageLoader;
    // Resources are cached because the format strings are read on every bind.
    mResources = getResources();

    initItemView(context);
  }

  private void initItemView(Context context) {
    // The layout is inflated without a parent and then added, so this FrameLayout wraps it as its
    // single child.
    mItemView = View.inflate(context, R.layout.album_list_item_view, null);
    addView(mItemView);

    mGoodThumbView = (ImageView) mItemView.findViewById(R.id.good_thumb_view);
    mUserThumbView = (ImageView) mItemView.findViewById(R.id.user_thumbnail);
    mGoodNameText = (TextView) mItemView.findViewById(R.id.name_text);
    mGoodDescText = (TextView) mItemView.findViewById(R.id.desc_text);
    mLikeText = (TextView) mItemView.findViewById(R.id.like_num_text);
    mPriceText = (TextView) mItemView.findViewById(R.id.price_text);
  }

  public void bindEntry(Feed.Good entry, Account user) {
    // The title format string is filled with entry.brand and then entry.newDesc; the price line
    // formats nowPrice the same way.
    mGoodNameText.setText(String.format(mResources.getString(R.string.feed_good_title), entry.brand, entry.newDesc));
    mGoodDescText.setText(entry.summury);
    mPriceText.setText(String.format(mResources.getString(R.string.feed_good_price), entry.nowPrice));

    // The count is converted explicitly because setText with an int would be read as a string
    // resource id.
    mLikeText.setText(String.valueOf(entry.likeCount));

    // A missing user or avatar falls back to the default icon.
    String userThumbnail = user != null ? user.avatar : null;
    if (userThumbnail != null) {
      mImageLoader.displayUserImage(userThumbnail, mUserThumbView, null);
    } else {
      mUserThumbView.setImageResource(R.drawable.default_icon_user);
    }

    // Only the first picture URL is shown, so picUrls must hold at least one element.
    mImageLoader.displayLargeGoodImage(entry.picUrls[0], mGoodThumbView, new SimpleImageLoadingListener() {
      @Override
      public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage, LoadedFrom loadedFrom) {
        // Fades in over 300 ms only for images loaded from disk or network; bitmaps served from
        // the memory cache appear at once.
        if (loadedImage != null && loadedFrom != LoadedFrom.MEMORY_CACHE) {
          FadeInBitmapDisplayer.animate(view, 300);
        }
      }
    });
  }
}
