/*
 * Base activity that hands each lifecycle step, state save and restore, activity result and finish
 * to a BaseActivityHelper built in onCreate, and reports resume and pause to AVAnalytics. It
 * remembers every attached BaseFragment through a weak reference. Back presses are offered to
 * visible fragments first, and activity results are passed on to all of them. The helper is
 * exposed through getHelper for code that looks it up from a context.
 */
package com.ixronex.xiandan.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.avos.avoscloud.AVAnalytics;
import com.ixronex.xiandan.base.fragment.BaseFragment;
import com.ixronex.xiandan.base.task.UITaskExecutor;
import com.ixronex.xiandan.base.util.BaseActivityHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

public class BaseActivity extends FragmentActivity implements BaseActivityHelper.HelperGetter {

    protected BaseActivityHelper mBaseActivityHelper;
    private Class<? extends BaseFragment> mFragment;

    /**
     * Filled in attach order by onAttachFragment; entries for collected fragments are skipped but
     * never removed.
     */
    protected final List<WeakReference<BaseFragment>> mFragments = new ArrayList<WeakReference<BaseFragment>>();

    UITaskExecutor mUITaskExecutor;

    public Executor getTaskExecutor() {
        return mBaseActivityHelper.getExecutor();
    }

    public void hideSoftKeyboard() {
        mBaseActivityHelper.hideSoftKeyboard();
    }

    @Override
    public void finish() {
        mBaseActivityHelper.finish();
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Fragments are asked in attach order; the first visible one whose handleBackPress returns
        // true consumes the press, and the default back handling runs only if none does.
        Iterator<WeakReference<BaseFragment>> it = this.mFragments.iterator();

        while (it.hasNext()) {
            WeakReference<BaseFragment> r = it.next();
            BaseFragment fragment = r.get();
            if (fragment != null
                    && fragment.isVisible()
                    && fragment.handleBackPress()) {
                return;
            }
        }

        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mBaseActivityHelper.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mBaseActivityHelper.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mBaseActivityHelper.onActivityResult(requestCode, resultCode, data);
        // Every live tracked fragment receives the result after the helper, whether visible or
        // not.
        for (Iterator<WeakReference<BaseFragment>> it = this.mFragments.iterator(); it.hasNext();) {
            WeakReference<BaseFragment> r = it.next();
            Fragment f = r.get();
            if (f != null) {
                f.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Only BaseFragment instances are tracked; other fragments are not offered back presses or
        // results by this class.
        if (fragment instanceof BaseFragment) {
            this.mFragments.add(new WeakReference<BaseFragment>((BaseFragment)fragment));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The helper is built before super.onCreate, which can restore and attach fragments, so
        // getHelper already returns it during that call.
        mBaseActivityHelper = new BaseActivityHelper(this);
        super.onCreate(savedInstanceState);
        mBaseActivityHelper.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mBaseActivityHelper.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mBaseActivityHelper.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AVAnalytics.onResume(this);
        mBaseActivityHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AVAnalytics.onPause(this);
        mBaseActivityHelper.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mBaseActivityHelper.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBaseActivityHelper.onDestroy();
    }

    @Override
    public BaseActivityHelper getHelper() {
        return mBaseActivityHelper;
    }
}
