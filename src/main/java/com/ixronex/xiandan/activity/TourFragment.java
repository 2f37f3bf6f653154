/*
 * Renders one tour page chosen by an index that newInstance stores in the fragment arguments under
 * "num". onCreate reads that index back, and onAttach casts the host activity to TourCallback.
 * onCreateView then picks the images for the index and, on the last page, shows a join button that
 * reports the finish through the callback. The host activity must implement TourCallback, or
 * onAttach throws ClassCastException.
 */
package com.ixronex.xiandan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.base.fragment.BaseFragment;

public class TourFragment extends BaseFragment {
	/**
	 * Page index read from the arguments, expected to be 0 to 3.
	 */
	private int mNum;

	public static TourFragment newInstance(int num) {
		TourFragment f = new TourFragment();

		// Supply num input as an argument.
		Bundle args = new Bundle();
		// The key must match the one read in onCreate.
		args.putInt("num", num);
		f.setArguments(args);

		return f;
	}

	/**
	 * When creating, retrieve this instance's number from its arguments.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to page 0 when no arguments were set, for example when the fragment is built
		// without newInstance.
		mNum = getArguments() != null ? getArguments().getInt("num") : 0;
	}
	
	/**
	 * Holds the host activity cast in onAttach; used only by the join button's click listener.
	 */
	private TourCallback mCallback;
    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mCallback = (TourCallback) activity;
	}

	/**
	 * Builds the tour page images for this instance's number; the last page also shows the join button.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.tour_fragment_screen, container,
				false);
		ImageView topImageView = (ImageView) v.findViewById(R.id.top_image);
		
		ImageView midImageView = (ImageView) v.findViewById(R.id.middle_image);
		// Each page uses a different bottom view: page 0 uses bottom_right_image, pages 1 and 2
		// use bottom_image, and page 3 uses bottom_left_image. An index outside 0 to 3 sets no
		// images and leaves the layout's defaults.
		if (mNum == 0) {
			ImageView bottomImageView = (ImageView) v
					.findViewById(R.id.bottom_right_image);
			topImageView.setImageResource(R.drawable.tour_top_page_1);
			midImageView.setImageResource(R.drawable.tour_middle_page_1);
			bottomImageView.setImageResource(R.drawable.tour_bottom_page_1);

		}
		if (mNum == 1) {
			ImageView bottomImageView = (ImageView) v
					.findViewById(R.id.bottom_image);
			topImageView.setImageResource(R.drawable.tour_top_page_2);
			midImageView.setImageResource(R.drawable.tour_middle_page_2);
			bottomImageView.setImageResource(R.drawable.tour_bottom_page_2);
		}
		if (mNum == 2) {
			ImageView bottomImageView = (ImageView) v
					.findViewById(R.id.bottom_image);
			topImageView.setImageResource(R.drawable.tour_top_page_3);
			midImageView.setImageResource(R.drawable.tour_middle_page_3);
			bottomImageView.setImageResource(R.drawable.tour_bottom_page_3);
		}
		if (mNum == 3) {
			ImageView bottomImageView = (ImageView) v
					.findViewById(R.id.bottom_left_image);
			topImageView.setImageResource(R.drawable.tour_top_page_4);
			midImageView.setImageResource(R.drawable.tour_middle_page_4);
			bottomImageView.setImageResource(R.drawable.tour_bottom_page_4);
			ImageView jonButton = (ImageView)v.findViewById(R.id.join_button);
			// Only page 3 makes the button visible; the other pages keep whatever visibility the
			// layout declares.
			jonButton.setVisibility(View.VISIBLE);
			jonButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Hands control back to the host, which for TourActivity runs the same exit
					// logic as the back button.
					mCallback.onTourFinish();
				}
			});
		}

		return v;
	}
	
	/**
	 * Implemented by the host activity to learn when the user taps join on the last page.
	 */
	public interface TourCallback {
		
		public void onTourFinish(); 
	} 
}
