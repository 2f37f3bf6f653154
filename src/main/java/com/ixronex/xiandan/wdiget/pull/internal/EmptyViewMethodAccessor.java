package com.ixronex.xiandan.wdiget.pull.internal;

import android.view.View;

/**
 * Gives two entry points for setting the view shown when the adapter view is empty.
 */
public interface EmptyViewMethodAccessor {

	public void setEmptyViewInternal(View emptyView);

	/**
	 * Sets a View to display if the Adapter view is empty.
	 * 
	 * @param emptyView
	 *            - View to display
	 */
	public void setEmptyView(View emptyView);

}
