/*
 * Renders one notice in a feed list: the actor's avatar and nickname, a time label, what the actor
 * did, and on the right either the good involved or another user's avatar. The layout is inflated
 * once and its child views cached; bindToEntry resolves the actor through the supplied
 * id-to-account map and then fills every view. Visibility is set in both directions on each bind,
 * so a recycled view keeps nothing from an earlier notice. The action shown is chosen by mapping
 * the verb id to an ActionType.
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
import com.ixronex.xiandan.provider.ActionType;
import com.ixronex.xiandan.util.Format;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Map;

public class NoticeItemView extends FrameLayout {

    protected View mItemView;

    protected String mSelftId;

    private ImageView mActorImageView;

    private TextView mActorTextView;

    private TextView mOperTextView;

    private ImageView mOperIcon;

    private TextView mTimeTextView;

    private ImageView mFriendThumbView;

    private View mGoodFrameLayout;

    private ImageView mGoodThumbView;

    private TextView mWantTextView;

    protected final XDImageLoader mImageLoader;

    protected Context mContext;

    public NoticeItemView(Context context, XDImageLoader imageLoader) {
        super(context);
        mImageLoader = imageLoader;
        mContext = context;
        initItemView(context);
    }

    /**
     * Called from the constructor; an override has to call this version, since only it can assign
     * the private view fields that bindToEntry uses.
     */
    protected void initItemView(Context context) {
        mItemView = View.inflate(context, R.layout.notice_list_item_view, null);
        addView(mItemView);

        mActorImageView = (ImageView) mItemView.findViewById(R.id.user_thumbnail);
        mActorTextView = (TextView) mItemView.findViewById(R.id.actor_text);
        mOperTextView = (TextView) mItemView.findViewById(R.id.oper_text);
        mOperIcon = (ImageView) mItemView.findViewById(R.id.oper_icon);
        mTimeTextView = (TextView) mItemView.findViewById(R.id.oper_time);
        mFriendThumbView = (ImageView) mItemView.findViewById(R.id.friend_thumbnail);
        mGoodFrameLayout = mItemView.findViewById(R.id.good_thumb_frame);
        mGoodThumbView = (ImageView) mItemView.findViewById(R.id.good_thumb);
        mWantTextView = (TextView) mItemView.findViewById(R.id.want_text);
    }

    public void bindToEntry(Feed feed, Map<String, Account> user, int pos) {
        // The actor is found by feed.actorId in the map; its nickname and avatar fill the left
        // side of the row.
        Account actorUser = user.get(feed.actorId);
        mActorTextView.setText(actorUser.nick);

        mTimeTextView.setText(Format.modTimeAsDiff(mContext, feed.time));

        String url = actorUser.avatar;
        if (url == null) {
            mActorImageView.setImageResource(R.drawable.default_icon_user);
        } else {
            // Avatars loaded from disk or network fade in over 300 ms; memory-cache hits appear at
            // once.
            mImageLoader.displayUserImage(url, mActorImageView, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view,
                        Bitmap loadedImage, LoadedFrom from) {
                    if (loadedImage != null && from != LoadedFrom.MEMORY_CACHE) {
                        FadeInBitmapDisplayer.animate(view, 300);
                    }
                }
            });
        }

        Feed.Verb verb = feed.verb;
        // Good and want variants of an action look the same: diffuse and like show only an icon,
        // comments and friend actions show the comment text, and every other type shows the verb's
        // own label.
        ActionType type = ActionType.getActionType(verb.id);
        switch (type) {
            case GOOD_DEFFUSE:
            case WANT_DEFFUSE:
                mOperIcon.setImageResource(R.drawable.feed_operation_diffuse_icon_checked);
                mOperTextView.setVisibility(View.GONE);
                mOperIcon.setVisibility(View.VISIBLE);
                break;
            case GOOD_LIKE:
            case WANT_LIKE:
                mOperIcon.setImageResource(R.drawable.feed_operation_like_icon_checked);
                mOperTextView.setVisibility(View.GONE);
                mOperIcon.setVisibility(View.VISIBLE);
                break;
            case GOOD_COMMENT:
            case WANT_COMMENT:
                Feed.Comment comment = feed.comment;
                // A missing comment shows as empty text, so the previous row's text is never left
                // behind.
                String content = comment != null ? comment.content : "";
                mOperTextView.setText(content);
                mOperTextView.setVisibility(View.VISIBLE);
                mOperIcon.setVisibility(View.GONE);
                break;
            case FRIEND_NEW_COMMENT:
            case FRIEND_NEW:
                Feed.Comment helloComment = feed.comment;
                String text = helloComment != null ? helloComment.content : "";
                mOperTextView.setText(text);
                mOperTextView.setVisibility(View.VISIBLE);
                mOperIcon.setVisibility(View.GONE);
                break;
            default:
                mOperTextView.setText(verb.label);
                mOperTextView.setVisibility(View.VISIBLE);
                mOperIcon.setVisibility(View.GONE);
                break;
        }

        // With a good, the good frame is shown and the friend avatar hidden; without one, the
        // friend avatar shows when feed.user is set.
        Feed.Good good = feed.good;
        if (good != null) {
            mGoodFrameLayout.setVisibility(View.VISIBLE);
            mFriendThumbView.setVisibility(View.GONE);

            // objectType 1 is a good with pictures, otherwise a text-only want
            if (good.objectType == 1) {
                mWantTextView.setVisibility(View.GONE);
                mGoodThumbView.setVisibility(View.VISIBLE);
                // Only the first picture URL is used as the thumbnail, loaded without the fade-in
                // listener.
                mImageLoader.displayUserImage(good.picUrls[0], mGoodThumbView, null);
            } else {
                mGoodThumbView.setVisibility(View.GONE);
                mWantTextView.setText(good.summury);
                mWantTextView.setVisibility(View.VISIBLE);
            }
        } else {
            Account friend = feed.user;
            // With neither a good nor a user, the right-hand views are hidden.
            mGoodFrameLayout.setVisibility(View.GONE);
            if (friend != null) {
                mFriendThumbView.setVisibility(View.VISIBLE);
                String avatar = friend.avatar;
                if (avatar == null) {
                    mFriendThumbView.setImageResource(R.drawable.default_icon_user);
                } else {
                    mImageLoader.displayUserImage(avatar, mFriendThumbView, null);
                }
            } else {
                mFriendThumbView.setVisibility(View.GONE);
            }

        }

    }

}
