/*
 * A full-screen popup window that hosts an inflated ChooserLayout, turns its callbacks into sound
 * effects and abstract hooks for subclasses, and follows the owning activity's lifecycle through
 * BaseActivityHelper. The constructor wires everything together: it inflates the layout, registers
 * the listener and items, subscribes to lifecycle callbacks and posts the show call. Pause
 * collapses an open chooser, resume resets it, and destroy unregisters, dismisses and releases the
 * sounds. After destroy() the layout and sounds fields are null, so every path that touches them
 * must check for null first.
 */
package com.ixronex.xiandan.base.view.chooser;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.base.audio.Sounds;
import com.ixronex.xiandan.base.util.BaseActivityHelper;
import com.ixronex.xiandan.base.view.SafePopupWindow;
import com.ixronex.xiandan.client.entity.CateList;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class ChooserButtonWindow extends SafePopupWindow implements BaseActivityHelper.ActivityLifecycleCallback{

    /**
     * Sits between the layout and the subclass hooks; sound playback and subclass calls happen
     * only here.
     */
    private final ChooserLayout.ChooserLayoutListener mChooserLayoutListener = new ChooserLayout.ChooserLayoutListener() {

        @Override
        public void onItemClicked(CateList.Category chooserItem) {
            // Returns silently once destroy() has cleared the layout, so late clicks do nothing.
            if (mChooserLayout == null) {
                return;
            }
            // The selection hook runs even for a null item, but the subclass click hook only gets
            // a real category.
            onChooserItemSelected();
            if (chooserItem != null) {
                onChooserItemClick(mChooserLayout.getContext(), chooserItem);
            }
        }

        @Override
        public void onMainButtonClick() {
            // Guards against calls after destroy(), which nulls both fields.
            if (mChooserLayout == null || mSounds == null) {
                return;
            }
            if (mChooserLayout.isRotated()) {
                mSounds.play(R.raw.chooser_close);
                onChooserPlusOpenClick();
            } else {
                mSounds.play(R.raw.chooser_open);
                onChooserPlusCloseClick();
            }
        }

        @Override
        public void onChooserOpen() {
            ChooserButtonWindow.this.onChooserPlusOpen();
        }

        @Override
        public void onChooserClose() {
        }

        @Override
        public void onMainItemSelect() {
            mSounds.play(R.raw.chooser_select);
        }

        @Override
        public void onSubItemSelect() {
            mSounds.play(R.raw.chooser_select);
        }

    };

    protected Sounds mSounds;

    /**
     * Held weakly so this window does not keep the helper alive; destroy() checks whether it has
     * been cleared.
     */
    protected final WeakReference<BaseActivityHelper> mActivityHelperRef;

    protected ChooserLayout mChooserLayout;


    public ChooserButtonWindow(
            final BaseActivityHelper activityHelper,
            final ViewGroup parent,
            final int layoutResId,
            final List<CateList.Category> items,
            final List<CateList.Category> secondaryItems) {

        super(parent.getContext());

        // The root of layoutResId must be a ChooserLayout or the cast throws; attachToRoot is
        // false because the view belongs to the popup, not to parent.
        mChooserLayout = (ChooserLayout) LayoutInflater.from(parent.getContext()).inflate(
                layoutResId, parent, false);
        setContentView(mChooserLayout);

        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new BitmapDrawable(parent.getResources()));

        mChooserLayout.setListener(mChooserLayoutListener);
        mChooserLayout.setChooserItems(items, secondaryItems);

        mActivityHelperRef = new WeakReference<BaseActivityHelper>(activityHelper);
        activityHelper.addActivityLifecycleCallback(this);
        setInputMethodMode(ChooserButtonWindow.INPUT_METHOD_NEEDED);
        // Preloads exactly the three clips the listener plays.
        mSounds = new Sounds(parent.getContext(), new int[]{R.raw.chooser_close, R.raw.chooser_open,
                R.raw.chooser_select});

        // Showing is deferred to the parent's message queue so the parent is attached and has a
        // window before the popup is placed at the top centre.
        parent.post(new Runnable() {

            @Override
            public void run() {
                ChooserButtonWindow.this.showAtLocation(parent, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

    }

    protected void onChooserItemSelected() {
    }

    /**
     * Returns true only when an open (rotated) chooser was closed, so the caller can skip its
     * default back handling otherwise.
     */
    public boolean handleBackPressed() {
        boolean handle = false;
        if (mChooserLayout != null && mChooserLayout.isRotated()) {
            mChooserLayout.closeChooserLayout();
            handle = true;
        }
        return handle;
    }

    /**
     * Order matters: unregister first so no further lifecycle calls arrive, then dismiss, then
     * null the layout so listener guards bail out, then release the sound resources.
     */
    private void destroy() {
        BaseActivityHelper activityHelper = mActivityHelperRef.get();
        if (activityHelper != null) {
            activityHelper.removeActivityLifecycleCallback(this);
        }
        dismiss();
        mChooserLayout = null;
        if (mSounds != null) {
            mSounds.destroy();
        }
        mSounds = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onDestroy() {
        destroy();
    }

    @Override
    public void onPause() {
        // Collapses an expanded chooser so it is not left open while the activity is in the
        // background.
        if (mChooserLayout != null && mChooserLayout.isRotated()) {
            mChooserLayout.closeChooserLayout();
        }
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
        // Resets the layout before the subclass resume hook runs.
        if (mChooserLayout != null) {
            mChooserLayout.reset();
        }
        onChooserPlusResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    /**
     * Called when an chooser button item is clicked.
     * 
     * @param cates The clicked chooser item.
     */
    protected abstract void onChooserItemClick(Context context, CateList.Category cates);

    /**
     * Called when the chooser layout opens its rotate chooser items.
     */
    protected abstract void onChooserPlusOpen();

    protected abstract void onChooserPlusOpenClick();

    protected abstract void onChooserPlusCloseClick();

    protected abstract void onChooserPlusResume();

    public void setVisiable(boolean visiable) {
        // Does nothing after destroy() has cleared the layout.
        if (mChooserLayout != null) {
            mChooserLayout.setPlusButtonVisiable(visiable);
        }
    }

}
