/*
 * New-user card fragment with a colored upper card, a popover animated by a helper bound to the
 * fragment itself, and one bolded action button.
 */
package com.ixronex.xiandan.base.fragment.nux;

import android.os.Bundle;
import android.view.View;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.base.fragment.BaseCardFragment;
import com.ixronex.xiandan.base.popover.PopoverAnimationHelper;

public class NuxBaseFragment extends BaseCardFragment {

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// This reduces to showRightButton(): the right button is bolded whenever shown; the left
		// only when it is alone.
		if (showLeftButton() && showRightButton() || showRightButton()) {
			rightButton().setTextAppearance(getContext(), R.style.nux_button_bold_activated);
		} else if (showLeftButton()) {
			leftButton().setTextAppearance(getContext(), R.style.nux_button_bold_activated);
		}
	}
	@Override
	protected int upperLayout() {
		return R.layout.simple_colored_upper_card;
	}

	@Override
	protected PopoverAnimationHelper getAnimationHelper() {
		return new PopoverAnimationHelper(this);
	}
}
