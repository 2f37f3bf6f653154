/*
 * Lists the user's shipping addresses, loaded by AddressListAsyncTask into AddressListAdapter,
 * with empty_layout serving as the loading, error and empty indicator. Opened with
 * ADDRESS_ADD_MODE set, a tap returns the chosen address as the result; otherwise a tap opens
 * AddressAddActivity to edit it. A long-press menu offers set default, edit and delete. Request
 * code 0 marks an edit and 1 an add, and onActivityResult merges each returned address into the
 * adapter. The delete and set-default tasks replace the whole list with what they return.
 */
package com.ixronex.xiandan.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.asynctask.AddressDefaultAsyncTask;
import com.ixronex.xiandan.asynctask.AddressDefaultAsyncTask.AddressDefaultCallback;
import com.ixronex.xiandan.asynctask.AddressDelAsyncTask;
import com.ixronex.xiandan.asynctask.AddressDelAsyncTask.AddressDelCallback;
import com.ixronex.xiandan.asynctask.AddressListAsyncTask;
import com.ixronex.xiandan.asynctask.AddressListAsyncTask.AddressListLoadCallback;
import com.ixronex.xiandan.base.activity.BaseActivity;
import com.ixronex.xiandan.client.entity.OrderEntry.Address;
import com.ixronex.xiandan.util.Toaster;
import com.ixronex.xiandan.wdiget.order.AddressListAdapter;

import java.util.List;

public class AddressListActivity extends BaseActivity implements
        AddressListLoadCallback, AddressDelCallback,
        AddressDefaultCallback {

    /**
     * 收获地址列表
     */

    public static final String ADDRESS_ADD_MODE = "from_buy";

    private View mEmptyView;
    private ProgressBar mProgressBar;
    private TextView mEmptyTextView;
    private ListView mListView;

    private AddressListAdapter mAdapter;
    /**
     * The address object being edited. onActivityResult copies the edited values into this same
     * instance, so its row updates without a reload.
     */
    private Address mSelectedAddress;

    /**
     * True when the screen is opened with ADDRESS_ADD_MODE set; a tap then picks an address
     * instead of editing it.
     */
    public boolean mFromeBuy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.base_list_screen);

        final Intent intent = getIntent();
        mFromeBuy = intent.getBooleanExtra(ADDRESS_ADD_MODE, false);

        TextView titleTextView = (TextView) findViewById(R.id.title_text);
        titleTextView.setText("收货地址");

        View backButton = findViewById(R.id.title_left_layout);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 添加
        TextView addButton = (TextView) findViewById(R.id.title_right_text);
        addButton.setText("添加");
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(AddressListActivity.this,
                        AddressAddActivity.class);
                // Request code 1 marks an add; onActivityResult appends the returned address.
                startActivityForResult(intent, 1);
            }
        });

        mEmptyView = findViewById(R.id.empty_layout);
        mProgressBar = (ProgressBar) findViewById(R.id.loading_bar);
        mEmptyTextView = (TextView) findViewById(R.id.empty_text);

        mAdapter = new AddressListAdapter(this);
        mListView = (ListView) findViewById(R.id.list_view);
        // Enables the long-press menu built in onCreateContextMenu.
        registerForContextMenu(mListView);
        mListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Address address = (Address) mAdapter.getItem(position);
                // Pick mode returns the address under AddressAddActivity.ADDRESS_DATA, the same
                // key the editor uses for its result.
                if (mFromeBuy) {
                    Intent data = new Intent();
                    data.putExtra(AddressAddActivity.ADDRESS_DATA, address);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    // 编辑
                    mSelectedAddress = address;

                    Intent intent = new Intent();
                    intent.setClass(AddressListActivity.this,
                            AddressAddActivity.class);
                    intent.putExtra(AddressAddActivity.ADDRESS_DATA,
                            mSelectedAddress);
                    // Request code 0 marks an edit, handled by copying the result into
                    // mSelectedAddress.
                    startActivityForResult(intent, 0);
                }
            }
        });
        mListView.setAdapter(mAdapter);

        loadData();
    }

    /**
     * Shows the overlay with a progress bar and loading text before starting the list task.
     * onAddressListLoadFinish then hides or relabels the overlay, and its retry handler calls this
     * method again.
     */
    private void loadData() {
        mEmptyView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        mEmptyTextView.setText("加载中，请稍候...");
        new AddressListAsyncTask(this).execute();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
        // The row id from the menu info is used as the adapter position, so the header and the
        // choices come from that entry.
        int position = (int) info.id;
        Address address = (Address) mAdapter.getItem(position);

        menu.setHeaderTitle(address.userName);
        // An address that is already the default gets only edit and delete. Any other address also
        // gets set-as-default first.
        if (address.isDefault) {
            menu.add(Menu.NONE, R.id.b2_item, Menu.NONE, "编辑");
            menu.add(Menu.NONE, R.id.b3_item, Menu.NONE, "删除");
        } else {
            menu.add(Menu.NONE, R.id.b1_item, Menu.NONE, "设为默认");
            menu.add(Menu.NONE, R.id.b2_item, Menu.NONE, "编辑");
            menu.add(Menu.NONE, R.id.b3_item, Menu.NONE, "删除");
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        AdapterContextMenuInfo info = (AdapterContextMenuInfo) item
                .getMenuInfo();
        int position = (int) info.id;
        if (-1 == position) {
            super.onContextItemSelected(item);
        }

        switch (item.getItemId()) {
        // Sends the set-default request for the chosen address. onAddressDefaultFinish later swaps
        // in the list that comes back.
        case R.id.b1_item:
            Address d_address = (Address) mAdapter.getItem(position);
            new AddressDefaultAsyncTask(AddressListActivity.this, "提交中，请稍候...",
                    d_address.id).execute();
            return super.onContextItemSelected(item);
        case R.id.b2_item: {
            // Menu edit follows the same path as a tap outside pick mode: remember the object,
            // then open the editor with request code 0.
            mSelectedAddress = (Address) mAdapter.getItem(position);

            Intent intent = new Intent();
            intent.setClass(this, AddressAddActivity.class);
            intent.putExtra(AddressAddActivity.ADDRESS_DATA, mSelectedAddress);
            startActivityForResult(intent, 0);
            break;
        }
        case R.id.b3_item: {
            // Sends the delete request. onAddressDelFinish then replaces the list with the
            // addresses that remain.
            Address address = (Address) mAdapter.getItem(position);
            new AddressDelAsyncTask(this, "提交中，请稍候...", address.id)
                    .execute();
            break;
        }

        default:
            return super.onContextItemSelected(item);
        }
        return true;
    }

    @Override
    public void onAddressListLoadFinish(List<Address> result) {
        // There are three outcomes. Null hides the progress bar and turns the text into a retry
        // prompt. An empty list shows the no-address message. Anything else hides the overlay and
        // fills the adapter.
        if (result == null) {
            mProgressBar.setVisibility(View.GONE);
            mEmptyTextView.setText("加载失败，请重试");
            mEmptyTextView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    loadData();
                }
            });
        } else if (result.size() == 0) {
            mProgressBar.setVisibility(View.GONE);
            mEmptyTextView.setText("尚未创建收货地址");
        } else {
            mEmptyView.setVisibility(View.GONE);
            mAdapter.setAddressList(result);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled returns are ignored, so data is only read after RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
        case 0: {
            Address address = (Address) data
                    .getSerializableExtra(AddressAddActivity.ADDRESS_DATA);
            // Only applies when an edit was started here. The returned copy is merged into the
            // existing object, and the list is redrawn.
            if (mSelectedAddress != null) {
                mSelectedAddress.copyFrom(address);
                mAdapter.notifyDataSetChanged();
            }
            break;
        }
        case 1: {
            Address add_address = (Address) data
                    .getSerializableExtra(AddressAddActivity.ADDRESS_DATA);
            // The new address is appended, and the overlay is hidden because the list can no
            // longer be empty.
            mAdapter.addAddress(add_address);
            mEmptyView.setVisibility(View.GONE);
            break;
        }
        }
    }

    @Override
    public void onAddressDelFinish(List<Address> result) {
        if (result == null) {
            Toaster.getInstance().displayToast("删除失败，请重试！");
        } else {
            mAdapter.setAddressList(result);
            // If the last address was deleted, the overlay comes back with the no-address message
            // and no progress bar.
            if (result.size() == 0) {
                mProgressBar.setVisibility(View.GONE);
                mEmptyTextView.setText("尚未创建收货地址");
                mEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onAddressDefaultFinish(List<Address> result) {
        if (result == null) {
            Toaster.getInstance().displayToast("默认设置失败，请重试！");
        } else {
            // Replacing the whole list lets every row show the updated default flag.
            mAdapter.setAddressList(result);
        }
    }
}
