/*
 * Adapter base whose subclasses take a whole data list and report their item count.
 */
package com.ixronex.xiandan.wdiget.baseadapter;

import android.widget.BaseAdapter;

import java.util.List;

public abstract class XDBaseAdapter<T> extends BaseAdapter {
	
	public abstract void setData(List<T> data);
	
	public abstract int getItemCount();
	
}
