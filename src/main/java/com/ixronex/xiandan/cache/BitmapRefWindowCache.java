/*
 * Tracks, for a dataset of fixed size, which positions hold a loaded bitmap, which are marked as
 * having none, and which are still unloaded. It keeps at most mCachedMax filled positions around a
 * visible window. A caller sets the window with setCurrentPostion, asks getNextToLoad for the next
 * position, and stores results with put or markAsNonBitmap. Once the limit is passed, putObject
 * evicts whichever filled end lies farther from the cache range. mEmptyItems and mFilledItems
 * together hold every index exactly once, and the cache holds one reference per stored bitmap.
 */
package com.ixronex.xiandan.cache;

import android.os.Build;

import java.util.HashMap;
import java.util.SortedSet;
import java.util.TreeSet;

public class BitmapRefWindowCache {
	protected int mCurStart = 0;

	/**
	 * Largest number of filled positions kept; setCurrentPostion requires it to exceed the window
	 * size.
	 */
	protected int mCachedMax = 0;

	protected int mTotalDataSize = 0;

	/**
	 * The window covers mCurStart through mCurStart + mWindowSize inclusive, as getNextToLoad
	 * reads it.
	 */
	protected int mWindowSize = 0;

	protected Object[] mCache;

	protected TreeSet<Integer> mEmptyItems;

	protected TreeSet<Integer> mFilledItems;

	public class CacheRange {
		public final int start;
		public final int end;

		public CacheRange(int start, int end) {
			this.start = start;
			this.end = end;
		}

		@Override
		public String toString() {
			return "[" + start + " - " + end + "]";
		}
	}

	/**
	 * Marker stored in a slot whose item has no bitmap; the slot counts as filled, so
	 * getNextToLoad never offers it.
	 */
	public class NoBitmap {

	}

	// mCache[pos] == null means not loaded yet
	// mCache[pos] == NoBitmap means not a bitmap
	// mCache[pos] == BitmapRefCount means a loaded bitmap held by the window
	// cache

	public BitmapRefWindowCache(int datasetTotalSize, int cachedMax) {
		mTotalDataSize = datasetTotalSize;
		mCachedMax = cachedMax;
		mCache = new Object[mTotalDataSize];
		mEmptyItems = new TreeSet<Integer>();
		mFilledItems = new TreeSet<Integer>();
		for (int i = 0; i < datasetTotalSize; i++) {
			mEmptyItems.add(i);
		}

	}

	/**
	 * Range of mCachedMax positions centred on the window and clamped to the dataset. With
	 * mCachedMax 10, window 4, mCurStart 20 and 100 items it is [17, 26]. With 24 items the end
	 * clamps to 23 and the start moves back to 14, so the range keeps its length.
	 */
	private CacheRange getCacheRange() {
		int rangeStart = Math.max(0, mCurStart
				- (mCachedMax - mWindowSize) / 2);

		int rangeEnd = Math.min(mCachedMax - 1 + rangeStart, mTotalDataSize - 1);

		if ((mTotalDataSize - 1) == rangeEnd) {
			rangeStart = Math.max(0, rangeEnd - (mCachedMax - 1));
		}
		return new CacheRange(rangeStart, rangeEnd);
	}

	private Integer setCeiling(TreeSet<Integer> set, int element) {
		Integer integer = null;
		// TreeSet.ceiling and floor exist only from Gingerbread on, so older releases use sorted
		// views; tailSet includes element, so its first value matches ceiling.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			integer = set.ceiling(element);
		} else {
			SortedSet<Integer> sset = set.tailSet(element);
			if (sset != null && !sset.isEmpty()) {
				integer = sset.first();
			}
		}
		return integer;
	}

	private Integer setFloor(TreeSet<Integer> set, int element) {
		Integer integer = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			integer = set.floor(element);
		} else {
			// headSet excludes element, but getNextToLoad only calls this when mCurStart is not
			// empty, so the result is the same there.
			SortedSet<Integer> sset = set.headSet(element);
			if (sset != null && !sset.isEmpty()) {
				integer = sset.last();
			}
		}
		
		return integer;
	}

	public void clearCache() {
		// Each held bitmap gives back the cache's reference; references callers took through get
		// stay theirs.
		for (int id : mFilledItems) {
			if (mCache[id] instanceof BitmapRefCount) {
				BitmapRefCount refCount = (BitmapRefCount) mCache[id];
				refCount.release();
			}
			mCache[id] = null;
		}

		mEmptyItems.addAll(mFilledItems);
		mFilledItems.clear();
	}

	public boolean containsBitmap(int pos) {
		return (mCache[pos] instanceof BitmapRefCount);
	}

	public BitmapRefCount get(int pos) {
		BitmapRefCount count = null;
		if (mCache[pos] instanceof BitmapRefCount) {
			count = (BitmapRefCount) mCache[pos];
			// The caller gets its own reference and must release it.
			count.addRef();
		}
		return count;
	}

	public HashMap<Integer, BitmapRefCount> getBitmapMap() {
		HashMap<Integer, BitmapRefCount> retMap = new HashMap<Integer, BitmapRefCount>(
				mFilledItems.size());
		for (int id : mFilledItems) {
			if (mCache[id] instanceof BitmapRefCount) {
				BitmapRefCount refCount = (BitmapRefCount) mCache[id];
				// Each map entry carries a reference for the caller.
				refCount.addRef();
				retMap.put(id, refCount);
			}
		}
		return retMap;
	}

	protected void putObject(int pos, Object o) {
		if (mCache[pos] == null) {
			mCache[pos] = o;
			mFilledItems.add(pos);
			mEmptyItems.remove(pos);
			// check if is full , if full, then remove old items

			if (mFilledItems.size() > mCachedMax) {

				CacheRange cacheRange = getCacheRange();
				int toRemove;
				// Example: range [17, 26] with filled positions from 5 to 27 gives distances 12
				// and 1, so position 5 is dropped. The position just stored can itself be the one
				// removed.
				if (Math.abs(cacheRange.start - mFilledItems.first()) > Math
						.abs(cacheRange.end - mFilledItems.last())) {
					// if next is more far, then remove the first one
					toRemove = mFilledItems.first();
				} else {
					// or remove the last one
					toRemove = mFilledItems.last();
				}
				if (mCache[toRemove] instanceof BitmapRefCount) {
					((BitmapRefCount) mCache[toRemove]).release();
				}
				mCache[toRemove] = null;
				mFilledItems.remove(toRemove);
				mEmptyItems.add(toRemove);
			}
		} else {
			// Replacing leaves both sets unchanged; an old bitmap gives back the cache's
			// reference.
			if (mCache[pos] instanceof BitmapRefCount) {
				BitmapRefCount ref = (BitmapRefCount) mCache[pos];
				ref.release();

				mCache[pos] = o;
			} else if(mCache[pos] instanceof NoBitmap){
				mCache[pos] = o;
			}else{
				throw new AssertionError();
			}
		}
	}

	public int getNextToLoad() {

		// First choice is the first empty position inside the window.
		Integer start = setCeiling(mEmptyItems, mCurStart);
		final int end = mCurStart + mWindowSize;
		int retPos = -1;
		if (start != null && start <= (end)) {
			retPos = start;
		} else {
			// start is out of window or not exsit

			Integer floor = setFloor(mEmptyItems, mCurStart);
			Integer ceiling = setCeiling(mEmptyItems, end);

			// Below the limit, the nearest empty position on either side is taken, and ties go to
			// the one after the window. For a window of 20 to 24 with empties 10 and 30, the
			// distances are 10 and 6, so 30 is chosen.
			if (mFilledItems.size() < mCachedMax) {
				if (floor != null && ceiling != null) {
					if (((mCurStart - floor) < ceiling - (end))) {
						retPos = floor;
					} else {
						retPos = ceiling;
					}
				} else if (floor != null) {
					retPos = floor;
				} else if (ceiling != null) {
					retPos = ceiling;
				}

			} else {
				// cache is full: take the nearer of floor and ceiling, but
				// only if it lies inside the cache range
				if (floor != null && ceiling != null) {
					if ((mCurStart - floor) < (ceiling - end)) {
						retPos = floor;
					} else {
						retPos = ceiling;
					}
				} else if (floor != null) {
					retPos = floor;
				} else if (ceiling != null) {
					retPos = ceiling;
				} else {
					// -1 tells the caller nothing is left to load.
					return -1;
				}

				if (retPos != -1) {
					// When full, a position outside the cache range is refused, since storing it
					// would push out another filled item.
					CacheRange cacheRange = getCacheRange();
					// check if retPos is between [start - end]
					if (!(retPos >= cacheRange.start && retPos <= cacheRange.end)) {
						retPos = -1;
					}
				} else {
					retPos = -1;
				}
			}
		}

		return retPos;
	}

	public int getSize() {
		return mTotalDataSize;
	}

	public void markAsNonBitmap(int position) {
		NoBitmap noBitmap = new NoBitmap();

		putObject(position, noBitmap);

	}

	public void put(int position, BitmapRefCount bitmap) {
		// Adds the cache's own reference, so the caller keeps, and must still release, the one it
		// holds.
		bitmap.addRef();
		putObject(position, bitmap);

	}

	public void setCurrentPostion(int start, int windowSize) {
		// Keeps (mCachedMax - mWindowSize) / 2 in getCacheRange from going negative.
		if (windowSize >= mCachedMax) {
			throw new AssertionError(
					"max cached we had setted must > windowSize");
		}
		mCurStart = start;
		mWindowSize = windowSize;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		for (int i = 0; i < mCache.length; i++) {
			if (i > 0)
				sb.append(", ");

			if (mCache[i] == null) {
				sb.append(i).append(": null");
			} else if (mCache[i] instanceof BitmapRefCount) {
				// BitmapRefCount has no toString of its own, so only the hash part after '@' is
				// printed.
				sb.append(i)
						.append(": ")
						.append(mCache[i].toString().substring(
								mCache[i].toString().indexOf('@') + 1));
			} else {
				sb.append(i).append(": ").append(mCache[i].toString());
			}
		}
		sb.append("]");
		return sb.toString();
	}
}
