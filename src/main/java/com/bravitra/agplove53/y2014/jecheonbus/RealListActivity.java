/*
 * Lists rows a subclass fetches for the "VO" extra. onCreate fills mVo before it starts the worker
 * thread, so fetch can read it. The rows come back to the main thread, where getRowText turns each
 * into a line for a plain adapter, and onListed runs last. When fetch throws, the list gets no
 * adapter and its empty view shows the error text instead.
 */
package com.bravitra.agplove53.y2014.jecheonbus;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravitra.agplove53.y2014.jecheonbus.error.ErrorCodeMessages;
import com.bravitra.agplove53.y2014.jecheonbus.vo.BaseVo;

import java.util.ArrayList;

/**
 * A screen that fetches rows for the "VO" extra on a worker thread and lists them; a failure
 * shows the error code's text instead.
 */
public abstract class RealListActivity extends Activity {
    protected BaseVo mVo;
    protected ListView mListView;
    private TextView mTvMessage;

    /** Fetches the rows; runs off the main thread. */
    protected abstract ArrayList<BaseVo> fetch() throws Exception;

    protected abstract String getRowText(BaseVo row);

    /** Called on the main thread once the rows are listed. */
    protected void onListed(ArrayList<BaseVo> rows) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_list);
        mVo = getIntent().getParcelableExtra("VO");
        mListView = (ListView) findViewById(R.id.list);
        mTvMessage = (TextView) findViewById(R.id.tvMessage);
        // While the list has no adapter or no rows, tvMessage shows in its place, which is how the
        // error text appears.
        mListView.setEmptyView(mTvMessage);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final ArrayList<BaseVo> rows = fetch();
                    // Views may only be changed on the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ArrayList<String> texts = new ArrayList<String>();
                            for (BaseVo row : rows)
                                texts.add(getRowText(row));
                            mListView.setAdapter(new ArrayAdapter<String>(RealListActivity.this, android.R.layout.simple_list_item_1, texts));
                            // This runs after setAdapter, so a subclass can select a row.
                            onListed(rows);
                        }
                    });
                } catch (Exception e) {
                    // A null message becomes the text "null" before the lookup.
                    final String message = ErrorCodeMessages.getErrorMessage(String.valueOf(e.getMessage()));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTvMessage.setText(message);
                        }
                    });
                }
            }
        }).start();
    }
}
