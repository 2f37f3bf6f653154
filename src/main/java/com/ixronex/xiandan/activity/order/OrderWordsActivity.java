/*
 * Lets the user edit an order message and returns it to the caller as an activity result. The text
 * arrives in the "words" extra and is shown for editing. On confirm, the trimmed text goes back
 * under the same key with RESULT_OK.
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
import com.ixronex.xiandan.base.activity.BaseActivity;

public class OrderWordsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_words_screen);
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText("留言内容");
        View leftBtn = findViewById(R.id.title_left_layout);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderWordsActivity.this.finish();
            }
        });
        String words = getIntent().getStringExtra("words");
        final EditText wordsEdit = (EditText) findViewById(R.id.word_text);
        // The field is pre-filled only when some text was passed in.
        if (!TextUtils.isEmpty(words)) {
            wordsEdit.setText(words);
        }
        Button sureBtn = (Button) findViewById(R.id.sure_submit);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String words = wordsEdit.getText().toString().trim();
                // An empty entry is still returned with RESULT_OK, so the caller gets an empty
                // string rather than a cancel. Leaving through the title back button sets no
                // result, which Android reports as RESULT_CANCELED.
                Intent intent = new Intent();
                intent.putExtra("words", words);
                OrderWordsActivity.this.setResult(RESULT_OK, intent);
                OrderWordsActivity.this.finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideSoftKeyboard();
    }
}
