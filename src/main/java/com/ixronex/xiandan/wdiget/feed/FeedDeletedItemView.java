/*
 * Shows a feed entry whose good or want post has been deleted. The constructor inflates the
 * deleted-item layout and caches its children. bindToEntry fills the actor name, relation,
 * relative time, a deletion message and the action line. The action type from the verb id picks
 * good or want wording, and within each picks either the plain action or an action on someone's
 * post, which also shows the owner's name as a tappable field. Actor and owner accounts are looked
 * up by id in the given users map, and the actor avatar falls back to a default icon.
 */
package com.ixronex.xiandan.wdiget.feed;

import android.content.Context;
import android.content.res.Resources;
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
import com.ixronex.xiandan.wdiget.FeedListAdapter;
import com.ixronex.xiandan.wdiget.baseadapter.BaseFeedListAdapter;

import java.util.HashMap;

public class FeedDeletedItemView extends FrameLayout {

    protected Context mContext;
    protected Resources mResources;

    private View mItemView;
    private ImageView mActorImageView;
    private TextView mActorTextView;
    private TextView mRelationTextView;
    protected TextView mVerbLabelTextView;
    protected TextView mGoodUserTextView;
    protected TextView mGoodTypeTextView;
    private TextView mTimeTextView;
    private TextView mDeletedText;
    protected FeedListAdapter.OnItemOperationClickListener mClickListener;
    /**
     * The current user's id; it is compared with the post owner's id to show a self label instead
     * of a nickname.
     */
    protected String mSelftId;
    private XDImageLoader mImageLoader;

    public FeedDeletedItemView(Context context, String selftId, FeedListAdapter.OnItemOperationClickListener l,
            XDImageLoader loader) {
        super(context);
        mContext = context;
        mResources = context.getResources();
        mSelftId = selftId;
        mClickListener = l;
        mImageLoader = loader;
        initItemView(context);
    }

    private void initItemView(Context context) {
        mItemView = View.inflate(context, R.layout.feed_list_item_deleted, null);
        addView(mItemView);
        mActorImageView = (ImageView) mItemView.findViewById(R.id.user_thumbnail);
        mActorTextView = (TextView) mItemView.findViewById(R.id.actor_user);
        mVerbLabelTextView = (TextView) mItemView.findViewById(R.id.verb_label);
        mGoodUserTextView = (TextView) mItemView.findViewById(R.id.good_user);
        mGoodTypeTextView = (TextView) mItemView.findViewById(R.id.good_type);
        mRelationTextView = (TextView) mItemView.findViewById(R.id.relation_with_owner);
        mTimeTextView = (TextView) mItemView.findViewById(R.id.feed_time);
        mDeletedText = (TextView) mItemView.findViewById(R.id.deleted_text);
    }

    /**
     * The users map must hold an entry for actorId, since its fields are read without a null
     * check. The entry for good.userId is only read on the branches that name the post owner.
     */
    public void bindToEntry(Feed.Good good, Feed.Verb verb, String actorId, long time,
            HashMap<String, Account> users, final int position, BaseFeedListAdapter.FEED_OPER oper) {
        final Account actorUser = users.get(actorId);
        final Account goodUser = users.get(good.userId);

        mActorImageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mClickListener.onItemUserClick(FeedDeletedItemView.this, position, actorUser);
            }
        });
        mActorTextView.setText(actorUser.nick);
        mRelationTextView.setText(actorUser.relation);
        mTimeTextView.setText(Format.modTimeAsDiff(mContext, time));

        // isGood splits the wording into good and want sets. Within each set, the deletion text
        // depends on whether the user or the system removed the post.
        ActionType actionType = ActionType.getActionType(verb.id);
        if (actionType.isGood()) {
            if (good.status == Feed.Good.GOOD_STATUS.DEL_USER) {
                mDeletedText.setText(R.string.feed_good_deleted_user_desc);
            } else if (good.status == Feed.Good.GOOD_STATUS.DEL_SYS) {
                mDeletedText.setText(R.string.feed_good_deleted_sys_desc);
            }
            // The bare GOOD action hides the owner and type fields and puts the verb label into
            // the operation title pattern.
            if (actionType == ActionType.GOOD) {
                mGoodUserTextView.setVisibility(View.GONE);
                mGoodTypeTextView.setVisibility(View.GONE);
                mVerbLabelTextView.setText(String.format(
                        mResources.getString(R.string.feed_good_operation_title), verb.label));

            } else {
                String userText;
                // An owner id equal to mSelftId shows the self string, otherwise the owner's
                // nickname; goodUser.id must be non-null here because equals is called on it.
                if (goodUser.id.equals(mSelftId)) {
                    userText = mResources.getString(R.string.feed_self);
                } else {
                    userText = goodUser.nick;
                }
                mVerbLabelTextView.setText(verb.label);
                // Visibility is set in both branches because bindToEntry can run again on this
                // view for an entry of another kind.
                mGoodUserTextView.setVisibility(View.VISIBLE);
                mGoodTypeTextView.setVisibility(View.VISIBLE);
                mGoodUserTextView.setText(userText);
                mGoodTypeTextView.setText(mResources.getString(R.string.feed_good_other));
                // Tapping the owner name reports the owner account, while the avatar tap reports
                // the actor.
                mGoodUserTextView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mClickListener.onItemUserClick(FeedDeletedItemView.this, position, goodUser);
                    }
                });
            }

        } else {
            // Want posts use their own deletion strings for user and system removal.
            if (good.status == Feed.Good.GOOD_STATUS.DEL_USER) {
                mDeletedText.setText(R.string.feed_want_deleted_user_desc);
            } else if (good.status == Feed.Good.GOOD_STATUS.DEL_SYS) {
                mDeletedText.setText(R.string.feed_want_deleted_sys_desc);
            }
            // The bare WANT action mirrors the GOOD case with the want title pattern.
            if (actionType == ActionType.WANT) {
                mVerbLabelTextView.setText(String.format(
                        mResources.getString(R.string.feed_want_operation_title), verb.label));
                mGoodUserTextView.setVisibility(View.GONE);
                mGoodTypeTextView.setVisibility(View.GONE);
            } else {
                String userText;
                if (goodUser.id.equals(mSelftId)) {
                    userText = mResources.getString(R.string.feed_self);
                } else {
                    userText = goodUser.nick;
                }
                mVerbLabelTextView.setText(verb.label);
                mGoodUserTextView.setText(userText);
                mGoodUserTextView.setVisibility(View.VISIBLE);
                mGoodTypeTextView.setVisibility(View.VISIBLE);
                mGoodTypeTextView.setText(mResources.getString(R.string.feed_want_other));
                mGoodUserTextView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mClickListener.onItemUserClick(FeedDeletedItemView.this, position, goodUser);
                    }
                });
            }
        }

        String url = actorUser.avatar;
        // A null avatar URL shows the bundled default icon instead of calling the loader.
        if (url == null) {
            mActorImageView.setImageResource(R.drawable.default_icon_user);
        } else {
            mImageLoader.displayUserImage(actorUser.avatar, mActorImageView, null);
        }
    }

}
