/*
 * Lets the caller pick or type one string value and returns it to the starting activity as the
 * "data_value" extra with RESULT_OK. Static launchers put a mode name, a title and, for one mode,
 * a fixed suggestion list into the Intent. onCreate reads these, shows either a plain title or a
 * text or number input, and adds a list header that echoes the typed value as a submit row. Each
 * edit in a mode with a type string runs a SuggestRunnale on a background thread, which posts its
 * result back through mHandler. That result is applied only if the header still shows the same
 * key.
 */
package com.ixronex.xiandan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.base.activity.BaseActivity;
import com.ixronex.xiandan.client.entity.MySuggest;
import com.ixronex.xiandan.client.exception.XDException;
import com.ixronex.xiandan.manager.ApiManager;
import com.ixronex.xiandan.util.InputMethodUtil;
import com.ixronex.xiandan.util.ThreadUtil;
import com.ixronex.xiandan.util.Toaster;
import com.ixronex.xiandan.wdiget.ValueListAdapter;

import java.util.ArrayList;
import java.util.List;

public class ValueSelectActivity extends BaseActivity {

    /**
     * Row 0 of this list is the inflated header, so adapter positions are one less than list
     * positions.
     */
    private ListView       mListView;
    private ValueListAdapter mAdapter;
    private View           mHeaderLoadingView;
    /**
     * Holds the trimmed input, prefixed with ￥ in price mode. The submit handlers read the value
     * back from here, and SuggestRunnale compares its key against it.
     */
    private TextView       mHeaderTextView;
    /**
     * Visible only while the trimmed input is non-empty.
     */
    private View           mSubmitView;
    /**
     * Stays null in MODE_NULL, so that mode skips the keyboard, the clear button and the text
     * watcher.
     */
    private EditText mEditText;
    /**
     * Comes from the TAG_SELECT_DATA extra and is null when the launcher put none, which holds for
     * every launcher except selectNewDesc.
     */
    private List<MySuggest.Suggest> mSuggests;

    public static final String TAG_SELECT_MODE = "TAG_SELECT_MODE";
    public static final String TAG_SELECT_DATA = "TAG_SELECT_DATA";
    public static final String TAG_TITLE_TEXT = "TAG_TITLE_TEXT";

    /**
     * Parsed from the TAG_SELECT_MODE extra with VALUE_MODE.valueOf, and MODE_NULL when that extra
     * is absent.
     */
    private VALUE_MODE mValueMode;
    /**
     * Sends no list data, so the list is filled only by the default-company load that onCreate
     * starts.
     */
    public static void selectCompany(Activity  context, int requestCode) {
        Intent intent = new Intent(context, ValueSelectActivity.class);
        intent.putExtra(TAG_SELECT_MODE, VALUE_MODE.MODE_COMPANY.name());
        intent.putExtra(TAG_TITLE_TEXT, "输入公司名称");
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Builds fixed choices from R.array.good_new_list with ids equal to array indexes, so the
     * third entry gets id 2. MODE_NULL means the value can only be returned by tapping a row.
     */
    public static void selectNewDesc(Activity  context, int requestCode) {
        Intent intent = new Intent(context, ValueSelectActivity.class);
        String[] categaries = context.getResources().getStringArray(R.array.good_new_list);
        ArrayList<MySuggest.Suggest>suggests = new ArrayList<MySuggest.Suggest>();
        int i = 0;
        for(String value : categaries) {
            MySuggest.Suggest s = new MySuggest.Suggest(i, value);
            suggests.add(s);
            i++;
        }
        // ArrayList is Serializable, so the list travels as a Serializable extra and onCreate
        // reads it back with getSerializableExtra.
        intent.putExtra(TAG_SELECT_DATA, suggests);
        intent.putExtra(TAG_SELECT_MODE, VALUE_MODE.MODE_NULL.name());
        intent.putExtra(TAG_TITLE_TEXT, "宝贝成色");
        context.startActivityForResult(intent, requestCode);
    }

    public static void selectBrand(Activity  context, int requestCode) {
        Intent intent = new Intent(context, ValueSelectActivity.class);
        intent.putExtra(TAG_SELECT_MODE, VALUE_MODE.MODE_BRAND.name());
        intent.putExtra(TAG_TITLE_TEXT, "请输入宝贝名称（注明品牌型号）");
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * MODE_PRICE has a null type, so typing a price never loads suggestions.
     */
    public static void selectPrice(Activity context, int requestCode) {
        Intent intent = new Intent(context, ValueSelectActivity.class);
        intent.putExtra(TAG_SELECT_MODE, VALUE_MODE.MODE_PRICE.name());
        intent.putExtra(TAG_TITLE_TEXT, "请输入宝贝的转让价格");
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.value_select_list_screen);

        Intent intent = this.getIntent();
        mSuggests = (List<MySuggest.Suggest>) intent.getSerializableExtra(TAG_SELECT_DATA);

        if(intent.hasExtra(TAG_SELECT_MODE)) {
            String mode = intent.getStringExtra(TAG_SELECT_MODE);
            // Every launcher writes the name from VALUE_MODE.name(), so valueOf finds the matching
            // constant.
            mValueMode = VALUE_MODE.valueOf(mode);
        }else {
            mValueMode = VALUE_MODE.MODE_NULL;
        }

        final String title = intent.getStringExtra(TAG_TITLE_TEXT);
        TextView titleText = (TextView) this.findViewById(R.id.title_text);
        View inputLayout = this.findViewById(R.id.input_layout);
        EditText stringEditText = (EditText) this.findViewById(R.id.string_input_text);
        EditText integerEditText = (EditText) this.findViewById(R.id.integer_input_text);


        // Shows only the controls for the current mode: a title for MODE_NULL, a number input for
        // MODE_PRICE, and a text input for brand and company.
        switch (mValueMode) {
            case MODE_NULL:
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(title);
                break;
            case MODE_PRICE:
                inputLayout.setVisibility(View.VISIBLE);
                integerEditText.setVisibility(View.VISIBLE);
                integerEditText.setHint(title);
                break;
            case MODE_BRAND:
            case MODE_COMPANY:
                inputLayout.setVisibility(View.VISIBLE);
                stringEditText.setVisibility(View.VISIBLE);
                stringEditText.setHint(title);
                break;
            default:break;
        }

        mListView = (ListView)this.findViewById(R.id.list_view);
        View cancelButton = this.findViewById(R.id.title_right_layout);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        View headerView = View.inflate(this, R.layout.value_select_list_header, null);
        // The header is added before setAdapter below and shifts every adapter row down by one
        // position.
        mListView.addHeaderView(headerView);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header and does nothing. Tapping the first suggestion gives
                // position 1, which reads adapter item 0.
                if (position > 0) {
                    MySuggest.Suggest suggest = (MySuggest.Suggest)mAdapter.getItem(position - 1);
                    handleBackPressed(suggest.value);
                }
            }
        });

        mSubmitView = headerView.findViewById(R.id.summit_layout);
        mHeaderTextView = (TextView) headerView.findViewById(R.id.value_text);
        mHeaderLoadingView = headerView.findViewById(R.id.load_view);

        Button submitButton = (Button)headerView.findViewById(R.id.submit_button);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                if(mValueMode == VALUE_MODE.MODE_PRICE) {
                    // A header of "￥12" becomes "12". Values at or below zero show a toast and
                    // keep the screen open.
                    String price_text = mHeaderTextView.getText().toString().trim().replaceFirst("￥", "");
                    if(Long.valueOf(price_text) <= 0) {
                        Toaster.getInstance().displayToast("价格不能低于1元");
                    }else {
                        handleBackPressed(price_text);
                    }
                }else {
                    handleBackPressed(mHeaderTextView.getText().toString().trim());
                }
            }
        });


        // Makes the whole header row submit exactly as the button does.
        mSubmitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                if(mValueMode == VALUE_MODE.MODE_PRICE) {
                    String price_text = mHeaderTextView.getText().toString().trim().replaceFirst("￥", "");
                    if(Long.valueOf(price_text) <= 0) {
                        Toaster.getInstance().displayToast("价格不能低于1元");
                    }else {
                        handleBackPressed(price_text);
                    }
                }else {
                    handleBackPressed(mHeaderTextView.getText().toString().trim());
                }

            }
        });

        if(mValueMode == VALUE_MODE.MODE_PRICE) {
            mEditText = integerEditText;
        }else if(mValueMode == VALUE_MODE.MODE_BRAND || mValueMode == VALUE_MODE.MODE_COMPANY) {
            mEditText = stringEditText;
        }

        if(mEditText != null) {
            // Shows the input method 300 ms later through mHandler, after onCreate has returned.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodUtil.showInputMethod(ValueSelectActivity.this);
                }
            }, 300);

            final ImageView cancleImageView = (ImageView)this.findViewById(R.id.edit_cancel);
            cancleImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the text triggers the watcher below, which hides the submit row and
                    // this button.
                    mEditText.setText("");
                }
            });


            mEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Runs on every edit, so the header, the visibility of the submit and clear
                    // controls, and the suggestion load always follow the current trimmed text.
                    String text = s.toString().trim();
                    if(! TextUtils.isEmpty(text)) {
                        cancleImageView.setVisibility(View.VISIBLE);
                        if(mSubmitView.getVisibility() != View.VISIBLE) {
                            mSubmitView.setVisibility(View.VISIBLE);
                        }
                    }else {
                        mSubmitView.setVisibility(View.GONE);
                        cancleImageView.setVisibility(View.GONE);
                    }

                    if(mValueMode == VALUE_MODE.MODE_PRICE) {
                        // "5" becomes "￥5". An empty input clears the header rather than showing a
                        // bare ￥.
                        mHeaderTextView.setText(text.isEmpty() ? "" : "￥" + text);
                    }else {
                        mHeaderTextView.setText(text);
                    }

                    // Each keystroke starts a separate load, and SuggestRunnale discards results
                    // for keys that are no longer current.
                    loadSuggest(text);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
        // For every mode except the one from selectNewDesc, the adapter receives the null
        // mSuggests until a load supplies a list.
        mAdapter = new ValueListAdapter(this,  mSuggests);
        mListView.setAdapter(mAdapter);
        // The header is still empty here, so the result for key "" matches and is applied.
        if(mValueMode == VALUE_MODE.MODE_COMPANY) {
            loadSuggest("");
        }
    }

    private void loadSuggest(String value) {
        // Only MODE_BRAND and MODE_COMPANY carry a type string. In the other modes no thread
        // starts and the loading view stays hidden.
        if(mValueMode.getType() != null) {
            mHeaderLoadingView.setVisibility(View.VISIBLE);
            ThreadUtil.execute(new SuggestRunnale(mValueMode, value));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.hideSoftKeyboard();
    }

    /**
     * Every return path ends here, putting the chosen string under "data_value" before the
     * activity finishes.
     */
    private void handleBackPressed(String s) {
        Intent intent = new Intent();
        intent.putExtra("data_value", s);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Captures the mode and key when it is created, so later typing cannot change what this
     * request asks for.
     */
    public class SuggestRunnale implements Runnable {

        private final VALUE_MODE mType;
        private final String mKey;

        public SuggestRunnale(VALUE_MODE type, String key) {
            mType = type;
            mKey = key;
        }

        @Override
        public void run() {
            List<MySuggest.Suggest> suggests;
            try {
                // An empty company key asks for default companies. Any other key goes to suggest
                // with the mode's type string.
                if(mType == VALUE_MODE.MODE_COMPANY && TextUtils.isEmpty(mKey)) {
                    suggests = ApiManager.getInstance().api.defaultCompany();
                } else {
                    suggests = ApiManager.getInstance().api.suggest(mType.getType(),mKey);
                }
            } catch (XDException e) {
                // A failed request yields an empty list, which clears the visible suggestions
                // instead of leaving older ones.
                suggests = new ArrayList<MySuggest.Suggest>();
            }
            final List<MySuggest.Suggest> list = suggests;
            // Results are applied on the thread that built mHandler, because views and the adapter
            // are changed there.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    String currentKey = mHeaderTextView.getText().toString().trim();
                    // Drops stale results. If the user typed "ab" then "abc", the "ab" result
                    // arrives while the header reads "abc" and is ignored, and the loading view
                    // stays visible until the "abc" result applies.
                    if(currentKey.equals(mKey)) {
                        mHeaderLoadingView.setVisibility(View.GONE);
                        mAdapter.setSuggests(list);
                    }
                }
            });
        }
    }

    /**
     * Created during construction, so it posts to the thread that constructed the activity.
     */
    private Handler mHandler = new Handler();

    /**
     * The type string is what SuggestRunnale sends to the suggest request. A null type means the
     * mode has no remote suggestions.
     */
    public static enum VALUE_MODE {

        MODE_NULL(null),
        MODE_PRICE(null),
        MODE_BRAND("brand"),
        MODE_COMPANY("company");


        private String mType;
        private VALUE_MODE(String type) {
            mType = type;
        }

        public String getType() {
            return mType;
        }
    }
}
