/*
 * Fetches the withdrawal info as an AliAccount through ApiManager's api and passes progressmsg on
 * to the base task. The result goes to the activity if it implements AccountOutInfoCallback.
 */
package com.ixronex.xiandan.asynctask;

import android.app.Activity;

import com.ixronex.xiandan.base.task.BackgroundTask;
import com.ixronex.xiandan.client.entity.AliAccount;
import com.ixronex.xiandan.client.exception.XDException;
import com.ixronex.xiandan.manager.ApiManager;

/**
 * 可以提现的信息<br>
 *包含如下信息：可提现金额 用户支付宝账号
 */
public class AccountOutInfoAsyncTask extends BackgroundTask<Void, Void, AliAccount> {

    public AccountOutInfoAsyncTask(Activity activity, String progressmsg) {
        super(activity, progressmsg);
    }

    @Override
    protected AliAccount doCheckedInBackground(Activity acitivty, Void... params) {
        // Left null when getAccountOutInfo throws XDException, which callbacks must handle.
        AliAccount result = null;
        try {
            result = ApiManager.getInstance().api.getAccountOutInfo();
        } catch (XDException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void after(Activity acitivty, AliAccount result) {
        // Activities that don't implement the interface receive nothing.
        if(acitivty instanceof AccountOutInfoCallback){
            ((AccountOutInfoCallback)acitivty).onAccountOutInfoFinish(result);
        }
    }

    public interface AccountOutInfoCallback{
        void onAccountOutInfoFinish(AliAccount result);
    }

}
