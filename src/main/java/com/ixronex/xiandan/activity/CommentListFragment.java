/*
 * Shows the comment list for one album and lets the user post a comment or a reply from a bottom
 * input bar. onCreate reads the album from the fragment arguments and hands its id and type to the
 * CommentListContract before anything loads. onActivityCreated then starts the first refresh, and
 * loaded entries reach the adapter through setData. Tapping a row stores that comment's author in
 * mReplyUser and opens the keyboard, and any scroll clears it again. The send button reads
 * mReplyUser to choose between a plain comment and a reply, posts it through CommentAsyncTask and
 * adds a local copy to the contract so it shows at once.
 */
package com.ixronex.xiandan.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.activity.base.XDDataContract;
import com.ixronex.xiandan.activity.base.XDListFragment;
import com.ixronex.xiandan.activity.contract.CommentListContract;
import com.ixronex.xiandan.asynctask.CommentAsyncTask;
import com.ixronex.xiandan.base.activity.BaseActivity;
import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.client.entity.Album;
import com.ixronex.xiandan.client.entity.CommentEntry;
import com.ixronex.xiandan.client.entity.Feed;
import com.ixronex.xiandan.setting.XDSettings;
import com.ixronex.xiandan.util.InputMethodUtil;
import com.ixronex.xiandan.util.Toaster;
import com.ixronex.xiandan.wdiget.CommentListAdapter;
import com.ixronex.xiandan.wdiget.FeedCommentListAdapter;
import com.ixronex.xiandan.wdiget.baseadapter.XDBaseAdapter;

public class CommentListFragment extends XDListFragment<CommentEntry> {

	/**
	 * The signed-in account, read once in onCreate; its id is the author of each comment added
	 * locally on send.
	 */
	private Account mSelfUser;
	private Album mAlbum;

	private EditText mCommonInputText;
	private Button mSendButton;

	/**
	 * Author of the tapped comment while a reply is being typed, null for a plain comment; set by
	 * a row tap and cleared by scrolling and after each send.
	 */
	private Account mReplyUser;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSelfUser = XDSettings.getInstance().getAccount();
		// The arguments must hold an Album under this key, otherwise reading mAlbum.id just below
		// throws on a null album.
		mAlbum = (Album) getArguments().getSerializable("ALBUM_TAG");
		((CommentListContract) mDataContract).setAlbumId(mAlbum.id,
				mAlbum.objectType);
	}

	@Override
	protected int layoutResId() {
		return R.layout.base_comment_list_screen;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		TextView titleTextView = (TextView) view.findViewById(R.id.title_text);
		titleTextView.setText(mAlbum.name);

		View leftButton = view.findViewById(R.id.title_left_layout);
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		initBottomLayout(view);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				CommentListAdapter adapter = (CommentListAdapter) mAdapter;
				// List positions run one ahead of adapter items, as the position - 1 lookup shows:
				// with 3 comments, positions 1 to 3 pass and map to items 0 to 2, and position 0
				// or anything past the rows is ignored.
				if (position > 0
						&& position < (adapter.getCount() + 1)) {
					Feed.Comment comment = (Feed.Comment) mAdapter
							.getItem(position - 1);
					mReplyUser = adapter.getUser(comment.userId);
					mCommonInputText.setHint("回复" + mReplyUser.nick);
					InputMethodUtil.showInputMethod(mCommonInputText
							.getContext());
				}
			}
		});
		mListView.setOnScrollListener(new ChatOnScrollListener());
	}

	private class ChatOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Any state other than idle, such as a touch scroll or a fling, drops the reply
			// target, restores the plain hint and hides the keyboard, so the next send posts a
			// plain comment.
			if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				mReplyUser = null;
				mCommonInputText.setHint("请输入评论内容");
				InputMethodUtil.closeInputMethod(mCommonInputText);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		tryToRefresh();

	}

	@Override
	protected XDBaseAdapter initAdapter() {
		return new CommentListAdapter(getActivity(),
				new FeedCommentListAdapter.OnItemUserClickListener() {
					@Override
					public void onItemUserClick(View view, int pos, Account user) {
					}
				});
	}

	@Override
	protected XDDataContract<CommentEntry> initDataContract() {
		return new CommentListContract(((BaseActivity) getActivity())
				.getHelper(), this, 10);
	}

	@Override
	protected void setData(CommentEntry t) {
		((CommentListAdapter) mAdapter).setComments(t);
	}

	private void initBottomLayout(View view) {
		mCommonInputText = (EditText) view.findViewById(R.id.input_txt);
		mSendButton = (Button) view.findViewById(R.id.send_btn);

		mCommonInputText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The button is enabled only while the text holds something besides whitespace, so
				// three spaces leave it disabled.
				if (!TextUtils.isEmpty(s.toString().trim())) {
					mSendButton.setEnabled(true);
				} else {
					mSendButton.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mSendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCommonInputText.getVisibility() == View.VISIBLE) {
					String text = mCommonInputText.getText().toString();
					// Checks the raw, untrimmed text; only a completely empty field gets the
					// toast.
					if (TextUtils.isEmpty(text)) {
						Toaster.getInstance().displayToast("请输入聊天内容");
					} else {
						String action = null;
						String dest = null;
						String userId = null;
						String formatContent;
						// For a reply, the text sent to the server is the prefix, then the replied
						// nick wrapped in <r> tags, then the text: nick "amy" with text "hi" gives
						// 回复<r>amy</r>hi. The local comment below keeps action, dest and text as
						// separate fields.
						if (mReplyUser != null) {
							action = "回复";
							formatContent = action + "<r>"
									+ mReplyUser.nick + "</r>" + text;
							dest = mReplyUser.nick;
							userId = mReplyUser.id;
						} else {
							formatContent = text;
						}
						// The field and the reply target are cleared before the task starts; the
						// values already captured above are the ones sent.
						mCommonInputText.setText("");
						mReplyUser = null;
						new CommentAsyncTask(getActivity(), mAlbum.id,
								mAlbum.objectType, userId, formatContent).execute();

						// The local copy uses the unformatted text and a time in seconds. It is
						// added through the contract so it appears without waiting for a reload.
						Feed.Comment comment = new Feed.Comment(mSelfUser.id, action,
								dest, text,
								System.currentTimeMillis() / 1000);
						((CommentListContract) mDataContract)
								.addComment(comment, mSelfUser);
						InputMethodUtil.closeInputMethod(mSendButton);
						mAdapter.notifyDataSetChanged();
						// the list now has a row: the empty notice over it goes
						refreshLoadingView(LOADING_STATE.HIDE);
					}
				}
			}
		});

	}
}
