/*
 * Binds one feed entry (a good, its verb and the acting account) into an inflated item layout and
 * turns taps on its parts into calls on the OnItemOperationClickListener, passing this view and
 * the list position. The constructor inflates the layout named by getLayoutResId and looks up the
 * shared child views. bindToEntry then fills, in turn, the actor header, the location, the
 * subclass content from initContentLayout, the operation counters, the user thumbnail grid and the
 * comment block. Accounts are resolved by user id from the users map given to each bind.
 * Subclasses supply the layout, which must hold every id looked up here, and the content section.
 */
package com.ixronex.xiandan.wdiget.feed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.client.entity.Feed;
import com.ixronex.xiandan.manager.XDImageLoader;
import com.ixronex.xiandan.util.AnimationsUtils;
import com.ixronex.xiandan.util.Format;
import com.ixronex.xiandan.util.Toaster;
import com.ixronex.xiandan.wdiget.FeedListAdapter;
import com.ixronex.xiandan.wdiget.LinearImageAdapter;
import com.ixronex.xiandan.wdiget.baseadapter.BaseFeedListAdapter;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class FeedSimpleItemView extends FrameLayout {

	private ImageView mActorImageView;
	private TextView mActorTextView;
	private TextView mRelationTextView;
	private TextView mTimeTextView;

	protected TextView mVerbLabelTextView;
	protected TextView mGoodUserTextView;
	protected TextView mGoodTypeTextView;
	protected TextView mLocationText;

	private View mOperCommentView;
	private TextView mCommentCountTextView;
	private View mOperLiketView;
	private TextView mLikeCountTextView;
	private ImageView mDiffuseImage;
	private ImageView mDiffuseLargeImage;
	private TextView mDiffuseCountTextView;

	private ImageView mLikeImage;
	private GridView mUserLinearListView;
	private ImageView mUserMoreButton;
	private ViewGroup mUserListLayout;

	private View mCommentLayoutAll;
	private TextView mCommentMoreText;
	private TextView mCommentText;
	private View mOperDiffuseView;

	protected Resources mResources;
	protected FeedListAdapter.OnItemOperationClickListener mClickListener;

	/**
	 * Final and set once in the constructor; the same loader serves every bind of this view.
	 */
	protected final XDImageLoader mImageLoader;

	protected Context mContext;

	protected View mItemView;
	/**
	 * Id of the signed-in user, compared with good owners to block diffusing one's own good and,
	 * in subclasses, to show a "self" label.
	 */
	protected String mSelftId;

	/**
	 * initItemView is called from here, so a subclass override runs before the subclass
	 * constructor body and before any subclass field initializers.
	 */
	public FeedSimpleItemView(Context context, String selfId,
			FeedListAdapter.OnItemOperationClickListener clickListener,
			XDImageLoader imageLoader) {
		super(context);
		mResources = getResources();
		mImageLoader = imageLoader;
		mContext = context;
		mSelftId = selfId;
		mClickListener = clickListener;

		initItemView(context);
	}

	protected void initItemView(Context context) {
		// Inflated with a null root and then added to this FrameLayout. Each id looked up below
		// must exist in this layout; a missing one leaves its field null, and the first bind that
		// touches it throws.
		mItemView = View.inflate(context, getLayoutResId(), null);
		addView(mItemView);

		mActorImageView = (ImageView) mItemView
				.findViewById(R.id.user_thumbnail);
		mActorTextView = (TextView) mItemView.findViewById(R.id.actor_user);
		mVerbLabelTextView = (TextView) mItemView.findViewById(R.id.verb_label);

		mGoodUserTextView = (TextView) mItemView.findViewById(R.id.good_user);
		mGoodTypeTextView = (TextView) mItemView.findViewById(R.id.good_type);

		mRelationTextView = (TextView) mItemView
				.findViewById(R.id.relation_with_owner);
		mTimeTextView = (TextView) mItemView.findViewById(R.id.feed_time);
		mLocationText = (TextView) mItemView.findViewById(R.id.city_name);

		// 评论数量
		mOperCommentView = mItemView.findViewById(R.id.oper_comment_layout);
		mCommentCountTextView = (TextView) mItemView
				.findViewById(R.id.oper_comment_num);

		mOperLiketView = mItemView.findViewById(R.id.oper_like_layout);
		mLikeCountTextView = (TextView) mItemView
				.findViewById(R.id.oper_like_num);

		mOperDiffuseView = mItemView.findViewById(R.id.oper_diffuse_layout);
		mDiffuseCountTextView = (TextView) mItemView
				.findViewById(R.id.oper_diffuse_num);

		mLikeImage = (ImageView) mItemView.findViewById(R.id.oper_like_icon);
		mDiffuseImage = (ImageView) mItemView
				.findViewById(R.id.oper_diffuse_icon);
		mDiffuseLargeImage = (ImageView) mItemView
				.findViewById(R.id.oper_diffuse_large_icon);

		mUserListLayout = (ViewGroup) mItemView
				.findViewById(R.id.user_list_layout);
		mUserLinearListView = (GridView) mItemView.findViewById(R.id.user_list);
		mUserMoreButton = (ImageView) mItemView
				.findViewById(R.id.user_more_button);

		mCommentLayoutAll = mItemView.findViewById(R.id.comment_all_layout);
		mCommentMoreText = (TextView) mItemView
				.findViewById(R.id.comment_more_text);
		mCommentText = (TextView) mItemView.findViewById(R.id.comment_text);
	}

	/**
	 * users must map both actorId and good.userId, because the actor's nick and relation are read
	 * unguarded. Every branch below sets visibility and listeners both ways, so calling this again
	 * on the same view overwrites all earlier state.
	 */
	public void bindToEntry(final Feed.Good good, Feed.Verb verb,
			final String actorId, long time, HashMap<String, Account> users,
			final int position, BaseFeedListAdapter.FEED_OPER oper) {
		final Account actor = users.get(actorId);
		final Account goodUser = users.get(good.userId);

		initActorLayout(actor, time, position);
		// A null or empty city hides the location line instead of showing a blank.
		if (TextUtils.isEmpty(good.city)) {
			mLocationText.setVisibility(View.GONE);
		} else {
			mLocationText.setVisibility(View.VISIBLE);
			mLocationText.setText(good.city);
		}

		initContentLayout(good, verb, goodUser, position);
		initOperLayout(actorId, good, oper, position);
		initUserListView(good, users, position);
		initCommentLayout(good, users, position);
	}

	/**
	 * The avatar click reports the actor account captured at bind time, not whatever the view
	 * shows later.
	 */
	private void initActorLayout(final Account actorUser, long time,
			final int position) {
		mActorImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mClickListener.onItemUserClick(
						FeedSimpleItemView.this, position, actorUser);
			}
		});
		mActorTextView.setText(actorUser.nick);
		mRelationTextView.setText(actorUser.relation);
		mTimeTextView.setText(Format.modTimeAsDiff(mContext, time));
		// With no avatar URL the default icon is set directly; otherwise the loader fills the
		// image asynchronously.
		if (actorUser.avatar == null) {
			mActorImageView.setImageResource(R.drawable.default_icon_user);
		} else {
			mImageLoader.displayUserImage(actorUser.avatar, mActorImageView,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, final Bitmap loadedImage,
								LoadedFrom from) {
							// Fades in over 300 ms only for bitmaps that did not come from the
							// memory cache, so cached avatars appear at once.
							if (loadedImage != null
									&& from != LoadedFrom.MEMORY_CACHE) {
								FadeInBitmapDisplayer.animate(view, 300);
							}
						}
					});
		}
	}

	/**
	 * Counters are shown as raw numbers. The icons' selected state mirrors the liked and diffused
	 * flags, and the heartbeat plays only when oper names the action that caused this rebind.
	 */
	private void initOperLayout(final String actorId, final Feed.Good good,
			BaseFeedListAdapter.FEED_OPER oper, final int position) {
		mCommentCountTextView.setText(String.valueOf(good.commentCount));
		mLikeCountTextView.setText(String.valueOf(good.likeCount));
		mDiffuseCountTextView.setText(String.valueOf(good.diffuseCount));

		if (good.liked) {
			mLikeImage.setSelected(true);
			if (oper == BaseFeedListAdapter.FEED_OPER.LIKE) {
				AnimationsUtils.playHeartbeatAnimation(mLikeImage);
			}
		} else {
			mLikeImage.setSelected(false);
		}

		if (good.diffused) {
			mDiffuseLargeImage.setSelected(true);
			mDiffuseImage.setSelected(true);
			if (oper == BaseFeedListAdapter.FEED_OPER.DIFFUSE) {
				AnimationsUtils.playHeartbeatAnimation(mDiffuseImage);
			}
		} else {
			mDiffuseLargeImage.setSelected(false);
			mDiffuseImage.setSelected(false);
		}

		mOperCommentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mClickListener.onItemCommentClick(
						FeedSimpleItemView.this, position, good, null);
			}
		});

		mOperLiketView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// good.liked is read at click time, so an already liked good gives a toast instead
				// of a second like request.
				if (good.liked) {
					Toaster.getInstance().displayToast("你已经喜欢过了");
				} else {
					mClickListener.onItemLikeClick(FeedSimpleItemView.this,
							position, good);
				}
			}
		});

		mOperDiffuseView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				diffuseOper(actorId, good, position);
			}
		});

		mDiffuseLargeImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				diffuseOper(actorId, good, position);
			}
		});
	}

	/**
	 * Checks run in order: a non-NONE status shows its own message, then an already diffused good,
	 * then the user's own good; only a good passing all three reaches the listener. The diffuse
	 * layout and the large icon both route here.
	 */
	private void diffuseOper(String actorId, Feed.Good good, int position) {
		if (good.status != Feed.Good.GOOD_STATUS.NONE) {
			Toaster.getInstance().displayToast(good.status.getMessage());
		} else if (good.diffused) {
			Toaster.getInstance().displayToast("你已经扩散过了");
		} else if (mSelftId.equals(good.userId)) {
			Toaster.getInstance().displayToast("邀请朋友来帮你扩散吧");
		} else {
			mClickListener.onItemDeffuseClick(
					FeedSimpleItemView.this, position, actorId, good);
		}
	}

	private void initUserListView(final Feed.Good good,
			HashMap<String, Account> users, final int position) {
		// good.photoUser must be non-null. An empty list hides both the grid and the more button.
		int size = good.photoUser.size();
		if (size > 0) {
			int maxNum = getResources().getInteger(R.integer.line_photo_num);
			// The grid shows up to maxNum columns, and the more button appears only when the list
			// is longer; for example, 8 users against a limit of 6 shows the button.
			if (size > maxNum) {
				mUserMoreButton.setVisibility(View.VISIBLE);
				mUserMoreButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mClickListener.onItemMoreUserClick(
								FeedSimpleItemView.this, position, good);
					}
				});
			} else {
				mUserMoreButton.setVisibility(View.GONE);
			}
			mUserListLayout.setVisibility(View.VISIBLE);
			mUserLinearListView.setNumColumns(maxNum);
			final LinearImageAdapter adapter = new LinearImageAdapter(
					mContext, good.photoUser, users, maxNum);
			mUserLinearListView.setAdapter(adapter);
			mUserLinearListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int index, long id) {
							// The adapter is built from the same users map, so each grid cell
							// resolves to an Account.
							Account user = (Account) adapter
									.getItem(index);
							mClickListener.onItemUserClick(
									FeedSimpleItemView.this, position, user);
						}
					});
		} else {
			mUserMoreButton.setVisibility(View.GONE);
			mUserListLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * A null or empty comment list hides the whole comment block.
	 */
	private void initCommentLayout(final Feed.Good good,
			Map<String, Account> users, final int position) {
		List<Feed.Comment> list = good.comments;
		if (list != null && list.size() > 0) {
			mCommentLayoutAll.setVisibility(View.VISIBLE);

			int i = 0;
			int size = list.size();
			// i marks the first comment, which replaces the old text, and the last, which enables
			// link clicks.
			for (Feed.Comment comment : list) {
				initCommentItemView(good, i, i == size - 1, comment, users,
						position);
				i++;
			}

			// 有更多的评论
			if (good.commentCount > 3) {
				mCommentMoreText.setVisibility(View.VISIBLE);
				mCommentMoreText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mClickListener.onItemCommentMoreClick(
								FeedSimpleItemView.this, position, good);
					}
				});
			} else {
				mCommentMoreText.setVisibility(View.GONE);
			}
		} else {
			mCommentLayoutAll.setVisibility(View.GONE);
		}
	}

	/**
	 * users must contain comment.userId, since the nick is read unguarded. Each comment becomes a
	 * SpannableString whose name part reports the commenter and whose content part opens the
	 * comment action with that commenter as the reply target.
	 */
	private void initCommentItemView(final Feed.Good good, int commentIndex,
			boolean last, Feed.Comment comment, Map<String, Account> users,
			final int position) {
		SpannableString ss;
		final Account user = users.get(comment.userId);

		// Layout is "nick op other ： content". For nick "Ann", op "回复", other "Bob" and content
		// "ok", the text is 15 chars long with the spans at 0–3, 7–12 and 13–15.
		if (comment.operation != null) {
			StringBuilder sb = new StringBuilder();
			sb.append(user.nick).append(" ");
			sb.append(comment.operation).append(" ");
			sb.append(comment.otherUser).append(" ： ");
			sb.append(comment.content);
			ss = new SpannableString(sb.toString());

			final int namePos = user.nick.length();
			ss.setSpan(new ClickableSpan() {
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(getResources().getColor(
							R.color.xd_title_color));
					ds.setUnderlineText(false); // 去掉下划线
				}

				@Override
				public void onClick(View v) {
					mClickListener.onItemUserClick(
							FeedSimpleItemView.this, position, user);
				}
			}, 0, namePos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			// otherPos skips the nick, a space, the operation and a space (3+2+2=7), and
			// otherEndPos adds the other name plus " ：" (7+3+2=12). This span still reports the
			// commenter account, not the other user.
			final int otherPos = namePos + comment.operation.length() + 2;
			final int otherEndPos = otherPos + comment.otherUser.length() + 2;
			ss.setSpan(new ClickableSpan() {
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(getResources().getColor(
							R.color.xd_title_color));
					ds.setUnderlineText(false); // 去掉下划线
				}

				@Override
				public void onClick(View v) {
					mClickListener.onItemUserClick(
							FeedSimpleItemView.this, position, user);
				}
			}, otherPos, otherEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			// The +1 skips the space after the colon, so the content span covers exactly the
			// content (13 to 13+2=15).
			int startPos = otherEndPos + 1;
			ss.setSpan(new ClickableSpan() {
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(getResources().getColor(
							R.color.xd_sub_title_color));
					ds.setUnderlineText(false); // 去掉下划线
				}

				@Override
				public void onClick(View v) {
					mClickListener.onItemCommentClick(
							FeedSimpleItemView.this, position, good, user);
				}
			}, startPos, startPos + comment.content.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		} else {
			// Layout is "nick ： content". For "Ann" and "hi", pos = 5, so the name span covers
			// "Ann ：" at 0–5.
			StringBuilder sb = new StringBuilder();
			sb.append(user.nick).append(" ： ");
			sb.append(comment.content);
			ss = new SpannableString(sb);

			final int pos = user.nick.length() + 2;
			final int endPos = pos + comment.content.length();
			ss.setSpan(new ClickableSpan() {
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(getResources().getColor(
							R.color.xd_title_color));
					ds.setUnderlineText(false); // 去掉下划线
				}

				@Override
				public void onClick(View v) {
					mClickListener.onItemUserClick(
							FeedSimpleItemView.this, position, user);
				}
			}, 0, pos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			// Starts one past pos to skip the space and ends at endPos+1 = 8, the end of the text,
			// so it covers exactly "hi".
			ss.setSpan(new ClickableSpan() {
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(getResources().getColor(
							R.color.xd_sub_title_color));
					ds.setUnderlineText(false); // 去掉下划线
				}

				@Override
				public void onClick(View v) {
					mClickListener.onItemCommentClick(
							FeedSimpleItemView.this, position, good, user);
				}
			}, pos + 1, endPos + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		// The first comment overwrites the text left from any earlier bind, and later ones are
		// appended on new lines.
		if (commentIndex == 0) {
			mCommentText.setText(ss);
		} else {
			mCommentText.append("\n");
			mCommentText.append(ss);
		}

		// LinkMovementMethod is what makes ClickableSpans respond to taps. Setting it once after
		// the last append is enough.
		if (last) {
			mCommentText.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	/**
	 * Called from the constructor, so it must not depend on subclass fields.
	 */
	protected abstract int getLayoutResId();

	/**
	 * Called on every bind, after the actor header and before the operation bar. user is the good
	 * owner's account, looked up in users and possibly null.
	 */
	protected abstract void initContentLayout(final Feed.Good good,
			Feed.Verb verb, Account user, final int position);
}
