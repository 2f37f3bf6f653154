/*
 * Shows one album entry in the feed. The constructor inflates the album layout and caches its
 * children, and bindToEntry fills the name and counts, wires clicks to the feed listener and loads
 * the thumbnail. With showButton set, a view button and a history button are wired, and the view
 * button raises the same content callback as a tap on the whole item. Without it, the button row
 * and top text are hidden. Thumbnails fade in only when they were not served from the memory
 * cache.
 */
package com.ixronex.xiandan.wdiget.feed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.client.entity.Album;
import com.ixronex.xiandan.manager.XDImageLoader;
import com.ixronex.xiandan.wdiget.FeedListAdapter;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class FeedAlbumItemView extends FrameLayout {

    private View mItemView;
    private ImageView mThumbView;
    private TextView mNameText;
    private TextView mInfoText;
    private TextView mTopText;
    private View mButtonLayout;
    private Button mViewButton;
    private Button mListButton;
    private Resources mResources;
    protected FeedListAdapter.OnItemOperationClickListener mClickListener;
    protected String mSelftId;
    private XDImageLoader mImageLoader;

    public FeedAlbumItemView(Context context, FeedListAdapter.OnItemOperationClickListener l, XDImageLoader loader) {
        super(context);
        // Resources are cached once for the format lookups in bindToEntry.
        mResources = getResources();
        mClickListener = l;
        mImageLoader = loader;
        initItemView(context);
    }

    private void initItemView(Context context) {
        mItemView = View.inflate(context, R.layout.feed_list_item_album_view, null);
        addView(mItemView);
        mButtonLayout = mItemView.findViewById(R.id.button_layout);
        mViewButton = (Button) mItemView.findViewById(R.id.album_view_btn);
        mListButton = (Button) mItemView.findViewById(R.id.album_history_btn);
        mThumbView = (ImageView) mItemView.findViewById(R.id.album_thumb);
        mTopText = (TextView) mItemView.findViewById(R.id.album_top_text);
        mNameText = (TextView) mItemView.findViewById(R.id.album_name);
        mInfoText = (TextView) mItemView.findViewById(R.id.album_info);
    }

    public void bindToEntry(final Album album, final int position, boolean showButton) {
        mNameText.setText(album.name);
        // The info pattern gets userCount then goodsCount as its two arguments, in that order.
        mInfoText.setText(String.format(mResources.getString(R.string.feed_album_info),
                album.userCount, album.goodsCount));
        // A whole-item tap handler is set here only when a listener was supplied.
        if (mClickListener != null) {
            mItemView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mClickListener.onItemAlbumContentClick(FeedAlbumItemView.this, position, album);
                }
            });
        }

        if (showButton) {
            mViewButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mClickListener
                            .onItemAlbumContentClick(FeedAlbumItemView.this, position, album);
                }
            });
            mListButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mClickListener.onItemAlbumListClick(FeedAlbumItemView.this, position);
                }
            });
        } else {
            mButtonLayout.setVisibility(View.GONE);
            mTopText.setVisibility(View.GONE);
        }
        mImageLoader.displayAlbumImage(album.smallPic, mThumbView, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage,
                    LoadedFrom loadedFrom) {
                // Images already in memory show at once, so the 300 ms fade is not replayed each
                // time the row is rebound while scrolling. A null bitmap also skips the animation.
                if (loadedImage != null && loadedFrom != LoadedFrom.MEMORY_CACHE) {
                    FadeInBitmapDisplayer.animate(view, 300);
                }
            };
        });
    }
}
