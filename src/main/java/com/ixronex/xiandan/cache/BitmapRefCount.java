/*
 * Reference count around a Bitmap. The creator holds the first reference and each addRef adds one.
 * The release that brings the count to zero recycles the bitmap.
 */
package com.ixronex.xiandan.cache;

import android.graphics.Bitmap;

public class BitmapRefCount {
	protected int mRefs = 1;

	protected final Bitmap mBitmap;

	public BitmapRefCount(Bitmap bitmap) {
		if(bitmap == null){
			throw new IllegalArgumentException("bitmap must be not null");
		}
		mBitmap = bitmap;
	}

	public synchronized void addRef() {
		// Once the count hits zero the bitmap is already recycled, so taking a new reference is
		// refused.
		if (mRefs == 0) {
			throw new RuntimeException("Adding ref when already recycled");
		}

		mRefs += 1;
	}

	/**
	 * Drops one reference and recycles the bitmap when none are left.
	 */
	public synchronized void release() {

		mRefs -= 1;
		if (mRefs == 0) {
			mBitmap.recycle();
		} else if (mRefs < 0) {
			throw new RuntimeException(
					"BitmapRefCounted released more times than AddRefd");
		}
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	public int getRefs() {
		return mRefs;
	}

	public boolean isValid() {
		return mRefs > 0;
	}
}
