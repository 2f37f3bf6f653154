/*
 * Shows an album as a two-page vertical pager, using either an Album passed in the launching
 * intent or one fetched by id through LoadAlbumAsyncTask. onCreate picks the source and finishes
 * at once if neither extra is present. initContentLayout then binds the album immediately or
 * starts the load, and the load's callback enables sharing and binds the pager. mAlbum is the
 * shared state read by the share button, the camera launch and the adapter; on the id path it
 * stays null until a load succeeds. Pressing back after a notification launch goes to
 * TabMainActivity rather than to the previous screen.
 */
package com.ixronex.xiandan.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.activity.camera.CameraActivity;
import com.ixronex.xiandan.activity.util.WeixinShareUtil;
import com.ixronex.xiandan.asynctask.LoadAlbumAsyncTask;
import com.ixronex.xiandan.base.activity.BaseActivity;
import com.ixronex.xiandan.base.fragment.BaseDialogFragment;
import com.ixronex.xiandan.base.fragment.BaseFragment;
import com.ixronex.xiandan.client.entity.Album;
import com.ixronex.xiandan.fragment.ShareNotifyCardFragment;
import com.ixronex.xiandan.manager.ApiManager;
import com.ixronex.xiandan.util.BitmapUtils;
import com.ixronex.xiandan.util.ThreadUtil;
import com.ixronex.xiandan.wdiget.view.AlbumVerticalViewPager;

public class AlbumPagerActivity extends BaseActivity implements 
	AlbumContentFragment.OnListViewCallback, AlbumMainFragment.AlbumMainCallback, LoadAlbumAsyncTask.AlbumLoadCallback{
	
    /**
     * Intent extra holding a serialized Album. It is checked before ALBUM_ID_TAG, so when both are
     * present the id is ignored.
     */
    public static final String ALBUM_TAG = "ALBUM_TAG";    
    public static final String ALBUM_ID_TAG = "ALBUM_ID_TAG";    

    private AlbumVerticalViewPager mViewPager;
    private ImageView mTopShareImage;
    private View mTopShareButton;
    private TextView mLoadingText;
    private Album mAlbum;
    private String mAlbumId;
    /**
     * Picture attached to the share card. onAlbumPicLoaded fills it; if no picture has arrived by
     * the first share tap, the launcher icon is decoded instead.
     */
    private Bitmap mShareBitmap;
    /**
     * True when the launching intent carries any notification_type extra, which changes what back
     * does.
     */
    private boolean mFromPush;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        mFromPush = intent.hasExtra("notification_type");
        if (intent.hasExtra(ALBUM_TAG)) {
        	mAlbum = (Album) intent.getSerializableExtra(ALBUM_TAG);	
            
        } else if(intent.hasExtra(ALBUM_ID_TAG)) {
        	mAlbumId = intent.getStringExtra(ALBUM_ID_TAG);
        }

        // With neither extra there is nothing to show, so the activity closes before inflating the
        // layout, and the return keeps the view lookups below from running.
        if (mAlbum == null && mAlbumId == null) {
            finish();
            return;
        }

        setContentView(R.layout.album_activity_screen);
        
        mTopShareImage = (ImageView)findViewById(R.id.title_right_button);
        mTopShareButton = findViewById(R.id.title_right_layout);
        // Sharing needs the album's name and id, so while only an id is known the button is
        // disabled and its icon hidden; loadAlbumFinish turns both back on.
        if(mAlbum == null) {
        	mTopShareButton.setEnabled(false);
        	mTopShareImage.setVisibility(View.GONE);
        }
        mTopShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against a tap that arrives before the album has loaded.
                if (mAlbum != null) {
                    WeixinShareUtil.ShareBean bean = new WeixinShareUtil.ShareBean();
                    bean.title = mAlbum.name;
                    bean.message = mAlbum.nameDesc;
                    bean.url = ApiManager.getInstance().getAlbumShareUrl(mAlbum.id);
                    if(mShareBitmap == null) {
                    	mShareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                    }
                    bean.bitmap = mShareBitmap;
                   
                    BaseDialogFragment.showDialog(AlbumPagerActivity.this, ShareNotifyCardFragment.class, "",
                            ShareNotifyCardFragment.getCardFragmentArgs(bean));
                }
            }
        });

        View leftButton = findViewById(R.id.title_left_layout);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mLoadingText = (TextView) findViewById(R.id.loading_text);
        mViewPager = (AlbumVerticalViewPager)findViewById(R.id.pager);

        initContentLayout();
    }
    
    @Override
	public void onBackPressed() {
    	// Instead of the default pop, a notification launch explicitly opens TabMainActivity and
    	// finishes this activity.
    	if(mFromPush){
    		Intent intent = new Intent();
			intent.setClass(this, TabMainActivity.class);
			startActivity(intent);
			finish();
    	} else {
    		super.onBackPressed();
    	}
	}

	/**
	 * Called from onCreate after every view lookup, because the id path writes to mLoadingText and
	 * the album path to mViewPager.
	 */
	public void initContentLayout() {
        if (mAlbum != null) {
            setAlbumData(mAlbum);
        } else {
            loadAlbumData(mAlbumId);
        }
    }

    public void loadAlbumData(String albumId) {
    	mLoadingText.setVisibility(View.VISIBLE);
    	mLoadingText.setText("加载专题中...");
    	new LoadAlbumAsyncTask(this, albumId).execute();
    }

    /**
     * Reached through onAlbumLoadFinish; a null album means the load failed.
     */
    public void loadAlbumFinish(Album album) {
    	if(album == null) {
    		mLoadingText.setVisibility(View.VISIBLE);
    		mLoadingText.setText(R.string.load_error);
    		// Tapping the error text retries with the same stored id. The listener stays attached
    		// after a later success, but the text is hidden by then.
    		mLoadingText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadAlbumData(mAlbumId);
				}
			});
    	} else {
    		mAlbum = album;
    		mTopShareButton.setEnabled(true);
        	mTopShareImage.setVisibility(View.VISIBLE);
    	    mLoadingText.setVisibility(View.GONE);
    	    setAlbumData(album);
    	}
    }

    public void setAlbumData(Album album) {
    	// Passes the title bar height to the pager through setPaddingTopSize before the adapter is
    	// set.
    	int height = getResources().getDimensionPixelSize(R.dimen.title_height);
    	mViewPager.setPaddingTopSize(height);
        mViewPager.setAdapter(new AlumpPggeAdapter(getSupportFragmentManager(), album));
    }

    /**
     * Fixed two-page adapter built from one Album: page 0 is AlbumMainFragment and page 1 is
     * AlbumContentFragment.
     */
    public static class AlumpPggeAdapter extends FragmentPagerAdapter {
        private Album mAlbum; 

        public AlumpPggeAdapter (FragmentManager fm, Album album) {
            super(fm);
            mAlbum = album;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment;
            if (position == 0) {
            	fragment = AlbumMainFragment.newInstance(mAlbum);
            } else if (position == 1) {
            	fragment = AlbumContentFragment.newInstance(mAlbum);
            } else {
            	// Not reachable while getCount returns 2.
            	throw new RuntimeException();
            }
            return fragment;
        }
    }

	@Override
	public void onListView(ListView listView) {
		mViewPager.setListView(listView);
	}

	@Override
	public void onArrowClickLister() {
		// The arrow on the main page moves the pager to page 1, the content list.
		mViewPager.setCurrentItem(1);		
	}

	@Override
	public void onAlbumLoadFinish(Album album) {
		loadAlbumFinish(album);
	}

	@Override
	public void onAlbumPicLoaded(final Bitmap bitmap) {
		// A null picture leaves mShareBitmap unchanged, so the launcher-icon fallback still
		// applies.
		if(bitmap != null) {
			ThreadUtil.post(new Runnable() {
				
				@Override
				public void run() {
					// The picture is scaled down inside a Runnable posted through ThreadUtil
					// before it replaces the share bitmap.
					mShareBitmap = BitmapUtils.scaleDownThumb(bitmap,
		                    AlbumPagerActivity.this, false);
				}
			});
        }
	}

	@Override
	public void onPublicClicked(String listName) {
		Intent intent = new Intent();
		intent.setClass(this, CameraActivity.class);
		intent.putExtra("list_name", listName);
		// When no album is loaded yet, an empty id is sent, so CameraActivity always receives the
		// key_album extra.
		String id = "";
		if(mAlbum != null) {
			id = mAlbum.id;
		}
		intent.putExtra("key_album", id);
		startActivity(intent);
	}

	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A published good opens the success screen with public_type true and a want with false. A
        // missing extra reads as 0 and, like any other value, does nothing.
        int purpose = intent.getIntExtra(TabMainActivity.PURPOSE_TAG, 0);
        switch (purpose) {
            case TabMainActivity.PURPOSE_PUBLIC_GOOD:
                jumpToSuccess(intent, true);
                break;
            case TabMainActivity.PURPOSE_PUBLIC_WANT:
                jumpToSuccess(intent, false);
                break;

            default:
                break;
        } 
        
    }
    
    /**
     * Copies the share details from the incoming intent into PublicSuccessActivity's own extra
     * names. A missing friend count is passed as 0, and a missing path or bean is passed as null.
     */
    private void jumpToSuccess(Intent intent, boolean isGood){
        Intent in = new Intent();
        in.setClass(this, PublicSuccessActivity.class);
        in.putExtra("public_type", isGood);
        
        String localPath = intent.getStringExtra("SHARE_LOCAL_PATH");
        in.putExtra("good_local_path", localPath);
        
        WeixinShareUtil.ShareBean bean = (WeixinShareUtil.ShareBean)intent.getParcelableExtra("SHARE_BEAN");
        in.putExtra("good_share_info", bean);

        int count = intent.getIntExtra("SHARE_FRIEND_COUNT", 0);
        in.putExtra("good_share_friend_count", count);
        
        startActivity(in);
    }
	
}
