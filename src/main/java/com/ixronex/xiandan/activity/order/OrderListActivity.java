/*
 * Hosts one OrderListFragment and passes the ORDER_TYPE_KEY string from the launching intent on as
 * the fragment's argument.
 */
package com.ixronex.xiandan.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.base.activity.BaseActivity;

public class OrderListActivity extends BaseActivity {
    private static final String ORDER_LIST_FRAGMENT_TAG = "ORDER_LIST_FRAGMENT_TAG";
    public static final String ORDER_TYPE_KEY = "order_type_key";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_container);
        FragmentManager fm = getSupportFragmentManager();
        OrderListFragment fragment = (OrderListFragment) fm.findFragmentByTag(ORDER_LIST_FRAGMENT_TAG);
        // After recreation the fragment is found by its tag and reused, so no second copy is
        // added; setRetainInstance keeps the same fragment object across configuration changes.
        if (fragment == null) {
            Intent intent = getIntent();
            Bundle bundle = new Bundle();
            // The extra may be absent; the fragment falls back to buy mode when the value is null
            // or is not an ORDER_MODE name.
            bundle.putString(ORDER_TYPE_KEY, intent.getStringExtra(ORDER_TYPE_KEY));

            fragment = new OrderListFragment();
            fragment.setArguments(bundle);
            fragment.setRetainInstance(true);
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.frag_container, fragment, ORDER_LIST_FRAGMENT_TAG);
            transaction.commit();
        }
    }
}
