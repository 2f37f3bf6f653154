/*
 * Records shipping details for an order: a courier company, picked from ExpressListActivity or
 * typed by hand, and a tracking number. Both are sent with the order number through
 * SaveExpressAsyncTask. A saved Express comes back to the caller as "express_data" with RESULT_OK.
 * Without an order number the screen closes at once.
 */
package com.ixronex.xiandan.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.asynctask.SaveExpressAsyncTask;
import com.ixronex.xiandan.base.activity.BaseActivity;
import com.ixronex.xiandan.client.entity.OrderEntry;
import com.ixronex.xiandan.util.Toaster;

public class ExpressAddActivity extends BaseActivity implements
		SaveExpressAsyncTask.SaveExpressCallback {
	public static final String ORDER_NO_KEY = "order_no_key";

	private TextView mNameText;
	private View mNameAddView;
	/**
	 * The picked company. When null, the save button reads the name from the free-text field
	 * instead.
	 */
	private OrderEntry.Express mExpress;

	private EditText mNameEditText;
	private EditText mNumEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.order_express_add_screen);

		final String orderNo = getIntent().getStringExtra(ORDER_NO_KEY);
		// An order number is required; with none, finish is called and no listeners are set up.
		if (orderNo == null) {
			finish();
		} else {
			((TextView) findViewById(R.id.title_text)).setText("添加快递信息");
			View leftButton = findViewById(R.id.title_left_layout);
			leftButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			View selectView = findViewById(R.id.select_layout);
			selectView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(ExpressAddActivity.this,
							ExpressListActivity.class);
					// Request code 0 is the one onActivityResult handles.
					startActivityForResult(intent, 0);
				}
			});

			mNameText = (TextView) findViewById(R.id.express_selected_name);
			mNameAddView = findViewById(R.id.express_add_layout);
			mNameEditText = (EditText) findViewById(R.id.express_add_name);

			mNumEditText = (EditText) findViewById(R.id.express_num);

			Button saveButton = (Button) findViewById(R.id.save_button);
			saveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String name;
					// The name comes from the picked company, or from the typed text when nothing
					// is picked or "other" was picked. It is checked before the tracking number,
					// so only the first missing field is reported.
					if (mExpress == null) {
						name = mNameEditText.getText().toString().trim();
					} else {
						name = mExpress.name;
					}

					if (TextUtils.isEmpty(name)) {
						Toaster.getInstance().displayToast("请填写快递公司名称！");
					} else {
						String num = mNumEditText.getText().toString().trim();
						if (TextUtils.isEmpty(num)) {
							Toaster.getInstance().displayToast("请填写快递单号！");
						} else {
							SaveExpressAsyncTask saveTask = new SaveExpressAsyncTask(
									ExpressAddActivity.this, "提交中，请稍候...",
									orderNo, name, num);
							saveTask.execute();
						}
					}
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				OrderEntry.Express express = (OrderEntry.Express) data
						.getSerializableExtra("express_data");
				// The "qi_ta" entry reveals the free-text name field and clears mExpress so the
				// typed name is used. Any other entry is kept as the chosen company. Its name is
				// shown either way.
				if ("qi_ta".equals(express.code)) {
					mNameAddView.setVisibility(View.VISIBLE);
					mExpress = null;
				} else {
					mExpress = express;
				}
				mNameText.setText(express.name);
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onSaveExpressFinish(OrderEntry.Express result) {
		// A null result means the save failed; the screen stays open so the user can resubmit.
		if (result == null) {
			Toaster.getInstance().displayToast("保存失败，请重试！");
		} else {
			Intent data = new Intent();
			data.putExtra("express_data", result);
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Closes the keyboard left open by the name or number fields when the screen loses focus.
		hideSoftKeyboard();
	}
}
