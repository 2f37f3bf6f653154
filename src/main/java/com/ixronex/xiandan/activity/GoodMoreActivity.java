/*
 * Shows the categories from UpdateDataManager in a grid. Tapping one opens GoodGridActivity for
 * that category, and the title's left button finishes the screen.
 */
package com.ixronex.xiandan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.base.activity.BaseActivity;
import com.ixronex.xiandan.client.entity.CateList;
import com.ixronex.xiandan.update.UpdateDataManager;
import com.ixronex.xiandan.wdiget.GoodMoreAdapter;

public class GoodMoreActivity extends BaseActivity {

    private GoodMoreAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.good_more_layout);
        ((TextView) findViewById(R.id.title_text)).setText("更多");

        View leftButton = findViewById(R.id.title_left_layout);
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        GridView gridView = (GridView) findViewById(R.id.gridview);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The category object itself is passed as the extra, and GoodGridActivity forwards
                // it unchanged to its fragment.
                CateList.Category category = (CateList.Category) mAdapter.getItem(position);
                Intent intent = new Intent();
                intent.setClass(GoodMoreActivity.this, GoodGridActivity.class);
                intent.putExtra(GoodGridActivity.GOOD_CATEGORY, category);
                startActivity(intent);
            }
        });

        // The category list is taken from the manager once, when the screen is created.
        mAdapter = new GoodMoreAdapter(this, UpdateDataManager.getInstance()
                .getCategories());
        gridView.setAdapter(mAdapter);
    }
}
