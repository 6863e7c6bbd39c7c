package com.belsario.chat.android.easeui.modules.conversation;

import android.os.Bundle;
import android.widget.TextView;

import com.belsario.chat.R;
import com.belsario.chat.android.easeui.ui.base.EaseBaseActivity;

/**
 * Quick search of one kind in a chat's history: "type" 0 pictures, 1 files, 2 links, for "chatKey"
 * (and "chatType" "3" / "4" / "7"). Shows every such message, newest first, paged, in the history
 * search's list (a NewSearchLocalFragment on that tab with an empty keyword); a tap opens the chat
 * there.
 */
public class SearchLocalActivity extends EaseBaseActivity {

    /**
     * Indexed by the "type" extra, so the order must stay pictures, files, links to match the tab
     * shift below.
     */
    private static final String[] TITLES = {"图片", "文件", "链接"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_local);
        int type = getIntent().getIntExtra("type", 0);
        // An out-of-range type falls back to 0, which keeps TITLES in bounds and the fragment's
        // tab in 1..3.
        if (type < 0 || type > 2) {
            type = 0;
        }
        ((TextView) findViewById(R.id.tv_search_local_title)).setText(TITLES[type]);
        findViewById(R.id.iv_search_local_back).setOnClickListener(v -> finish());
        // On recreation the fragment manager restores the fragment itself; adding it again would
        // stack a second copy in fl_search_local.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            // the history search's tabs: 1 pictures, 2 files, 3 links
            args.putInt("type", type + 1);
            args.putString("key", "");
            args.putString("chatKey", getIntent().getStringExtra("chatKey"));
            args.putString("chatType", getIntent().getStringExtra("chatType"));
            NewSearchLocalFragment fragment = new NewSearchLocalFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_search_local, fragment).commit();
        }
    }
}
