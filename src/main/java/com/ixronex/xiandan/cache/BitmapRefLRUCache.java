/*
 * LRU cache of ref-counted bitmaps keyed by URI string and limited by entry count. The cache owns
 * one reference per stored entry and drops it when the entry leaves.
 */
package com.ixronex.xiandan.cache;

import android.support.v4.util.LruCache;

public class BitmapRefLRUCache {
	protected static int CACHE_SIZE = 50;

	protected final LruCache<String , BitmapRefCount> mInnerCache;
	public BitmapRefLRUCache() {
		this(CACHE_SIZE);
	}
	public BitmapRefLRUCache(int cacheSize) {
		mInnerCache =new LruCache<String , BitmapRefCount>(cacheSize){
			@Override
			protected void entryRemoved(boolean evicted, java.lang.String key,
					BitmapRefCount oldValue, BitmapRefCount newValue) {
				// Called on eviction and on replacement by put, so the cache's own reference is
				// given back each time.
				oldValue.release();
			};
		};
	}
	
	/**
	 * A hit carries an extra reference for the caller, who must release it.
	 */
	public BitmapRefCount get(String uri){
		BitmapRefCount retRef = mInnerCache.get(uri);
		if(retRef != null){
			retRef.addRef();
		}
		return retRef;
	}
	
	public void put(String uri , BitmapRefCount bitmap){
		bitmap.addRef();
		mInnerCache.put(uri, bitmap);
	}
}
