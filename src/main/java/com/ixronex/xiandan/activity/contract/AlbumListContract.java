/*
 * Pages through a plain list of albums. initLoadTask passes offset, page size and revision to
 * AlbumListLoadTask, mergeEntry appends each new page after the albums already held, and
 * resetOffset reports the held count. No local cache is read or written.
 */
package com.ixronex.xiandan.activity.contract;

import com.ixronex.xiandan.activity.base.XDDataContract;
import com.ixronex.xiandan.activity.base.XDListInterface;
import com.ixronex.xiandan.base.util.BaseActivityHelper;
import com.ixronex.xiandan.client.entity.Album;
import com.ixronex.xiandan.taskqueue.AlbumListLoadTask;
import com.ixronex.xiandan.taskqueue.XDDataLoadTask;

import java.util.ArrayList;
import java.util.List;

public class AlbumListContract extends XDDataContract<List<Album>>{

	public AlbumListContract(BaseActivityHelper helper,
			XDListInterface listener, int losdMoreStatus) {
		super(helper, listener, losdMoreStatus);
	}

	@Override
	protected XDDataLoadTask<List<Album>> initLoadTask(
			int offset, int psize, int revision) {
		return new AlbumListLoadTask(offset,psize,revision);
	}

	@Override
	protected List<Album> readFromLocal() {
		return null;
	}

	@Override
	protected void writeToLocal(List<Album> newEntry) {
	}

	@Override
	protected List<Album> mergeEntry(List<Album> originEntry,
			List<Album> moreEntry) {
		// Copies both lists into a fresh one, so neither input changes; for example, 20 held plus
		// 10 new gives 30.
		List<Album> albums = new ArrayList<Album>();
		albums.addAll(originEntry);
		albums.addAll(moreEntry);
		return albums;
	}

	@Override
	protected int resetOffset() {
		return mEntry.size();
	}
}
