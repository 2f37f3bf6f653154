/*
 * Shows a user's large photo in a card with a close button. The image URL comes from the arguments
 * built by getCardFragmentArgs. The bitmap loads on a worker thread through ThreadUtil.execute and
 * XDImageLoader, and it is handed to the view through mHander, so the thumb view is only touched
 * on the handler's thread.
 */
package com.ixronex.xiandan.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.base.fragment.BaseCardFragment;
import com.ixronex.xiandan.base.popover.PopoverAnimationHelper;
import com.ixronex.xiandan.manager.XDImageLoader;
import com.ixronex.xiandan.util.ThreadUtil;

public class UserPhotoCardFragment extends BaseCardFragment {

    private Handler mHander;
    public UserPhotoCardFragment() {
        // A no-argument Handler binds to the Looper of the thread that constructs the fragment,
        // and posted runnables run there.
        mHander = new Handler();
    }

    @Override
    protected int upperLayout() {
        return R.layout.user_photo_layout;
    }

    @Override
    protected PopoverAnimationHelper getAnimationHelper() {
        return new PopoverAnimationHelper(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final String url = getArguments().getString("USER_THUMB_URL");
        ImageView closeButton = (ImageView) view.findViewById(R.id.close_button);
        final ImageView thumbView = (ImageView) view.findViewById(R.id.user_thumb);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog();
            }
        });

        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = XDImageLoader.getInstance().loadLargeUserImage(url);
                // If the card is finishing or no bitmap came back, nothing is posted and the thumb
                // view keeps its layout state.
                if(!isFinishing() && bitmap != null) {
                    mHander.post(new Runnable() {
                        @Override
                        public void run() {
                            // show is true only when the view was not yet visible, so the 150 ms
                            // fade from alpha 0 to 1 runs on first display, and only on
                            // hardware-accelerated views.
                            boolean show = thumbView.getVisibility() != View.VISIBLE;
                            thumbView.setImageBitmap(bitmap);
                            thumbView.setVisibility(View.VISIBLE);
                            if(show && thumbView.isHardwareAccelerated()) {
                                AlphaAnimation aa = new AlphaAnimation(0, 1);
                                aa.setDuration(150);
                                thumbView.startAnimation(aa);
                            }
                        }
                    });
                }
            }
        });
    }

    public static Bundle getCardFragmentArgs(String imageUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("USER_THUMB_URL", imageUrl);
        return bundle;
    }

}
