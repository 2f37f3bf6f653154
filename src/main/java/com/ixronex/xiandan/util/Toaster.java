package com.ixronex.xiandan.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Process-wide toasts. Callers may be on any thread, so every toast is posted to the main looper.
 */
public class Toaster {
    private static Toaster sInstance;

    private final Context mContext;

    private final Handler mHandler;

    private Toaster(Context context) {
        mContext = context.getApplicationContext();
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Called from the application's onCreate. A later call replaces the instance.
     */
    public static void init(Context context) {
        sInstance = new Toaster(context);
    }

    public static Toaster getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Toaster has not been inited");
        }
        return sInstance;
    }

    public void displayToast(int resId) {
        displayToast(mContext.getString(resId));
    }

    public void displayToast(final String text) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
