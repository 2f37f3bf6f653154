/*
 * Draws one comment row: the author's name and avatar, the comment time formatted by
 * Format.modTimeAsDiff, and the text, which may be prefixed by an operation and another user. Taps
 * on the name or avatar report the row's position and author to the listener given at
 * construction. The layout is inflated once, and bindToEntry rewrites the text, listeners and
 * image on each call, so a recycled row carries no state from its previous comment.
 */
package com.ixronex.xiandan.wdiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.client.entity.Feed;
import com.ixronex.xiandan.manager.XDImageLoader;
import com.ixronex.xiandan.util.Format;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class CommentItemView extends FrameLayout {
    private ImageView mUserImageView;
    private TextView mNameTextView;
    private TextView mContentTextView;
    private TextView mTimeTextView;
    private View mItemView;

    private XDImageLoader mImageLoader;

    /**
     * The listener must be non-null, because the click handlers call it without a check.
     */
    private final FeedCommentListAdapter.OnItemUserClickListener mListener;

    public CommentItemView(Context context, XDImageLoader imageLoader, FeedCommentListAdapter.OnItemUserClickListener listener) {
        super(context);

        mListener = listener;

        // The loader is assigned after inflation; this works because only bindToEntry reads it.
        initItemView(context);

        mImageLoader = imageLoader;
    }

    private void initItemView(Context context) {
        mItemView = View.inflate(context, R.layout.feed_detail_item_comment, null);
        addView(mItemView);

        mUserImageView = (ImageView) mItemView.findViewById(R.id.comment_user_thumbnail);
        mNameTextView = (TextView) mItemView.findViewById(R.id.comment_user_name);
        mContentTextView = (TextView) mItemView.findViewById(R.id.comment_content);
        mTimeTextView = (TextView) mItemView.findViewById(R.id.comment_time);
    }

    /**
     * user must be non-null, since its nick and avatar are read directly; user and pos are final
     * so the click listeners below capture this bind's values.
     */
    public void bindToEntry(Feed.Comment entry, final Account user, final int pos) {
        mNameTextView.setText(user.nick);
        mTimeTextView.setText(Format.modTimeAsDiff(getContext(), entry.time));
        final CharSequence result;
        // With an operation set, the text becomes operation, a space, otherUser, a full-width
        // colon and then content; for example "X", "Y" and "Z" give "X Y：Z".
        if (entry.operation != null) {
            result = entry.operation + " " + entry.otherUser + "：" + entry.content;
        } else {
            result = entry.content;
        }

        mContentTextView.setText(result);

        // New listeners replace those from earlier binds, so a recycled row reports its current
        // position and user.
        mNameTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemUserClick(CommentItemView.this, pos, user);
            }
        });
        mUserImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemUserClick(CommentItemView.this, pos, user);
            }
        });

        String userThumbnail = user.avatar;
        // A null avatar shows the default icon, which also replaces any image a recycled row still
        // holds.
        if (userThumbnail == null) {
            mUserImageView.setImageResource(R.drawable.default_icon_user);
        } else {
            mImageLoader.displayUserImage(userThumbnail, mUserImageView, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage, LoadedFrom loadedFrom) {
                    // The 300 ms fade is skipped when the bitmap came from the memory cache, so
                    // cached avatars appear at once.
                    if (loadedImage != null && loadedFrom != LoadedFrom.MEMORY_CACHE) {
                        FadeInBitmapDisplayer.animate(view, 300);
                    }
                }
            });
        }
    }

}
