/*
 * Shows one page in a Crosswalk view inside a vertical layout, with an optional text title above
 * it. start packs the title, the URL and the show flag into intent extras, and onCreate reads them
 * back.
 */
package com.brarera.huiyi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.xwalk.core.XWalkView;

/**
 * 用Crosswalk打开一个网页，可在页面上方显示标题
 */
public class XwalkWebActivity extends Activity {

    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_SHOW_TITLE = "show_title";

    public static void start(Activity activity, String title, String url, boolean showTitle) {
        activity.startActivity(new Intent(activity, XwalkWebActivity.class)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_SHOW_TITLE, showTitle));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // A missing flag counts as false, so the title appears only when a caller asked for it.
        if (getIntent().getBooleanExtra(EXTRA_SHOW_TITLE, false)) {
            TextView titleView = new TextView(this);
            titleView.setText(getIntent().getStringExtra(EXTRA_TITLE));
            layout.addView(titleView);
        }
        XWalkView webView = new XWalkView(this);
        // The view is added after the title, so it takes the space below it.
        layout.addView(webView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        setContentView(layout);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
