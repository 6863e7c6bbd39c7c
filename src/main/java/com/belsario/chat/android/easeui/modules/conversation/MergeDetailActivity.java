/*
 * Shows the messages packed into one merged-forward record. onCreate reads the mergeId and
 * mergeTitle extras, binds the views and posts the id to the server. The response carries a JSON
 * string, contentText, that is parsed a second time into messageList, which feeds both the adapter
 * and the date header. The adapter reports taps through the two listener interfaces this activity
 * implements, and both handlers read messageList by position and branch on the message's format
 * code. A nested merge opens another instance of this same activity, so records can be drilled
 * into level by level.
 */
package com.belsario.chat.android.easeui.modules.conversation;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.belsario.chat.R;
import com.belsario.chat.android.constant.SpKey;
import com.belsario.chat.android.constant.UrlConstant;
import com.belsario.chat.android.easeui.adapter.MergeDetailAdapter;
import com.belsario.chat.android.easeui.interfaces.OnItemClickListener;
import com.belsario.chat.android.easeui.interfaces.TopContactClick;
import com.belsario.chat.android.easeui.modules.chat.model.FileEntity;
import com.belsario.chat.android.easeui.modules.chat.model.MergeContent;
import com.belsario.chat.android.easeui.modules.chat.model.MergeExtra;
import com.belsario.chat.android.easeui.modules.contact.ContactDetailActivity;
import com.belsario.chat.android.easeui.modules.contact.model.UserEntity;
import com.belsario.chat.android.easeui.modules.conversation.model.MergeDetailRes;
import com.belsario.chat.android.easeui.ui.base.EaseBaseActivity;
import com.belsario.chat.android.easeui.utils.ChatTimeUtils;
import com.belsario.chat.android.easeui.widget.imageviewer.ImageViewer;
import com.belsario.chat.android.easeui.widget.imageviewer.loader.GlideImageLoader;
import com.belsario.chat.android.model.Message;
import com.belsario.chat.android.utils.SpTools;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MergeDetailActivity extends EaseBaseActivity implements OnItemClickListener, TopContactClick {
    /**
     * Server id of the merged record, taken from the intent and sent as the "id" request
     * parameter.
     */
    private String mergeId;
    private String mergeTitle;
    private RecyclerView rv_merge_detail;
    private ImageView iv_merge_detail_back;
    private MergeDetailAdapter mAdapter;
    /**
     * Stays null until the request succeeds, so taps before then do nothing; positions in it match
     * the adapter's rows.
     */
    private List<Message> messageList;
    private TextView tv_title_merge, tv_merge_title_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getResources().getColor(R.color.common_blue));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.actiity_merge_detail);
        // Both extras are written under these keys by the nested-merge branches below, which start
        // this activity again.
        mergeId = getIntent().getStringExtra("mergeId");
        mergeTitle = getIntent().getStringExtra("mergeTitle");
        // Runs after mergeTitle is read because initView puts it in the title view, and before the
        // request because the callback uses rv_merge_detail.
        initView();
        rv_merge_detail.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        getMergeDetail();
    }


    private void getMergeDetail() {
        // The server address and Authorization token are both read from SpTools storage at call
        // time; the request is tagged with this activity.
        OkGo.<String>post(SpTools.getString(MergeDetailActivity.this, UrlConstant.BASE_URL) + UrlConstant.MERGE_FORWARD)
                .tag(this)
                .headers("Authorization", SpTools.getString(MergeDetailActivity.this, SpKey.TOKEN))
                .params("id", mergeId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            Gson gson = new Gson();
                            String body = response.body();
                            MergeDetailRes res = gson.fromJson(body, MergeDetailRes.class);
                            // contentText is itself a JSON array in string form, so it needs a
                            // second parse, and a TypeToken is required to keep the List<Message>
                            // element type.
                            String contentText = res.getData().getContentText();
                            Type type = new TypeToken<List<Message>>() {
                            }.getType();
                            messageList = gson.fromJson(contentText, type);
                            // A null or empty list leaves the screen without an adapter and with a
                            // blank time header.
                            if (messageList != null) {
                                if (messageList.size() > 0) {
                                    // The activity fills every argument after the list, which lets
                                    // it take the adapter's callbacks for both click interfaces it
                                    // implements.
                                    mAdapter = new MergeDetailAdapter(messageList, MergeDetailActivity.this, MergeDetailActivity.this, MergeDetailActivity.this);
                                    rv_merge_detail.setAdapter(mAdapter);
                                    // Only the leading date part of createdTime is parsed, so a
                                    // value with a trailing time of day still parses and the time
                                    // is dropped.
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

                                    Message startMessage = messageList.get(0);
                                    // The adapter is already set at this point, so a date that
                                    // fails to parse leaves only the header empty and the list
                                    // still shows.
                                    try {
                                        // With two or more messages the header spans the first and
                                        // last entries; a single message gets only its own label.
                                        if (messageList.size() >= 2) {
                                            Message endMessage = messageList.get(messageList.size() - 1);

                                            Date start = format.parse(startMessage.getCreatedTime());
                                            Date end = format.parse(endMessage.getCreatedTime());

                                            String startTime = ChatTimeUtils.formatMergeTitleTitle(start.getTime());
                                            String endTime = ChatTimeUtils.formatMergeTitleTitle(end.getTime());
                                            // When both labels come out identical they collapse
                                            // into one instead of showing a range.
                                            if (startTime.equals(endTime)) {
                                                tv_merge_title_time.setText(startTime);
                                            } else {

                                                // The last message's label comes first and the first
                                                // message's label second, joined by a hyphen.
                                                tv_merge_title_time.setText(endTime + "-" + startTime);
                                            }

                                        } else {
                                            String startTime = ChatTimeUtils.formatMergeTitleTitle(format.parse(startMessage.getCreatedTime()).getTime());
                                            tv_merge_title_time.setText(startTime);
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any failure in the outer parse, such as malformed JSON or missing
                            // data, is only logged and the screen stays empty.
                            Log.d("----", "onSuccess: " + e.getMessage());
                        }
                    }
                });
    }

    private void initView() {
        iv_merge_detail_back = findViewById(R.id.iv_merge_detail_back);
        tv_title_merge = findViewById(R.id.tv_title_merge);
        rv_merge_detail = findViewById(R.id.rv_merge_detail);
        tv_merge_title_time = findViewById(R.id.tv_merge_title_time);
        tv_title_merge.setText(mergeTitle);
        iv_merge_detail_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow simply closes this level; earlier nested levels stay on the
                // stack.
                finish();
            }
        });
    }

    @Override
    public void onItemClick(View view, int index) {
        // The position is bounds-checked against messageList, so a stale tap after the list
        // changes is ignored.
        if (messageList != null) {
            if (messageList.size() > index) {
                Message message = messageList.get(index);
                //转发消息
                String messageFormat = message.getFormat();
                // Format codes are compared as strings; each branch tests a different value, so at
                // most one of them runs for a message.
                if ("11".equals(messageFormat)) {
                    //嵌套合并转发消息
                    String extra = message.getExtra();
                    // A nested merge with no extra has no merge id to open, so the tap is ignored.
                    if (extra != null && !extra.isEmpty()) {
                        Gson gson = new Gson();
                        MergeExtra mergeExtra = gson.fromJson(extra, MergeExtra.class);
                        String mMergeId = mergeExtra.getMergeId();
                        //获取标题
                        MergeContent mergeContent = gson.fromJson(message.getContent(), MergeContent.class);
                        // The title comes from the message content JSON and the id from its extra
                        // JSON, matching the two extras onCreate reads.
                        String mergeTitle = mergeContent.getTittle();
                        Bundle bundle = new Bundle();
                        bundle.putString("mergeId", mMergeId);
                        bundle.putString("mergeTitle", mergeTitle);
                        Intent intent = new Intent(this, MergeDetailActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }

                // The file viewer is looked up by name at run time; if that class is absent, the
                // click is ignored.
                if ("5".equals(messageFormat)) {
                    //文件消息
                    Gson gson = new Gson();
                    // A file message's content JSON supplies the URL and display name handed to
                    // the viewer.
                    FileEntity fileEntity = gson.fromJson(message.getContent(), FileEntity.class);
                    Class<?> cls = null;
                    try {
                        cls = Class.forName("com.belsario.newszys.mvp.ui.activity.TbsFileOpenActivity");
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                        // Returning here also skips the format checks that follow, which cannot
                        // match a "5" message anyway.
                        return;
                    }
                    Intent intent = new Intent(this, cls);
                    intent.putExtra("fileUrl", fileEntity.getFileUrl());
                    intent.putExtra("fileName", fileEntity.getFileName());
                    startActivity(intent);
                }

                if ("4".equals(messageFormat)) {
                    //图片消息
                    Gson gson = new Gson();
                    // An image message's content JSON uses the same FileEntity shape as a file;
                    // only its URL is used, opened in the image viewer with a Glide-backed loader.
                    FileEntity fileEntity = gson.fromJson(message.getContent(), FileEntity.class);
                    ImageViewer.load(fileEntity.getFileUrl())//要加载的图片地址
                            .imageLoader(new GlideImageLoader())//自定义加载器
                            .start(this);//activity
                }

                if ("7".equals(messageFormat)) {
                    //跳转到个人名片
                    Gson gson = new Gson();
                    // A contact-card message's userId is passed to ContactDetailActivity under the
                    // key "name".
                    UserEntity userEntity = gson.fromJson(message.getContent(), UserEntity.class);
                    Intent intent = new Intent(this, ContactDetailActivity.class);
                    intent.putExtra("name", userEntity.getUserId());
                    startActivity(intent);
                }
            }
        }

    }

    @Override
    public void onTopItemClick(int position) {
        // Handles only the nested-merge case, with the same steps as onItemClick; the other
        // formats are ignored here.
        if (messageList != null) {
            if (messageList.size() > position) {
                Message message = messageList.get(position);
                //转发消息
                String messageFormat = message.getFormat();
                if ("11".equals(messageFormat)) {
                    //嵌套合并转发消息
                    String extra = message.getExtra();
                    if (extra != null && !extra.isEmpty()) {
                        Gson gson = new Gson();
                        MergeExtra mergeExtra = gson.fromJson(extra, MergeExtra.class);
                        String mMergeId = mergeExtra.getMergeId();
                        //获取标题
                        MergeContent mergeContent = gson.fromJson(message.getContent(), MergeContent.class);
                        String mergeTitle = mergeContent.getTittle();
                        Bundle bundle = new Bundle();
                        bundle.putString("mergeId", mMergeId);
                        bundle.putString("mergeTitle", mergeTitle);
                        Intent intent = new Intent(this, MergeDetailActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        }
    }
}
