/*
 * Specializes ChooserButtonWindow so that tapping a category opens either the want-posting screen
 * or the camera for that category's list. All other hooks are left empty.
 */
package com.ixronex.xiandan.activity.util;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.activity.PublicWantActivity;
import com.ixronex.xiandan.activity.camera.CameraActivity;
import com.ixronex.xiandan.base.util.BaseActivityHelper;
import com.ixronex.xiandan.base.view.chooser.ChooserButtonWindow;
import com.ixronex.xiandan.client.entity.CateList;

import java.util.List;

public class TabChooserButtonWindow extends ChooserButtonWindow {

    public TabChooserButtonWindow(BaseActivityHelper helper, ViewGroup parent,
            int triggerResId, List<CateList.Category> categories,
            List<CateList.Category> expandCategories) {
        super(helper, parent, triggerResId, categories, expandCategories);
    }

    @Override
    protected void onChooserPlusOpen() {
        // nothing
    }

    @Override
    protected void onChooserPlusResume() {
        // nothing
    }

    /**
     * The want item is recognized by its icon resource id rather than by a category field. Any
     * other category opens CameraActivity with its listName under the extra key list_name, and
     * both screens are started from the passed context.
     */
    @Override
    protected void onChooserItemClick(Context context, CateList.Category chooserItem) {
        if (chooserItem.resId == R.drawable.tab_chooser_item_want_icon) {
            Intent it = new Intent();
            it.setClass(context, PublicWantActivity.class);
            context.startActivity(it);
        } else {
            Intent intent = new Intent();
            intent.setClass(context, CameraActivity.class);
            intent.putExtra("list_name", chooserItem.listName);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onChooserPlusOpenClick() {

    }

    @Override
    protected void onChooserPlusCloseClick() {

    }
}
