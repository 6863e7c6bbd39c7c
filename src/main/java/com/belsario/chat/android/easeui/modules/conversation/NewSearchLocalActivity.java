/*
 * Runs a chat-history search screen for one conversation: typed keywords, a date range and a
 * sender list are pushed into four search fragments held in a ViewPager. The conversation key and
 * type come from the launching Intent and are copied into every fragment's arguments. The date
 * range is picked in a slide-up calendar panel and only applied when its button is pressed.
 * Senders are picked in a separate activity and returned through onActivityResult. The reset
 * control clears both filters in the header and in every fragment.
 */
package com.belsario.chat.android.easeui.modules.conversation;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.belsario.chat.R;
import com.belsario.chat.android.easeui.adapter.SearchPagerAdapter;
import com.belsario.chat.android.easeui.modules.contact.model.UserEntity;
import com.belsario.chat.android.easeui.ui.base.EaseBaseActivity;
import com.belsario.chat.android.utils.timepicker.CalendarList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 搜索聊天记录
 */
public class NewSearchLocalActivity extends EaseBaseActivity {

    /**
     * Titles for the four pages, in the same order as the fragment types 0 to 3 built in
     * showTabAndViewPager.
     */
    private String[] mTitle = {"全部", "图片", "文件", "链接"};

    private TextView mTvCancel;
    private EditText mEtSearch;
    /**
     * Conversation key read from the "chatKey" extra; passed to each fragment, to the fast-search
     * screens and, as "groupId", to the sender chooser.
     */
    private String mChatKey;

    // 分类查询容器
    private RelativeLayout mRlFastSearchContainer;
    // 分类查询所做提示
    private TextView mTvFastSearchTip;
    // 分类查询文件
    private TextView mTvFastSearchFile;
    // 分类查询图片
    private TextView mTvFastSearchPic;
    // 分类查询链接
    private TextView mTvFastSearchHref;
    // 切换
    private TabLayout mTabLayout;
    // ViewPager
    private ViewPager mViewPager;
    private SearchPagerAdapter mSearchPagerAdapter;

    private TextView tv_time_select;
    private LinearLayout ll_time_select, ll_send_select;
    private ImageView iv_time_selected, iv_send_selected, iv_close_time;
    private View view_bottom_up_bg;
    private CalendarList calendar_list;
    private Button btn_select_time;
    private RelativeLayout ll_time_container;
    private TextView tv_reset_time, tv_send_select;
    /**
     * startTime and endTime are set by the calendar callback and are null until both are picked or
     * after a reset; chatType comes from the "chatType" extra.
     */
    private String startTime, endTime, chatType;
    /**
     * Senders returned by the chooser; null until the first result, and cleared in place, not
     * replaced, on reset.
     */
    private List<UserEntity> mSelectSenders;

    // Fragment
    private ArrayList<Fragment> mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras must be read before initView, because initView builds the fragments and
        // copies mChatKey and chatType into their arguments.
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setStatusBarColor(getResources().getColor(R.color.c_f6f6f9));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_new_search_local);
        mChatKey = getIntent().getStringExtra("chatKey");
        chatType = getIntent().getStringExtra("chatType");
        initView();
        initListener();
        mEtSearch.setFocusable(true);
        mEtSearch.setFocusableInTouchMode(true);
        mEtSearch.requestFocus();
        // The keyboard request runs once, 300 ms later, on the Timer's own background thread
        // rather than immediately in onCreate.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mEtSearch, 2);
                inputManager.toggleSoftInput(2, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }, 300);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1000, the one used when launching the sender chooser, is handled here;
        // cancelled or unrelated results change nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1000) {
                if (data != null) {
                    // The returned list replaces any earlier selection; an empty or missing list
                    // leaves the header and fragments as they were.
                    mSelectSenders = (List<UserEntity>) data.getSerializableExtra("selectUsers");
                    if (mSelectSenders != null && mSelectSenders.size() > 0) {
                        tv_reset_time.setVisibility(View.VISIBLE);
                        ll_send_select.setBackground(getResources().getDrawable(R.drawable.time_select_text));
                        tv_send_select.setTextColor(getResources().getColor(R.color.white));
                        tv_send_select.setText("发送人:" + mSelectSenders.size() + "人");
                        iv_send_selected.setImageResource(R.drawable.icon_down_white);
                        // Joins the user ids with commas and no trailing comma, so ids "a", "b",
                        // "c" become "a,b,c"; one sender gives just its id.
                        StringBuilder stringBuilder = new StringBuilder();
                        for (int i = 0; i < mSelectSenders.size(); i++) {
                            String userId = mSelectSenders.get(i).getUserId();
                            if (i == mSelectSenders.size() - 1)
                                stringBuilder.append(userId);
                            else {
                                stringBuilder.append(userId).append(",");
                            }
                        }
                        String s = stringBuilder.toString();
                        // Every fragment gets the same sender string, so all four tabs stay
                        // filtered alike; the cast relies on mFragment holding only
                        // NewSearchLocalFragment instances.
                        for (int i = 0; i < mFragment.size(); i++) {
                            NewSearchLocalFragment fragment = (NewSearchLocalFragment) mFragment.get(i);
                            fragment.setSearchSenders(s);
                        }
                    }
                }
            }
        }
    }

    private void showBottomUpView() {
        // Animates translationY from 0 to 1 pixel over 300 ms; the visible change comes mainly
        // from switching the panel to VISIBLE below.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(ll_time_container, "translationY", 0, 1);
        objectAnimator.setDuration(300);
        objectAnimator.start();
        // The search field is made unfocusable while the panel is open, and hideBottomUpView makes
        // it focusable again.
        mEtSearch.setFocusable(false);
        mEtSearch.setFocusableInTouchMode(false);
        ll_time_container.setVisibility(View.VISIBLE);
        view_bottom_up_bg.setVisibility(View.VISIBLE);
    }

    private void hideBottomUpView() {
        mEtSearch.setFocusable(true);
        mEtSearch.setFocusableInTouchMode(true);
        // The reverse animation runs from 1 back to 0 over 150 ms; the views stay visible until it
        // finishes.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(ll_time_container, "translationY", 1, 0);
        objectAnimator.setDuration(150);
        objectAnimator.start();
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // The animated value reaches exactly 0 only on the last frame, so the panel and
                // its dimmed background are hidden once the animation ends.
                if (value == 0) {
                    view_bottom_up_bg.setVisibility(View.GONE);
                    ll_time_container.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initListener() {
        ll_send_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the sender chooser for request code 1000, the code onActivityResult
                // checks.
                Intent intent = new Intent(NewSearchLocalActivity.this, SearchChooseSenderActivity.class);
                intent.putExtra("groupId", mChatKey);
                intent.putExtra("type", "1");
                // The current selection is passed along only when it holds at least one sender.
                if (mSelectSenders != null && mSelectSenders.size() > 0)
                    intent.putExtra("senders", (Serializable) mSelectSenders);
                startActivityForResult(intent, 1000);
            }
        });
        tv_reset_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts both filter headers back to their grey, unlabelled state and drops the
                // stored dates and senders before telling each fragment to clear its filters.
                iv_time_selected.setImageResource(R.drawable.icon_down_grey);
                iv_send_selected.setImageResource(R.drawable.icon_down_grey);
                tv_time_select.setTextColor(getResources().getColor(R.color.ease_conversation_color_item_time));
                tv_send_select.setTextColor(getResources().getColor(R.color.ease_conversation_color_item_time));
                tv_time_select.setText("时间");
                tv_send_select.setText("发送人");
                ll_time_select.setBackground(null);
                ll_send_select.setBackground(null);
                calendar_list.resetState();
                startTime = null;
                endTime = null;
                // mSelectSenders may still be null if the chooser has never returned a result.
                if (mSelectSenders != null)
                    mSelectSenders.clear();
                tv_reset_time.setVisibility(View.GONE);
                for (int i = 0; i < mFragment.size(); i++) {
                    NewSearchLocalFragment fragment = (NewSearchLocalFragment) mFragment.get(i);
                    fragment.clearSendersAndTime();
                }
            }
        });
        btn_select_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel closes on every press, but when either date is missing the filter is
                // left unchanged.
                hideBottomUpView();
                if (startTime == null || endTime == null)
                    return;
                tv_reset_time.setVisibility(View.VISIBLE);
                iv_time_selected.setImageResource(R.drawable.icon_down_white);
                tv_time_select.setTextColor(getResources().getColor(R.color.white));
                tv_time_select.setText("时间：" + startTime + "至" + endTime);
                ll_time_select.setBackground(getResources().getDrawable(R.drawable.time_select_text));
                // Widens the chosen days to whole-day bounds: the start gets " 00:00:00.000"
                // appended and the end gets " 23:59:59.000", so a one-day pick covers that whole
                // day.
                String start = startTime + " 00:00:00.000";
                String end = endTime + " 23:59:59.000";
                for (int i = 0; i < mFragment.size(); i++) {
                    NewSearchLocalFragment fragment = (NewSearchLocalFragment) mFragment.get(i);
                    fragment.setSearchTime(start, end);
                }
            }
        });
        // Picking dates only stores them; nothing is searched until the confirm button is pressed.
        calendar_list.setOnDateSelected(new CalendarList.OnDateSelected() {
            @Override
            public void selected(String start, String end) {
                startTime = start;
                endTime = end;
            }
        });
        iv_close_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideBottomUpView();
            }
        });
        ll_time_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The time header toggles the panel, opening it when hidden and closing it when
                // shown.
                if (ll_time_container.getVisibility() == View.VISIBLE)
                    hideBottomUpView();
                else
                    showBottomUpView();
            }
        });
        // 图片
        mTvFastSearchPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fast-search entries each open SearchLocalActivity with the same conversation
                // extras and differ only in "type": 0 for pictures, 1 for files, 2 for links.
                Intent intent = new Intent(NewSearchLocalActivity.this, SearchLocalActivity.class);
                intent.putExtra("chatKey", mChatKey);
                intent.putExtra("chatType", chatType);
                intent.putExtra("type", 0);
                startActivity(intent);
            }
        });
        // 文件
        mTvFastSearchFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewSearchLocalActivity.this, SearchLocalActivity.class);
                intent.putExtra("chatKey", mChatKey);
                intent.putExtra("chatType", chatType);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        // 链接
        mTvFastSearchHref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewSearchLocalActivity.this, SearchLocalActivity.class);
                intent.putExtra("chatKey", mChatKey);
                intent.putExtra("chatType", chatType);
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });
        // 取消
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before finishing, the same order the back key uses.
                hideSoftKeyboard();
                finish();
            }
        });
        // 输入监听
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Only the final text is used; an empty field is ignored, so clearing the box leaves
            // the fragments on their last keyword.
            @Override
            public void afterTextChanged(Editable s) {
                String key = s.toString();
                if (!key.isEmpty())
                    showTabAndViewPager(key);
            }
        });
    }

    private void initView() {
        mTvCancel = findViewById(R.id.tv_local_cancel);
        mEtSearch = findViewById(R.id.et_local_search);
        mRlFastSearchContainer = findViewById(R.id.rl_fast_search_container);
        // The fast-search row starts hidden and is not shown anywhere in this class.
        mRlFastSearchContainer.setVisibility(View.GONE);
        mTvFastSearchTip = findViewById(R.id.tv_search_tip);
        mTvFastSearchFile = findViewById(R.id.tv_fast_search_file);
        mTvFastSearchPic = findViewById(R.id.tv_fast_search_pic);
        mTvFastSearchHref = findViewById(R.id.tv_fast_search_href);
        mTabLayout = findViewById(R.id.tab_layout_search);
        mViewPager = findViewById(R.id.view_pager_search);
        tv_time_select = findViewById(R.id.tv_time_select);
        ll_time_select = findViewById(R.id.ll_time_select);
        iv_time_selected = findViewById(R.id.iv_time_selected);
        view_bottom_up_bg = findViewById(R.id.view_bottom_up_bg);
        ll_time_container = findViewById(R.id.ll_time_container);
        btn_select_time = findViewById(R.id.btn_select_time);
        iv_close_time = findViewById(R.id.iv_close_time);
        calendar_list = findViewById(R.id.calendar_list);
        tv_reset_time = findViewById(R.id.tv_reset_time);
        ll_send_select = findViewById(R.id.ll_send_select);
        tv_send_select = findViewById(R.id.tv_send_select);
        iv_send_selected = findViewById(R.id.iv_send_selected);
        // Builds the tabs and fragments at startup with an empty keyword, so later keyword changes
        // take the update branch of showTabAndViewPager.
        showTabAndViewPager("");
    }

    private void showTabAndViewPager(String key) {
        // A tab count of zero marks the first call, which creates the tabs, fragments and adapter;
        // every later call only forwards the new keyword.
        if (mTabLayout.getTabCount() == 0) {
            TabLayout.Tab[] mTabs = new TabLayout.Tab[4];
            mTabs[0] = mTabLayout.newTab();
            mTabs[1] = mTabLayout.newTab();
            mTabs[2] = mTabLayout.newTab();
            mTabs[3] = mTabLayout.newTab();
            mTabs[0].setText("全部");
            mTabs[1].setText("图片");
            mTabs[2].setText("文件");
            mTabs[3].setText("链接");
            mTabLayout.addTab(mTabs[0]);
            mTabLayout.addTab(mTabs[1]);
            mTabLayout.addTab(mTabs[2]);
            mTabLayout.addTab(mTabs[3]);
            mFragment = new ArrayList<>();
            // Fragment i gets type i, matching the order of the tab titles, plus the keyword and
            // conversation extras as arguments.
            for (int i = 0; i < 4; i++) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", i);
                bundle.putString("key", key);
                bundle.putString("chatKey", mChatKey);
                bundle.putString("chatType", chatType);
                NewSearchLocalFragment fragment = new NewSearchLocalFragment();
                fragment.setArguments(bundle);
                mFragment.add(fragment);
            }
            mSearchPagerAdapter = new SearchPagerAdapter(getSupportFragmentManager(), mFragment, mTitle);
            mViewPager.setAdapter(mSearchPagerAdapter);
            // A limit of 3 with four pages keeps every page next to the current one in memory, so
            // all four fragments stay alive while the user moves between tabs.
            mViewPager.setOffscreenPageLimit(3);
            mTabLayout.setupWithViewPager(mViewPager, false);
        } else {
            // Each later keyword is sent to all four fragments, not just the visible one.
            for (int i = 0; i < mFragment.size(); i++) {
                NewSearchLocalFragment fragment = (NewSearchLocalFragment) mFragment.get(i);
                fragment.setNewKey(key);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes an open time panel and consumes the key; only when the panel is
            // hidden does it close the keyboard and finish the screen.
            if (ll_time_container.getVisibility() == View.VISIBLE) {
                hideBottomUpView();
            } else {
                hideSoftKeyboard();
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the initial ACTION_DOWN of a gesture is checked; moves and ups pass straight
        // through.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (ll_time_container.getVisibility() == View.VISIBLE) {
                Rect dialogRect = new Rect();
                ll_time_container.getGlobalVisibleRect(dialogRect);
                Rect searchEtRect = new Rect();
                mEtSearch.getGlobalVisibleRect(searchEtRect);
                // A touch outside both the panel and the search field closes the panel and returns
                // true, so that touch does not reach the views beneath it.
                if (!dialogRect.contains((int) ev.getRawX(), (int) ev.getRawY())
                        && !searchEtRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    hideBottomUpView();
                    return true;
                }
            } else {
                // With the panel closed, tapping outside a focused EditText clears its focus and
                // hides the keyboard, and the event is still dispatched normally.
                View currentFocus = getCurrentFocus();
                if (currentFocus instanceof EditText) {
                    Rect outRect = new Rect();
                    currentFocus.getGlobalVisibleRect(outRect);
                    // If we touch outside the edittext, then clear the focus and close the keyboard.
                    if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                        currentFocus.clearFocus();

                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
