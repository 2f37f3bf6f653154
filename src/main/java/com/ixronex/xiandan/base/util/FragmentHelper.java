/*
 * Passes fragment lifecycle events to registered callbacks in the order they were added; the
 * owning fragment calls these methods and exposes the helper through FragmentHelperProvider. Back
 * presses are offered to callbacks until one claims them. A helper method also hides the soft
 * keyboard for a given view.
 */
package com.ixronex.xiandan.base.util;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FragmentHelper {
    /**
     * Copy-on-write, so callbacks may add or remove callbacks while an event is being delivered:
     * each loop walks a snapshot.
     */
    private List<FragmentLifecycleCallback> fragmentCallbacks = new CopyOnWriteArrayList<FragmentHelper.FragmentLifecycleCallback>();

    public static interface FragmentHelperProvider {
        FragmentHelper getFragmentHelper();
    }

    /**
     * Returns null when the fragment does not implement the provider, so callers must check.
     */
    public static FragmentHelper getFragmentHelper(Fragment f) {
        if (f instanceof FragmentHelperProvider) {
            return ((FragmentHelperProvider) f).getFragmentHelper();
        }
        return null;
    }

    public interface FragmentLifecycleCallback {

        public void onAttach(Activity activity);

        public void onViewCreated(View view, Bundle savedInstanceState);

        /**
         * 处理回退
         */
        public abstract boolean handleBackPress();

        public abstract void onResume();

        public abstract void onPause();

        public void onStart();

        public abstract void onStop();
        
        public abstract void onDestroyView();
        
        public abstract void onDetach();
    }

    /**
     * No-op defaults, so a subscriber overrides only the events it needs; the default back handler
     * returns false and never claims the press.
     */
    public static abstract class SimpleFragmentLifecycleCallback implements FragmentLifecycleCallback {
        @Override
        public boolean handleBackPress() {
            return false;
        }

        @Override
        public void onAttach(Activity activity) {
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onDestroyView() {
        }

        @Override
        public void onDetach() {
        }
    }

    public boolean handleBackPressed() {
        boolean ret = false;
        for (FragmentLifecycleCallback callback : fragmentCallbacks) {
            // Short-circuits: once a callback returns true, later callbacks are not asked. With
            // callbacks returning false, true and true, the third is never called and the result
            // is true.
            ret = ret || callback.handleBackPress();
        }
        return ret;
    }

    public void onAttach(Activity activity) {
        for (FragmentLifecycleCallback callback : fragmentCallbacks) {
            callback.onAttach(activity);
        }
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        for (FragmentLifecycleCallback callback : fragmentCallbacks) {
            callback.onViewCreated(view, savedInstanceState);
        }
    }

    public void onResume() {
        for (FragmentLifecycleCallback callback : fragmentCallbacks) {
            callback.onResume();
        }
    }

    public void onPause() {
        for (FragmentLifecycleCallback callback : fragmentCallbacks) {
            callback.onPause();
        }
    }

    public void onStart() {
        for (FragmentLifecycleCallback callback : fragmentCallbacks) {
            callback.onStart();
        }
    }

    public void onStop() {
        for (FragmentLifecycleCallback callback : fragmentCallbacks) {
            callback.onStop();
        }
    }

    /**
     * Needs only the view, whose context supplies the input method service and whose window token
     * is passed; a null view or context does nothing.
     */
    public void hideSoftKeyboard(View v) {
        if (v != null && v.getContext() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Duplicates are kept: a callback added twice hears each event twice, and removeFragment drops
     * only its first copy.
     */
    public void addFragment(FragmentLifecycleCallback fragmentLifecycleCallback) {
        fragmentCallbacks.add(fragmentLifecycleCallback);
    }

    public void removeFragment(FragmentLifecycleCallback fragmentLifecycleCallback) {
        fragmentCallbacks.remove(fragmentLifecycleCallback);
    }

    public void onDestroyView() {
        for (FragmentLifecycleCallback callback : fragmentCallbacks) {
            callback.onDestroyView();
        }
    }

    public void onDetach() {
        for (FragmentLifecycleCallback callback : fragmentCallbacks) {
            callback.onDetach();
        }
    }
}
