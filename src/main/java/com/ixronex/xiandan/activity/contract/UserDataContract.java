/*
 * Loads pages of UserData for one object through UserDataEntryLoadTask, with the object named by
 * an id and an integer type from setmObjectId and setmObjectType. No check is made that the id is
 * set, so a null id goes to the task as is. mergeEntry appends pages and merges the user maps,
 * resetOffset reports the held count, and no local cache is used.
 */
package com.ixronex.xiandan.activity.contract;

import com.ixronex.xiandan.activity.base.XDDataContract;
import com.ixronex.xiandan.activity.base.XDListInterface;
import com.ixronex.xiandan.base.util.BaseActivityHelper;
import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.client.entity.UserData;
import com.ixronex.xiandan.client.entity.UserDataEntry;
import com.ixronex.xiandan.taskqueue.UserDataEntryLoadTask;
import com.ixronex.xiandan.taskqueue.XDDataLoadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserDataContract extends XDDataContract<UserDataEntry>{

	private String mObjectId;
	private int mObjectType;

	public UserDataContract(BaseActivityHelper helper,
			XDListInterface listener, int losdMoreStatus) {
		super(helper, listener, losdMoreStatus);
	}
	
	public void  setmObjectId(String objectId){
		this.mObjectId = objectId;
	}
	
	public void setmObjectType(int objectType){
		this.mObjectType = objectType;
	}

	@Override
	protected XDDataLoadTask<UserDataEntry> initLoadTask(int offset,
			int psize, int revision) {
		return new UserDataEntryLoadTask(mObjectId,mObjectType,offset, psize, revision);
	}

	@Override
	protected UserDataEntry readFromLocal() {
		return null;
	}

	@Override
	protected UserDataEntry mergeEntry(UserDataEntry originEntry,
			UserDataEntry moreEntry) {
		// Data keep page order with the older ones first; for a shared user id, the Account from
		// moreEntry wins.
		List<UserData> newList = new ArrayList<UserData>();
		newList.addAll(originEntry.datas);
		newList.addAll(moreEntry.datas);
		HashMap<String,Account> newMap = new HashMap<String,Account>();
		newMap.putAll(originEntry.userDicts);
		newMap.putAll(moreEntry.userDicts);
		return new UserDataEntry(newList, newMap);
	}

	@Override
	protected void writeToLocal(UserDataEntry newEntry) {
		
	}

	@Override
	protected int resetOffset() {
		// Counts the data in mEntry, so a NullPointerException follows if no entry is held.
		return mEntry.datas.size();
	}

}
