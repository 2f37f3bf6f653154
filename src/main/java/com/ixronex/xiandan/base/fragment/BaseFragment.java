package com.ixronex.xiandan.base.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the app's support-library fragments. BaseActivity offers each visible BaseFragment the
 * back press before handling it itself.
 */
public class BaseFragment extends Fragment {

    /**
     * Returns true when the fragment consumed the back press. By default it does not.
     */
    public boolean handleBackPress() {
        return false;
    }
}
