/*
 * Packs a flat item list into rows of mColCount columns. Each row is a horizontal LinearLayout of
 * ViewButton containers, and each container holds one narrow view made by the subclass. setData
 * rebuilds mFauxToInnerPos, the first item index of each row, and its size is the row count given
 * to the list view, while getItemCount still returns the item count. getView binds the items of
 * one row and hides the spare columns of a short last row.
 */
package com.ixronex.xiandan.wdiget.baseadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.wdiget.view.ViewButton;

import java.util.ArrayList;
import java.util.List;

public abstract class SweetListAdapter<T> extends XDBaseAdapter<T> implements
		ListAdapter {
	
	/** 存储数据的集合 */
	protected List<T> mObjects;
	
	/**
	 * 每一行第一个数据项的位置，为了支持每行多列的显示
	 */
	protected ArrayList<Integer> mFauxToInnerPos = new ArrayList<Integer>();
	
	protected final Context mContext;
	
	/** 列数 */
	protected int mColCount = 3;
	
	public SweetListAdapter(Context context, int colCount) {
		mContext = context;
		mColCount = colCount;
	}

	/**
	 * With 7 items and 3 columns the counter is a multiple of 3 at i = 0, 3 and 6. That gives row
	 * starts [0, 3, 6], so there are three rows.
	 */
	private void determineFauxCount() {
		if (mObjects == null) {
			mFauxToInnerPos = new ArrayList<Integer>();
		} else {
			mFauxToInnerPos = new ArrayList<Integer>(mObjects.size());
			int consecutiveNarrowCols = 0;
			for (int i = 0; i < mObjects.size(); i++) {
				if (consecutiveNarrowCols % mColCount == 0) {
					mFauxToInnerPos.add(i);
					consecutiveNarrowCols = 0;
				}

				consecutiveNarrowCols += 1;
			}
		}
	}

	/**
	 * Returns the last row whose start is not past pos. For example, with starts [0, 3, 6], item 4
	 * maps to row 1; with no rows it returns 0.
	 */
	public int actualToFaux(int pos) {
		int faux = 0;

		for (int i = 0; i < mFauxToInnerPos.size()
				&& mFauxToInnerPos.get(i) <= pos; i++) {
			faux = i;
		}

		return faux;
	}

	@Override
	public int getCount() {
		return mFauxToInnerPos.size();
	}
	
	@Override
	public final int getItemCount() {
		return mObjects == null ? 0 : mObjects.size();
	}

	@Override
	public Object getItem(int position) {
		return mObjects != null ? mObjects.get(mFauxToInnerPos.get(position)) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public boolean isEmpty() {
		return mObjects == null || mObjects.size() == 0;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View retView = null;

		// Each row holds mColCount items. The convert view is reused only if
		// it has exactly one child per column.
		if (convertView == null
				|| ((ViewGroup) convertView).getChildCount() != mColCount) {
			LinearLayout layout = new LinearLayout(mContext);
			layout.setWeightSum(-1.f);
			layout.setOrientation(LinearLayout.HORIZONTAL);

			// Creates layout
			for (int i = 0; i < mColCount; i++) {
				ViewButton container = new ViewButton(mContext, null);
				createNarrowView(container);

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, 1.f);

				// Outer edges get the full spacing and inner edges get half. With spacing 8 and 3
				// columns the left/right margins are 8/4, 4/4 and 4/8, so the gap between
				// neighbours is 4 + 4 = 8, the same as at the edges.
				int hmargin_left = (i % mColCount == 0) ? getNarrowHalfSpacing() : getNarrowHalfSpacing() / 2;
				int hmargin_right = ((i + 1) % mColCount == 0) ? getNarrowHalfSpacing() : getNarrowHalfSpacing() / 2;

				lp.setMargins(hmargin_left, getNarrowHalfSpacing(),
						hmargin_right, 0);
				container.setLayoutParams(lp);

				layout.addView(container);
			}

			retView = layout;
		} else {
			retView = convertView;
		}

		// Binds items.
		ViewGroup layout = ((ViewGroup) retView);

		int col = 0;
		// Row r starts at item r * mColCount, the same index stored in mFauxToInnerPos, and
		// bindNarrowView gets the item's index in the whole list.
		for (int i = position * mColCount; i < mObjects.size() && col < mColCount; col++, i++) {
			final ViewGroup container = (ViewGroup) layout.getChildAt(col);
			container.setVisibility(View.VISIBLE);

			View viewToUse = container.getChildAt(0);
			T data = mObjects.get(i);
			bindNarrowView(data, viewToUse, i);
		}

		// For 7 items in 3 columns, row 2 binds only item 6 and hides columns 1 and 2. INVISIBLE
		// keeps their width so the shown item keeps its column size, and removing the listener
		// stops a hidden cell from taking clicks.
		for (; col < mColCount; col++) {
			final ViewGroup container = (ViewGroup) layout.getChildAt(col);
			container.setVisibility(View.INVISIBLE);
			container.setOnClickListener(null);
		}

		return retView;
	}

	public abstract View createNarrowView(ViewGroup parent);

	public abstract void bindNarrowView(T data, View view, int position);

	public int getNarrowHalfSpacing() {
		return mContext.getResources().getDimensionPixelSize(
				R.dimen.good_thumb_divider);
	}

	public boolean isItemEnabled(T data) {
		return true;
	}

	/**
	 * @return the mObjects
	 */
	public List<T> getObjects() {
		return mObjects;
	}

	/**
	 * @param mObjects
	 *            the mObjects to set
	 */
	@Override
	public void setData(List<T> mObjects) {
		// The same instance returns early and skips both the row recount and the notify, so
		// in-place edits leave the row mapping stale.
		if (this.mObjects == mObjects)
			return;
		this.mObjects = mObjects;

		// 当拥有新的数据的时候重新计算行数
		determineFauxCount();
		// 通知界面更新
		notifyDataSetChanged();
	}
	////////////////////////////////////////////////// 上面是处理属性，下面处理监听器
	protected AdapterView.OnItemClickListener mOnItemClickListener;
	protected AdapterView.OnItemLongClickListener mOnItemLongClickListener;

	/**
	 * Register a callback to be invoked when an item has been clicked.
	 * 
	 * @param listener
	 *            The callback that will be invoked.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}
}
