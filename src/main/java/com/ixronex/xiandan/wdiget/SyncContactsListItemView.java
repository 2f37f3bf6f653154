/*
 * Shows one account avatar as a cell. The view attaches itself to parent and inflates
 * user_thumb_grid_item. bindView loads the account's avatar into the icon, fading it in when it
 * was not served from the memory cache.
 */
package com.ixronex.xiandan.wdiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.manager.XDImageLoader;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class SyncContactsListItemView extends FrameLayout {
	private XDImageLoader mImageLoader;
	protected final ImageView mIconView;
	
	public SyncContactsListItemView(Context context, ViewGroup parent, XDImageLoader loader) {
		super(context);
		this.mImageLoader = loader;
		// This frame and the inflated child both copy drawable state from their parent, so the
		// containing cell's pressed or selected state reaches the child's drawables.
		this.setDuplicateParentStateEnabled(true);
		parent.addView(this);

		View child = View.inflate(context, R.layout.user_thumb_grid_item, null);
		child.setDuplicateParentStateEnabled(true);
		addView(child);
		
		this.mIconView = (ImageView)child.findViewById(R.id.gallery_item_icon);
	}
	
	public void bindView(Account item, int pos) {
		// item.avatar goes to the loader unchanged, with no default image set here.
		this.mImageLoader.displayUserImage(item.avatar, mIconView, 
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri,
							View view, Bitmap loadedImage, LoadedFrom from) {
						if (loadedImage != null && from != LoadedFrom.MEMORY_CACHE) {
							FadeInBitmapDisplayer.animate(view, 300);
						}
					}
				}
			);
	}
}
