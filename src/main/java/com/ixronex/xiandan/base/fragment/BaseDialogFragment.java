/*
 * Base DialogFragment that forwards attach, start, resume, pause, stop, view destruction and
 * detach to a FragmentHelper, and builds its dialog as an inner Dialog subclass that sends back
 * presses and touches to the fragment. showDialog and newDialogFragment create instances
 * reflectively with arguments and avoid duplicates by tag. Results stored with setResult are
 * delivered when the dialog is dismissed, first to a target fragment's onActivityResult, then to
 * an activity as a PendingIntent result.
 */
package com.ixronex.xiandan.base.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ixronex.xiandan.base.activity.BaseActivity;
import com.ixronex.xiandan.base.util.BaseActivityHelper;
import com.ixronex.xiandan.base.util.FragmentHelper;

/**
 * {@code BaseDialogFragment} is a {@link android.support.v4.app.DialogFragment} that forwards its lifecycle to a {@link FragmentHelper}.
 */
public abstract class BaseDialogFragment extends DialogFragment implements FragmentHelper.FragmentHelperProvider {

    private int mResultCode;
    private Intent mIntent;
    private Activity mActivity;
    private int mRequestCode;
    private FragmentHelper mFragmentHelper = new FragmentHelper();

    /**
     * Shows the given {@link android.support.v4.app.DialogFragment}, if it is not already added
     */
    public static <T extends BaseDialogFragment> T showDialog(
            BaseActivity baseActivity, Class<T> clazz, String tag, Bundle extras) {
        FragmentManager fm = baseActivity.getSupportFragmentManager();
        // A fragment already registered under the tag is returned without being shown again, so
        // repeated calls with one tag yield a single dialog.
        T fragment = (T) fm.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = newDialogFragment(clazz, extras);
            if (fragment == null) {
                // newDialogFragment returns null when reflection fails, which is turned into an
                // exception here.
                throw new IllegalStateException("Couldn't show fragment " + clazz.getCanonicalName());
            }
            fragment.show(fm, tag);
        }
        return fragment;
    }

    /**
     * Creates a new instance of the given {@link android.support.v4.app.DialogFragment}
     */
    public static <T extends BaseDialogFragment> T newDialogFragment(Class<T> clazz,
            Bundle extras) {
        T fragment = null;
        try {
            // Needs a public no-argument constructor; any failure here, including from
            // setArguments, leaves the result null.
            fragment = clazz.newInstance();
            fragment.setArguments(extras);
        } catch (Throwable t) {
            // Instantiation failed; null is returned
        }
        return fragment;
    }

    protected abstract int getContentViewResId();

    @Override
    public FragmentHelper getFragmentHelper() {
        return mFragmentHelper;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mFragmentHelper.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes, so the fields set through setResult persist
        // across them.
        setRetainInstance(true);
    }

    /**
     * This method is called after onCreateDialog.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(getContentViewResId(), container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        mFragmentHelper.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mFragmentHelper.onResume();
    }

    @Override
    public void onPause() {
        // The helper is notified before the platform call when pausing, destroying the view and
        // detaching, and after it when attaching, starting, resuming and stopping.
        mFragmentHelper.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mFragmentHelper.onStop();
    }

    @Override
    public void onDestroyView() {
        mFragmentHelper.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        mFragmentHelper.onDetach();
        super.onDetach();
    }

    class BaseDialogForFragment extends Dialog {
        public BaseDialogForFragment(BaseDialogFragment baseDialogFragment, Context context, int theme) {
            super(context, theme);
        }

        @Override
        public void onBackPressed() {
            // If the fragment does not consume the back press, the Dialog's default handling runs,
            // which cancels it.
            if (!handleBackPressed()) {
                super.onBackPressed();
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // The fragment gets first chance at every touch; the Dialog's own handling runs only
            // when it returns false.
            return BaseDialogFragment.this.onTouchEvent(ev)
                    || super.onTouchEvent(ev);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the theme a subclass set through setStyle, as BaseCardFragment does in onCreate.
        return new BaseDialogForFragment(this, getActivity(), getTheme());
    }

    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    public boolean handleBackPressed() {
        return mFragmentHelper.handleBackPressed();
    }

    protected BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    protected BaseActivityHelper getHelper() {
        // Null when no activity is attached; the host must be a BaseActivity for the cast to
        // succeed.
        return getBaseActivity() == null ? null : getBaseActivity().getHelper();
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public void setResult(int result, Intent intent) {
        mResultCode = result;
        mIntent = intent;
    }

    public Activity getMyActivity() {
        return mActivity;
    }

    /**
     * On dismiss, if targetFragment was provided, this will call its onActivityResult
     * Then if an activity is provided, it will send the result to it.
     */
    @Override
    public void dismiss() {
        // Routed through the state-loss variant so a dismiss after the state is saved does not
        // throw, and both paths deliver the result.
        dismissAllowingStateLoss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        if (getTargetFragment() != null) {
            // Receives mResultCode, which stays 0 (RESULT_CANCELED) unless setResult was called,
            // and the intent, which may be null.
            getTargetFragment().onActivityResult(getTargetRequestCode(), mResultCode, mIntent);
        }
        if (getMyActivity() != null) {
            if (mIntent == null) {
                // setResult may leave the intent null, so an empty one is created before the
                // PendingIntent is built.
                mIntent = new Intent();
            }
            try {
                getMyActivity().createPendingResult(getRequestCode(),
                        mIntent, PendingIntent.FLAG_UPDATE_CURRENT).send(mResultCode);
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }
    }

    public View findViewById(int id) {
        return getView() == null ? null : getView().findViewById(id);
    }
}
