/*
 * Each Sounds finds the helper for its context and registers a callback so destroy runs when the
 * activity is destroyed. It also loads its raw resource ids into one process-wide
 * InternalSoundPool. play takes a raw resource id as key and plays it at the ring stream's current
 * volume. The shared pool maps each raw id to a pool sound id and counts how many loads hold it.
 * One instance unloading therefore frees only sounds no other instance still holds, and the
 * SoundPool itself is released when none remain.
 */
package com.ixronex.xiandan.base.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.ixronex.xiandan.base.util.BaseActivityHelper;
import com.ixronex.xiandan.base.util.FragmentHelper;

/**
 * Plays short raw sounds through a shared pool. It starts loading them when created, since the
 * pool loads asynchronously and plays nothing before a load ends, and unloads them once, when the
 * owning activity is destroyed.
 */
public class Sounds {

    private AudioManager mAudioManager;
    private InternalSoundPool mSoundPool;
    private final int[] mRawArray;

    /**
     * After destroy sets mRecycled, initIfNeed never reloads, so later play calls only sound for
     * ids other instances still hold.
     */
    private boolean mUninitialized;
    private boolean mRecycled;

    public Sounds(Context context, int[] rawArray) {
        BaseActivityHelper helper = BaseActivityHelper.getHelper(context);
        helper.addActivityLifecycleCallback(mActivityCallback);
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mSoundPool = InternalSoundPool.getInstance(context);
        mRawArray = rawArray;
        mUninitialized = true;
        mRecycled = false;
        initIfNeed();
    }

    public void play(int musicKey) {
        initIfNeed();
        mSoundPool.play(musicKey, AudioUtils.calculateVolume(mAudioManager, AudioManager.STREAM_RING));
    }

    private void initIfNeed() {
        if (mRecycled) {
            return;
        }
        if (mUninitialized) {
            mSoundPool.loadSounds(mRawArray);
            mUninitialized = false;
        }
    }

    public void destroy() {
        // The guard keeps a second destroy from lowering the shared reference counts again.
        if (mRecycled || mUninitialized) {
            return;
        }
        mRecycled = true;
        mSoundPool.unloadSounds(mRawArray);
    }

    private FragmentHelper.SimpleFragmentLifecycleCallback mFragmentCallback = new FragmentHelper.SimpleFragmentLifecycleCallback() {
        @Override
        public void onDestroyView() {
            destroy();
        }
    };

    private BaseActivityHelper.SimpleActivityLifecycleCallback mActivityCallback = new BaseActivityHelper.SimpleActivityLifecycleCallback() {

        @Override
        public void onDestroy() {
            destroy();
        }
    };

    // Shared pool that reference-counts raw resources across Sounds instances
    static class InternalSoundPool {

        private static InternalSoundPool mInstanse;
        private SoundPool mSoundPool;
        /**
         * Raw resource id to pool sound id; 0, SparseIntArray's default for a missing key, means
         * not loaded.
         */
        private final SparseIntArray mIds = new SparseIntArray();
        private final SparseIntArray mRefCounts = new SparseIntArray();
        private Context mContext;

        private InternalSoundPool(Context context) {
            mContext = context;
        }

        public static InternalSoundPool getInstance(Context context){
            // Only the application context of the first caller is kept.
            if (mInstanse == null) {
                mInstanse = new InternalSoundPool(context.getApplicationContext());
            }
            return mInstanse;
        }

        private void release() {
            if (mSoundPool != null) {
                mSoundPool.release();
                mSoundPool = null;
            }
        }

        /**
         * Plays once at normal rate with no loop; keys never loaded, or already unloaded, map to 0
         * and play nothing.
         */
        public void play(int key, float volume) {
            int id = mIds.get(key);
            if (id != 0 && mSoundPool != null) {
                mSoundPool.play(id, volume, volume, 0, 0, 1.0f);
            }
        }

        public void loadSounds(int[] rawArray) {
            if (mSoundPool == null) {
                // Created lazily, and again after release; with one stream allowed, only one sound
                // plays at a time.
                mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            }
            int count = rawArray.length;
            for (int i = 0; i < count; ++i) {
                int key = rawArray[i];
                if (mIds.get(key) == 0) {
                    int id = mSoundPool.load(mContext, key, 1);
                    mIds.put(key, id);
                }
                // Counts every entry, including repeats within one array. For example, loading
                // [r1, r2] and then [r1] gives r1 a count of 2 and r2 a count of 1, so unloading
                // the first array frees only r2.
                mRefCounts.put(key, mRefCounts.get(key) + 1);
            }
        }

        public void unloadSounds(int[] rawArray) {
            int count = rawArray.length;
            for (int i = 0; i < count; i++) {
                int key = rawArray[i];
                int id = mIds.get(key);
                // Keys with no id are skipped, so unloading something never loaded cannot drive a
                // count negative.
                if (id == 0) {
                    continue;
                }
                int refs = mRefCounts.get(key) - 1;
                mRefCounts.put(key, refs);
                if (mRefCounts.get(key) <= 0) {
                    mRefCounts.delete(key);
                    mIds.delete(key);
                    if (mSoundPool != null) {
                        mSoundPool.unload(id);
                    }
                }
            }
            int size = mIds.size();
            // Releases once no ids remain, which also happens when called with an empty array on
            // an empty pool.
            if (size == 0) {
                release();
            }
        }
    }
}
