/*
 * Offers a fixed list of courier companies and returns the tapped one as "express_data" with
 * RESULT_OK. ExpressAddActivity reads it back, and the last entry, code "qi_ta", is its signal to
 * let the user type a name. The list is a static field filled once when the class loads. Every
 * screen instance shares it and hands it straight to ExpressListAdapter.
 */
package com.ixronex.xiandan.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.base.activity.BaseActivity;
import com.ixronex.xiandan.client.entity.OrderEntry;
import com.ixronex.xiandan.wdiget.order.ExpressListAdapter;

import java.util.ArrayList;
import java.util.List;

public class ExpressListActivity extends BaseActivity {
	public static final String ORDER_NO_KEY = "order_no_key";

	/**
	 * Twelve entries, each with a display name and a code; the order here is the order shown on
	 * screen.
	 */
	private static final List<OrderEntry.Express> COMPANY_LIST = new ArrayList<OrderEntry.Express>();

	static {
		OrderEntry.Express express;

		express = new OrderEntry.Express();
		express.name = "顺丰速运";
		express.code = "shunfeng";
		COMPANY_LIST.add(express);

		express = new OrderEntry.Express();
		express.name = "申通快递";
		express.code = "shentong";
		COMPANY_LIST.add(express);

		express = new OrderEntry.Express();
		express.name = "圆通速递";
		express.code = "yuantong";
		COMPANY_LIST.add(express);

		express = new OrderEntry.Express();
		express.name = "中通快递";
		express.code = "zhongtong";
		COMPANY_LIST.add(express);

		express = new OrderEntry.Express();
		express.name = "百世汇通";
		express.code = "huitongkuaidi";
		COMPANY_LIST.add(express);

		express = new OrderEntry.Express();
		express.name = "韵达快运";
		express.code = "yunda";
		COMPANY_LIST.add(express);

		express = new OrderEntry.Express();
		express.name = "邮政EMS";
		express.code = "ems";
		COMPANY_LIST.add(express);

		express = new OrderEntry.Express();
		express.name = "德邦物流";
		express.code = "debangwuliu";
		COMPANY_LIST.add(express);

		express = new OrderEntry.Express();
		express.name = "宅急送";
		express.code = "zhaijisong";
		COMPANY_LIST.add(express);

		express = new OrderEntry.Express();
		express.name = "天天快递";
		express.code = "tiantian";
		COMPANY_LIST.add(express);

		express = new OrderEntry.Express();
		express.name = "全峰快递";
		express.code = "quanfengkuaidi";
		COMPANY_LIST.add(express);

		express = new OrderEntry.Express();
		// Must keep code "qi_ta", since ExpressAddActivity matches on that code to open its
		// free-text name field.
		express.name = "其他";
		express.code = "qi_ta";
		COMPANY_LIST.add(express);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.base_list_screen);

		((TextView) findViewById(R.id.title_text)).setText("选择快递公司");

		View leftButton = findViewById(R.id.title_left_layout);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// final so the item click listener can read the tapped entry back from the same adapter.
		final ExpressListAdapter adapter = new ExpressListAdapter(this,
				COMPANY_LIST);
		ListView listView = (ListView) findViewById(R.id.list_view);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped entry is returned as is, and any position closes the screen with
				// RESULT_OK.
				OrderEntry.Express express = (OrderEntry.Express) adapter
						.getItem(position);
				Intent data = new Intent();
				data.putExtra("express_data", express);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
