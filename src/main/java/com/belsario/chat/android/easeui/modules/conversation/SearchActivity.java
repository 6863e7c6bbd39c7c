/*
 * Runs a search screen that, as the user types, looks up friends and groups through a POST request
 * and also matches the typed text against two fixed local assistant entries. Each text change runs
 * getSearchList. It clears the three result lists, fills the local list at once, and fills the
 * friend and group lists when the server replies; three RecyclerViews show them as sections. Taps
 * come back through setOnItemClick with a section number of 0, 1 or 2. It stores the conversation
 * type (and for groups the id) in preferences and opens the matching chat screen, reporting unread
 * chats as read to the server.
 */
package com.belsario.chat.android.easeui.modules.conversation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.belsario.chat.R;
import com.belsario.chat.android.constant.SpKey;
import com.belsario.chat.android.constant.UrlConstant;
import com.belsario.chat.android.db.DataUtils;
import com.belsario.chat.android.easeui.adapter.SearchResultAdapter;
import com.belsario.chat.android.easeui.interfaces.SearchInterface;
import com.belsario.chat.android.easeui.model.SearchData;
import com.belsario.chat.android.easeui.model.SearchGroup;
import com.belsario.chat.android.easeui.model.SearchResponse;
import com.belsario.chat.android.easeui.model.SearchUser;
import com.belsario.chat.android.easeui.modules.chat.ChatActivity;
import com.belsario.chat.android.easeui.modules.contact.GroupAssistantSendActivity;
import com.belsario.chat.android.easeui.ui.base.EaseBaseActivity;
import com.belsario.chat.android.utils.SpTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SearchActivity extends EaseBaseActivity implements SearchInterface {

    private TextView tv_cancel;
    private EditText et_search;
    private TextView tv_show_tip1;
    private TextView tv_show_tip2;
    private TextView tv_no_search;
    private NestedScrollView ll_data_container;
    private RecyclerView rv_search_0;
    private RecyclerView rv_search_1;
    private RecyclerView rv_search_2;
    /**
     * Adapter 0 shows the local assistant entries, 1 the friends and 2 the groups; the section
     * numbers passed to them here are the same numbers setOnItemClick branches on.
     */
    private SearchResultAdapter mAdapter0;
    private SearchResultAdapter mAdapter1;
    private SearchResultAdapter mAdapter2;
    /**
     * getSearchList clears these lists in place for each new key. The local list is filled
     * synchronously and the other two only from a matching server reply.
     */
    private List<SearchUser> mSearchFriend;
    private List<SearchGroup> mSearchGroup;
    private List<SearchGroup> mSearchLocal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getResources().getColor(R.color.c_f6f6f9));
        // The light-status-bar flag switches the status icons to their dark form to suit the light
        // status-bar color set just above.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_search);
        mSearchLocal = new ArrayList<>();
        mSearchFriend = new ArrayList<>();
        mSearchGroup = new ArrayList<>();
        tv_cancel = findViewById(R.id.tv_cancel);
        et_search = findViewById(R.id.et_search);
        tv_show_tip1 = findViewById(R.id.tv_show_tip1);
        tv_show_tip2 = findViewById(R.id.tv_show_tip2);
        tv_no_search = findViewById(R.id.tv_no_search);
        rv_search_0 = findViewById(R.id.rv_search_0);
        rv_search_1 = findViewById(R.id.rv_search_1);
        rv_search_2 = findViewById(R.id.rv_search_2);
        ll_data_container = findViewById(R.id.ll_data_container);
        // The result area and the no-result text both start hidden and stay so until the user
        // types a non-empty key.
        ll_data_container.setVisibility(View.GONE);
        tv_no_search.setVisibility(View.GONE);
        et_search.setFocusable(true);
        et_search.setFocusableInTouchMode(true);
        et_search.requestFocus();
        // The keyboard request runs 300 ms later on the Timer's own background thread, after
        // onCreate has returned and the search field has been given focus.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_search, InputMethodManager.SHOW_FORCED);
                inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 300);
        rv_search_0.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rv_search_1.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rv_search_2.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mAdapter0 = new SearchResultAdapter(this, 0, mSearchLocal, this);
        mAdapter1 = new SearchResultAdapter(mSearchFriend, this, 1, this);
        mAdapter2 = new SearchResultAdapter(this, 2, mSearchGroup, this);
        rv_search_0.setAdapter(mAdapter0);
        rv_search_1.setAdapter(mAdapter1);
        rv_search_2.setAdapter(mAdapter2);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before finishing, as the back-key handler below also does.
                hideSoftKeyboard();
                finish();
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String key = s.toString();
                // Every change, including each keystroke, starts a fresh search. Clearing the
                // field hides both the result area and the no-result text instead of searching
                // with an empty key.
                if (!key.isEmpty()){
                    getSearchList(key);
                }else {
                    ll_data_container.setVisibility(View.GONE);
                    tv_no_search.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a press that starts outside the focused EditText's on-screen bounds clears its
        // focus and hides the keyboard; raw coordinates are used because getGlobalVisibleRect
        // gives screen-relative bounds. The event is still passed to super so the touched view
        // receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN){
            View v = getCurrentFocus();
            if (v instanceof EditText){
                Rect r = new Rect();
                v.getGlobalVisibleRect(r);
                if (!r.contains((int)ev.getRawX(), (int)ev.getRawY())){
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true, so the keyboard is hidden before the activity
        // finishes instead of the default back handling running.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            hideSoftKeyboard();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    private void getSearchList(String key){
        // Old results are removed and the adapters notified first, so rows for a previous key do
        // not stay visible while the new request is pending. The section tips stay hidden until a
        // reply shows which sections have data.
        mSearchLocal.clear();
        mSearchFriend.clear();
        mSearchGroup.clear();
        mAdapter0.notifyDataSetChanged();
        mAdapter1.notifyDataSetChanged();
        mAdapter2.notifyDataSetChanged();
        ll_data_container.setVisibility(View.VISIBLE);
        tv_no_search.setVisibility(View.GONE);
        tv_show_tip1.setVisibility(View.GONE);
        tv_show_tip2.setVisibility(View.GONE);
        // The local match tests whether the typed key is a substring of each fixed title. A key
        // shared by both titles, such as 助手, adds both entries, while a key longer than a title
        // matches nothing. Each entry carries only a marker group id that setOnItemClick checks.
        if ("群发助手".contains(key) || "文件传输助手".contains(key)){
            ll_data_container.setVisibility(View.VISIBLE);
            tv_no_search.setVisibility(View.GONE);
            if ("群发助手".contains(key)){
                SearchGroup groupGroup = new SearchGroup();
                groupGroup.setGroupId("群发");
                mSearchLocal.add(groupGroup);
            }
            if ("文件传输助手".contains(key)){
                SearchGroup groupFile = new SearchGroup();
                groupFile.setGroupId("传输");
                mSearchLocal.add(groupFile);
            }
            if (mSearchLocal.size() > 0){
                rv_search_0.setVisibility(View.VISIBLE);
                mAdapter0.notifyDataSetChanged();
            }else {
                rv_search_0.setVisibility(View.GONE);
            }
        }else {
            rv_search_0.setVisibility(View.GONE);
        }
        // Each keystroke fires a new request without cancelling the previous one; a reply for an
        // older key is dropped, so it cannot append to lists already cleared for a newer key. The
        // tag lets requests be cancelled by this activity.
        OkGo.<String>post(SpTools.getString(this, UrlConstant.BASE_URL) + UrlConstant.GET_SEARCH_LIST)
                .tag(this)
                .headers(new HttpHeaders("Authorization",SpTools.getString(SearchActivity.this, SpKey.TOKEN)))
                .params("userId", SpTools.getString(SearchActivity.this, SpKey.USERNAME))
                .params("keyWords", key)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (!key.equals(et_search.getText().toString())) {
                            return;
                        }
                        Gson gson = new Gson();
                        try {
                            SearchResponse userResponse = gson.fromJson(response.body(), SearchResponse.class);
                            // With data present, the server's friends and groups are appended to
                            // the cleared lists. The no-result text appears only when all three
                            // lists, local included, are empty. Otherwise each server section's
                            // tip and list are shown or hidden by its own size, so two friends and
                            // no groups shows only the friend section.
                            if (userResponse != null && userResponse.getData() != null){
                                SearchData searchData = userResponse.getData();
                                mSearchFriend.addAll(searchData.getFriends());
                                mSearchGroup.addAll(searchData.getGroups());
                                //没有搜到数据情况
                                if (mSearchFriend.size() == 0 && mSearchGroup.size() == 0 && mSearchLocal.size() == 0){
                                    tv_no_search.setVisibility(View.VISIBLE);
                                    tv_no_search.setText("暂无 " + key + " 相关结果");
                                    ll_data_container.setVisibility(View.GONE);
                                }else {
                                    if (mSearchFriend == null || mSearchFriend.size() <= 0){
                                        tv_show_tip1.setVisibility(View.GONE);
                                        rv_search_1.setVisibility(View.GONE);
                                    }else {
                                        tv_show_tip1.setVisibility(View.VISIBLE);
                                        rv_search_1.setVisibility(View.VISIBLE);
                                        mAdapter1.notifyDataSetChanged();
                                    }
                                    if (mSearchGroup == null || mSearchGroup.size() <= 0){
                                        tv_show_tip2.setVisibility(View.GONE);
                                        rv_search_2.setVisibility(View.GONE);
                                    }else {
                                        tv_show_tip2.setVisibility(View.VISIBLE);
                                        rv_search_2.setVisibility(View.VISIBLE);
                                        mAdapter2.notifyDataSetChanged();
                                    }
                                }
                            }else {
                                // 根本没搜到数据情况
                                if (mSearchLocal.size() == 0){
                                    // When the reply has no data, the no-result text replaces the
                                    // result area only if no local assistant matched; otherwise
                                    // the local section remains the only result.
                                    tv_no_search.setVisibility(View.VISIBLE);
                                    tv_no_search.setText("暂无 " + key + " 相关结果");
                                    ll_data_container.setVisibility(View.GONE);
                                }
                            }
                        }catch (Exception e){

                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);

                    }
                });
    }

    /**
     * Builds the file assistant's conversation key from the current user name, so user u1 gives
     * FILE_SEND_ASSISTANT:KEY:u1. It stores that key and conversation type 3 in preferences, then
     * opens ChatActivity with the user's own id as the partner and the key as chat, conversation
     * and history id.
     */
    private void fileAssistantChat(){
        String username = SpTools.getString(this, SpKey.USERNAME);
        String key = "FILE_SEND_ASSISTANT:KEY:" + username;
        SpTools.putString(this, SpKey.CONVERTYPE, "3");
        SpTools.putString(this, SpKey.CONVERSATIONID, key);
        Bundle bundle = new Bundle();
        bundle.putString("toChatId", username);
        bundle.putInt("chatType", 3);
        bundle.putString("toChatUserName", "文件传输助手");
        bundle.putString("chatKey", key);
        bundle.putString("conversationId",  key);
        bundle.putString("historyId",  key);
        Intent intent = new Intent(SearchActivity.this, ChatActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void setOnItemClick(int index, int position) {
        hideSoftKeyboard();
        // Local entries are told apart by the marker group id set in getSearchList, not by
        // position, because either assistant may be first or alone in the list.
        if (index == 0){
            SearchGroup group = mSearchLocal.get(position);
            if (group != null){
                String groupId = group.getGroupId();
                if ("群发".equals(groupId)){
                    Intent intent = new Intent(SearchActivity.this, GroupAssistantSendActivity.class);
                    startActivity(intent);
                }
                if ("传输".equals(groupId)){
                    fileAssistantChat();
                }
            }
        }
        // Friend rows open a one-to-one chat of type 3. When DataUtils reports a change above zero
        // for this chat key, a read report is also sent to the server. Only the conversation type
        // is written to preferences here, not the conversation id.
        if (index == 1){
            SearchUser user = mSearchFriend.get(position);
            String chatKey = user.getChatKey();
            SpTools.putString(this, SpKey.CONVERTYPE, "3");
            //已读消息
            if (DataUtils.modifyUnreadCountInMessageList(chatKey, this) > 0){
                notifyRead(chatKey);
            }
            Bundle bundle = new Bundle();
            bundle.putString("toChatId", user.getUserId());
            bundle.putInt("chatType", 3);
            bundle.putString("toChatUserName", user.getXm());
            bundle.putString("chatKey", chatKey);
            bundle.putString("avatar", user.getAvatar());
            bundle.putString("conversationId",  chatKey);
            bundle.putString("historyId",  chatKey);
            bundle.putString("jumpType", "1");
            Intent intent = new Intent(SearchActivity.this, ChatActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 123);
        }
        // Group rows use the group id as chat key, conversation id and history id. They store the
        // id and type 4 in preferences before opening the group chat.
        if (index == 2){
            SearchGroup group = mSearchGroup.get(position);
            String chatKey = group.getGroupId();
            //已读消息
            if (DataUtils.modifyUnreadCountInMessageList(chatKey, this) > 0){
                notifyRead(group.getGroupId());
            }
            SpTools.putString(this, SpKey.CONVERSATIONID, chatKey);
            SpTools.putString(this, SpKey.CONVERTYPE, "4");
            Bundle bundle = new Bundle();
            bundle.putString("conversationId",  group.getGroupId());
            bundle.putString("historyId",  group.getGroupId());
            bundle.putString("toChatId", group.getGroupId());
            bundle.putString("toChatUserName", group.getName());
            bundle.putString("chatKey", group.getGroupId());
            bundle.putInt("chatType", 4);
            bundle.putString("jumpType", "1");
            bundle.putString("avatar", group.getAvatar());
            Intent intent = new Intent(SearchActivity.this, ChatActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 123);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The keyboard is hidden on return from any started screen, whatever the request or result
        // code, so the 123 used for both chat launches is not checked here.
        hideSoftKeyboard();
    }

    //已读
    private void notifyRead(String chatKey){
        // Sends a read report for the chat key; both callbacks ignore the reply, so a failed
        // report leaves the unread count already changed locally by DataUtils as it is.
        OkGo.<String>post(SpTools.getString(this, UrlConstant.BASE_URL) + UrlConstant.ALREADY_READ)
                .tag(this)
                .headers(new HttpHeaders("Authorization",SpTools.getString(SearchActivity.this, "token")))
                .params("userId", SpTools.getString(SearchActivity.this, SpKey.USERNAME))
                .params("chatKey", chatKey)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);

                    }
                });
    }
}
