/*
 * Draws one conversation row: user name, last message, unread badge, time label, a type tag icon
 * and the user's avatar. The row layout is inflated once in the constructor and its child views
 * kept in fields; bindToCursor then fills them from the cursor's current row and may run again on
 * the same view when the list recycles it.
 */
package com.ixronex.xiandan.wdiget;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.manager.XDImageLoader;
import com.ixronex.xiandan.util.Format;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class MessageListItemView extends FrameLayout {

    private View mListItemView;

    private TextView mUserNameTextView;

    private ImageView mThumbView;

    private ImageView mTagThumbView;

    private TextView mTimeTextView;

    private TextView mContentTextView;

    private TextView mNumTextView;

    private Context mContext;

    private final XDImageLoader mImageLoader;

    public MessageListItemView(Context context, XDImageLoader imageLoaer) {
        super(context);
        mContext = context;
        mImageLoader = imageLoaer;
        initListItemView(context);
    }

    private void initListItemView(Context context) {
        mListItemView = View.inflate(context, R.layout.message_list_item, null);
        addView(mListItemView);

        mTagThumbView = (ImageView) mListItemView.findViewById(R.id.type_thumb);

        mThumbView = (ImageView) mListItemView.findViewById(R.id.user_thumbnail);

        mUserNameTextView = (TextView) mListItemView.findViewById(R.id.user_name);

        mTimeTextView = (TextView) mListItemView.findViewById(R.id.last_time);

        mContentTextView = (TextView) mListItemView.findViewById(R.id.last_content);

        mNumTextView = (TextView) mListItemView.findViewById(R.id.content_num);
    }

    // Column indices follow the message query projection.
    public void bindToCursor(Cursor cursor) {
        // Column 2 holds the user name and column 4 the last message text.
        mUserNameTextView.setText(cursor.getString(2));

        mContentTextView.setText(cursor.getString(4));

        // Column 5 is the unread count; the badge is hidden for zero or less, and both branches
        // set visibility because a recycled row may still show an earlier count.
        int unreadNum = cursor.getInt(5);
        if (unreadNum > 0) {
            mNumTextView.setText(String.valueOf(unreadNum));
            mNumTextView.setVisibility(View.VISIBLE);
        } else {
            mNumTextView.setVisibility(View.GONE);
        }

        // Column 6 is a long time value, turned into the time label by the formatter with this
        // view's context.
        long time = cursor.getLong(6);
        mTimeTextView.setText(Format.modTimeAsDiffInMills(mContext, time));

        // Column 7 is a drawable resource id; 0 or below hides the tag icon.
        int resId = cursor.getInt(7);
        if (resId > 0) {
            mTagThumbView.setImageResource(resId);
            mTagThumbView.setVisibility(View.VISIBLE);
        } else {
            mTagThumbView.setVisibility(View.GONE);
        }

        // Column 3 is the avatar URL; null shows the default user icon, otherwise the loader fades
        // in over 300 ms any image not served from memory cache.
        String url = cursor.getString(3);
        if (url == null) {
            mThumbView.setImageResource(R.drawable.default_icon_user);
        } else {
            mImageLoader.displayUserImage(url, mThumbView, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view,
                        Bitmap loadedImage, LoadedFrom from) {
                    if (loadedImage != null && from != LoadedFrom.MEMORY_CACHE) {
                        FadeInBitmapDisplayer.animate(view, 300);
                    }
                }
            });
        }

    }

}
