/*
 * Renders one friend-activity entry in the feed: avatar, nickname, relation label, verb line, a
 * greeting button and a stacked block of comments. The constructor stores the signed-in user's id,
 * the shared click listener and the image loader, then inflates and binds the child views.
 * bindToEntry must be called after that to fill them for one account and list position. Every tap,
 * whether on the whole row, the greeting button or a span inside the comment text, goes to the
 * shared listener with this view and the position, so the adapter decides what happens.
 */
package com.ixronex.xiandan.wdiget.feed;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.client.entity.Feed;
import com.ixronex.xiandan.manager.XDImageLoader;
import com.ixronex.xiandan.wdiget.FeedListAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedFriendItemView extends FrameLayout {

    private TextView mActorTextView;
    private TextView mRelationTextView;
    private TextView mVerbLabelTextView;
    private ImageView mActorImageView;
    
    private View mCommentLayoutAll;
    private TextView mCommentText; 
    
    private Button mHelloButton;
    
    /**
     * Root of the inflated layout, added as this frame's only child; every child view is looked up
     * through it.
     */
    private View mItemView;
    
    private XDImageLoader mImageLoader;
    protected FeedListAdapter.OnItemOperationClickListener mClickListener;
    /**
     * Id of the signed-in user, compared with the actor id so the relation label is hidden on the
     * user's own entries.
     */
    protected String mSelftId;
    
    public FeedFriendItemView(Context context, String xiandanId,
            FeedListAdapter.OnItemOperationClickListener listener, XDImageLoader imageLoader) {
        super(context);
        
        mSelftId = xiandanId;
        mClickListener = listener;
        mImageLoader = imageLoader;
        
        initItemView(context);
    }
    
    private void initItemView(Context context){
        // Inflated with no parent and then attached by addView, so the layout's root becomes a
        // child of this FrameLayout.
        mItemView = View.inflate(context, R.layout.feed_list_item_friend_view, null);
        addView(mItemView);
        
        mActorImageView = (ImageView)mItemView.findViewById(R.id.user_thumbnail);
        mActorTextView = (TextView)mItemView.findViewById(R.id.actor_user);
        mVerbLabelTextView = (TextView)mItemView.findViewById(R.id.verb_label);
        mRelationTextView = (TextView)mItemView.findViewById(R.id.relation_with_owner);
        
        mHelloButton = (Button)mItemView.findViewById(R.id.friend_hello);
        
        mCommentLayoutAll = mItemView.findViewById(R.id.comment_all_layout);
        mCommentText = (TextView)mItemView.findViewById(R.id.comment_text);
    }
    
    /**
     * The user argument supplies the actor id and the comment list, while nick, relation and
     * avatar come from the accounts map. accounts must hold an entry for user.id, because
     * actorInfo is dereferenced without a check.
     */
    public void bindToEntry(final Account user, Feed.Verb verb, long timestamp,
            HashMap<String, Account> accounts, final int position) {
        String actorId = user.id;
        final Account actorInfo = accounts.get(actorId);
        
        // Listeners are set again on every bind, so a view reused for another row reports that
        // row's position and account.
        mHelloButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.onItemCommentClick(FeedFriendItemView.this, position,
                        user, null);
            }
        });
        
        mItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.onItemUserClick(FeedFriendItemView.this, position, actorInfo);
            }
        });
        
        //relation
        if (actorId.equals(mSelftId)) {//self
            mRelationTextView.setVisibility(View.GONE);
        } else {
            // Other people's entries show their relation text taken from the looked-up account.
            mRelationTextView.setText(actorInfo.relation);
            mRelationTextView.setVisibility(View.VISIBLE);
        }

        mActorTextView.setText(actorInfo.nick);
        // The verb label is followed directly by the app-name string with no separator.
        mVerbLabelTextView.setText(verb.label + getResources().getString(R.string.app_name));
        
        String imageUrl = actorInfo.avatar;
        // Only a null avatar uses the bundled default icon; any other value, an empty string
        // included, goes to the image loader.
        if (imageUrl == null) {
            mActorImageView.setImageResource(R.drawable.default_icon_user);
        } else {
            mImageLoader.displayUserImage(imageUrl, mActorImageView, null);
        }
        
        initCommentLayout(user, accounts, position);
    }
    
    private void initCommentLayout(final Account friend, final Map<String, Account> accounts,
            final int position) {
        List<Feed.Comment> comments = friend.comments;
        // With no comments the whole comment area is hidden and nothing is written to the comment
        // text.
        if (comments == null || comments.size() <= 0) {
            mCommentLayoutAll.setVisibility(View.GONE);
            return;
        }
        int size = comments.size();
        int i = 0;
        // The index tells the item method whether to replace or append text, and the last flag
        // tells it when to enable link clicks.
        for (final Feed.Comment myComment : comments) {
            initCommentItemView(friend, i, i == size - 1, myComment, accounts, position);
            i++;
        }
        
        mCommentLayoutAll.setVisibility(View.VISIBLE); 
    }
    
    /**
     * Builds one comment line as a SpannableString with clickable parts and adds it to the shared
     * comment TextView. accounts must contain comment.userId, since user.nick is read without a
     * check.
     */
    private void initCommentItemView(final Account friend, int commentIndex, boolean isLast, 
            Feed.Comment comment, Map<String, Account> accounts, final int feedPosition) {
        final Account user = accounts.get(comment.userId);
        
        SpannableString commentText = null;
        // A comment with an operation reads "nick op other ： content"; one without reads "nick ：
        // content".
        if (comment.operation != null) {
            StringBuilder text = new StringBuilder();
            text.append(user.nick).append(" ");
            text.append(comment.operation).append(" ");
            text.append(comment.otherUser).append(" ： ");
            text.append(comment.content);
            commentText = new SpannableString(text.toString());
            
            //user
            int nickLength = user.nick.length();
            // The first span covers just the commenter's nick, drawn in the title color with no
            // underline.
            commentText.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.xd_title_color));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    mClickListener.onItemUserClick(FeedFriendItemView.this, feedPosition, user);
                }
            }, 0, nickLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            
            //other
            int otherstartIndex = nickLength + comment.operation.length() + 2; 
            // Worked example: nick "Ann", op "re", other "Bob", content "hi" gives "Ann re Bob ：
            // hi". The other span runs from 3+2+2=7 to 7+3+2=12, covering "Bob ：". The content
            // span starts at 13, skipping the space, and ends at 12+2+1=15, covering "hi".
            int otherendIndex = otherstartIndex + comment.otherUser.length() + 2;
            // The second span colors the other user's name and its colon like a nick; tapping it
            // raises the user-click callback with the commenter's account.
            commentText.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.xd_title_color));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    mClickListener.onItemUserClick(FeedFriendItemView.this, feedPosition, user);
                }
            }, otherstartIndex, otherendIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            
            //comment
            commentText.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.xd_sub_title_color));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    mClickListener.onItemCommentClick(FeedFriendItemView.this, feedPosition,
                            friend, user);
                    
                }
            }, otherendIndex + 1, otherendIndex + comment.content.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // Example: nick "Ann" and content "hi" give "Ann ： hi". range = 3+2 = 5, so the nick
            // span covers "Ann ：" at 0–5, and the content span runs from 6 to 5+2+1=8, covering
            // "hi".
            StringBuilder text = new StringBuilder();
            text.append(user.nick).append(" ： ");
            text.append(comment.content);
            
            commentText = new SpannableString(text);
            
            //user
            int nickLength = user.nick.length();
            int range = nickLength + 2;
            commentText.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.xd_title_color));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    mClickListener.onItemUserClick(FeedFriendItemView.this, feedPosition, user);
                }
            }, 0, range, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            
            //comment
            commentText.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.xd_sub_title_color));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    // Tapping the content reports the friend whose entry this is together with the
                    // commenter.
                    mClickListener.onItemCommentClick(FeedFriendItemView.this, feedPosition, friend, user);
                    
                }
            }, range + 1, range + comment.content.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        

        
        // The first comment replaces any text left from an earlier bind; later ones are appended
        // on new lines, so the order of calls sets the display order.
        if (commentIndex == 0) {
            mCommentText.setText(commentText);
        } else  {
            mCommentText.append("\n");
            mCommentText.append(commentText);
        }       
        
        if (isLast) {
            // LinkMovementMethod is what makes ClickableSpans respond to taps. It is set once,
            // after the last comment has been added.
            mCommentText.setMovementMethod(LinkMovementMethod.getInstance());
        }        
    }
}
