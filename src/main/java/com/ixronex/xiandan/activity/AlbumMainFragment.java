/*
 * Renders an album's cover page: title, subtitle, description and an optional link that opens the
 * detail URL in WebViewAcitivity. After the activity is created, it loads the album's small
 * picture in a Runnable run by ThreadUtil.execute and hands the sharp bitmap to the host through
 * AlbumMainCallback. It then blurs the picture and fades the blurred copy into the background
 * view. View and callback updates go through mHandler. The host activity must implement
 * AlbumMainCallback, which also receives arrow taps.
 */
package com.ixronex.xiandan.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.activity.web.WebViewAcitivity;
import com.ixronex.xiandan.base.fragment.BaseFragment;
import com.ixronex.xiandan.client.entity.Album;
import com.ixronex.xiandan.manager.XDImageLoader;
import com.ixronex.xiandan.util.BitmapUtils;
import com.ixronex.xiandan.util.ThreadUtil;

public class AlbumMainFragment extends BaseFragment {

    private AlbumMainCallback mCallback;
    private Album mAlbum;
    /**
     * Created at construction and bound to the constructing thread's Looper. The loader posts
     * every view and callback update through it, so those updates run on that thread rather than
     * inside ThreadUtil's Runnable.
     */
    private Handler mHandler = new Handler();
    private ImageView mThumbView;

    public static AlbumMainFragment newInstance(Album album) {
        AlbumMainFragment f = new AlbumMainFragment();
        Bundle args = new Bundle();
        args.putSerializable("ALBUM_TAG", album);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException unless the host implements AlbumMainCallback.
        mCallback = (AlbumMainCallback) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAlbum = (Album) getArguments().get(
                "ALBUM_TAG");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.album_main_fragment_screen,
                container, false);
        ImageView arrowView = (ImageView) view.findViewById(R.id.arrow_icon);
        arrowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mCallback.onArrowClickLister();
            }
        });
        TextView titleText = (TextView) view.findViewById(R.id.title_text);
        TextView subTitleText = (TextView) view
                .findViewById(R.id.sub_title_text);
        TextView descText = (TextView) view.findViewById(R.id.desc_text);
        TextView urlText = (TextView) view.findViewById(R.id.desc_url);
        titleText.setText(mAlbum.name);
        subTitleText.setText(mAlbum.nameDesc);
        descText.setText(mAlbum.desc);
        // Without a detail URL the link line is hidden entirely rather than shown empty.
        if (mAlbum.detailUrl != null) {
            // Underlines the link text so it reads as a link.
            urlText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            urlText.setText(mAlbum.detailTitle);
            urlText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), WebViewAcitivity.class);
                    intent.putExtra("url", mAlbum.detailUrl);
                    startActivity(intent);
                }
            });
        } else {
            urlText.setVisibility(View.GONE);
        }
        // Kept in a field because loadBgThumb sets the blurred background on it later.
        mThumbView = (ImageView) view.findViewById(R.id.thumb_bg_view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here, after onCreateView, so mThumbView is already assigned when the
        // blurred image is posted.
        loadBgThumb();
    }

    private void loadBgThumb() {
        ThreadUtil.execute(new Runnable() {

            @Override
            public void run() {
                XDImageLoader imageLoader = XDImageLoader.getInstance();
                final Bitmap bitmap = imageLoader
                        .loadBannerImage(mAlbum.smallPic);
                // A null bitmap ends the load silently: the host gets no picture and the
                // background view is never set.
                if (bitmap != null) {
                    // The sharp bitmap is posted to the host before blurring starts, so the host
                    // can show it without waiting for the blur step.
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            mCallback.onAlbumPicLoaded(bitmap);
                        }
                    });
                    // Blurring runs inside the ThreadUtil Runnable, not on the Handler's thread. A
                    // null result leaves the background view unset.
                    final Bitmap newBitmap = BitmapUtils.doBlur(bitmap, 10,
                            false);
                    if (newBitmap != null) {
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                // The view becomes visible only once a blurred image exists, then
                                // fades in from alpha 0 to 1 over 300 milliseconds.
                                mThumbView.setImageBitmap(newBitmap);
                                mThumbView.setVisibility(View.VISIBLE);
                                
                                AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
                                alphaAnimation.setDuration(300);
                                mThumbView.startAnimation(alphaAnimation);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * onArrowClickLister fires on arrow taps, and onAlbumPicLoaded receives the unblurred bitmap
     * through mHandler.
     */
    public interface AlbumMainCallback {
        public void onArrowClickLister();

        public void onAlbumPicLoaded(Bitmap bitmap);
    }
}
