/*
 * Form for adding a new shipping address or editing an existing one. An Address passed under
 * ADDRESS_DATA switches it to edit mode: the title changes, the fields are prefilled, and the
 * address id goes to the save request. The save button checks the fields in order and sends them
 * to SaveAddressAsyncTask. onSaveAddressFinish returns the saved address under the same
 * ADDRESS_DATA key with RESULT_OK and closes the form.
 */
package com.ixronex.xiandan.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.asynctask.SaveAddressAsyncTask;
import com.ixronex.xiandan.asynctask.SaveAddressAsyncTask.SaveAddressCallback;
import com.ixronex.xiandan.base.activity.BaseActivity;
import com.ixronex.xiandan.client.entity.OrderEntry.Address;
import com.ixronex.xiandan.util.PhoneUtils;
import com.ixronex.xiandan.util.Toaster;

public class AddressAddActivity extends BaseActivity implements
        SaveAddressCallback {

    /**
     * One key serves both ways: for the address passed in to edit, and for the saved address
     * handed back in the result.
     */
    public static final String ADDRESS_DATA = "address_data";
    /**
     * Boolean extra read into mFromeBuy; a missing extra reads as false.
     */
    public static final String ADDRESS_ADD_MODE = "from_buy";

    private EditText mNameEditText;
    private EditText mMobileEditText;
    private EditText mZipCodeEditText;
    private EditText mAddressEditText;

    public Address mAddress;
    public boolean mFromeBuy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.order_address_add_screen);

        final Intent intent = getIntent();
        // Null when opened for adding. Non-null switches the title, prefills the fields and
        // supplies the id used when saving.
        mAddress = (Address) intent.getSerializableExtra(ADDRESS_DATA);
        mFromeBuy = intent.getBooleanExtra(ADDRESS_ADD_MODE, false);

        TextView titleTextView = (TextView) findViewById(R.id.title_text);
        if (mAddress == null) {
            titleTextView.setText("添加收货地址");
        } else {
            titleTextView.setText("编辑收货地址");
        }

        View backButton = findViewById(R.id.title_left_layout);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mNameEditText = (EditText) findViewById(R.id.address_name);
        mMobileEditText = (EditText) findViewById(R.id.address_mobile);
        mZipCodeEditText = (EditText) findViewById(R.id.address_zipcode);
        mAddressEditText = (EditText) findViewById(R.id.address_detail);

        // 初始化
        if (mAddress != null) {
            mNameEditText.setText(mAddress.userName);
            mMobileEditText.setText(mAddress.phoneNum);
            mZipCodeEditText.setText(mAddress.zipcode);
            mAddressEditText.setText(mAddress.address);
        }

        // 确定按钮
        Button saveButton = (Button) findViewById(R.id.save_button);
        saveButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in order: name, mobile, postcode, address. The first failure shows a
                // toast and stops, so at most one message appears per tap.
                String name = mNameEditText.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    Toaster.getInstance().displayToast("请填写真实姓名！");
                    return;
                }

                String mobile = mMobileEditText.getText().toString().trim();
                if (!checkPhoneNum(mobile, true)) {
                    return;
                }

                String zipCode = mZipCodeEditText.getText().toString().trim();
                // The postcode is optional: empty passes, otherwise exactly six characters are
                // required. For example, "10001" has five and is rejected. Only the length is
                // checked, not whether the characters are digits.
                if (!TextUtils.isEmpty(zipCode) && zipCode.length() != 6) {
                    Toaster.getInstance().displayToast("请输入正确的邮编号");
                    return;
                }

                String address = mAddressEditText.getText().toString().trim();
                if (TextUtils.isEmpty(address)) {
                    Toaster.getInstance().displayToast("请填写详细地址！");
                    return;
                }

                // A null id marks a new address; an existing id lets the save task refer to that
                // record.
                String id = null;
                if (mAddress != null) {
                    id = mAddress.id;
                }
                new SaveAddressAsyncTask(AddressAddActivity.this,
                        "保存中，请稍候...", id, name, mobile, zipCode, address).execute();
            }
        });
    }

    /**
     * 电话号码检验
     */
    private boolean checkPhoneNum(String phoneNum, boolean isEditText) {
        // Rejects empty input, any length other than 11, and anything PhoneUtils.checkPhoneNum
        // turns down. The error toast only appears when isEditText is true.
        if (TextUtils.isEmpty(phoneNum) || phoneNum.length() != 11
                || !PhoneUtils.checkPhoneNum(phoneNum)) {
            if (isEditText) {
                Toaster.getInstance().displayToast(R.string.login_mobile_error);
            }
            return false;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        hideSoftKeyboard();
    }

    @Override
    public void onSaveAddressFinish(Address result) {
        // A null result keeps the form open for another try. Otherwise the saved address goes back
        // under ADDRESS_DATA, where the caller's onActivityResult reads it.
        if (result == null) {
            Toaster.getInstance().displayToast("保存失败，请重试！");
        } else {
            Intent data = new Intent();
            data.putExtra(ADDRESS_DATA, result);
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
