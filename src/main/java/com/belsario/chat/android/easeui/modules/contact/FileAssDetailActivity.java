/*
 * Shows a details screen for the signed-in user's file transfer assistant chat. onCreate builds
 * the chat key from a fixed prefix and the username saved in preferences, looks up the views, and
 * wires three rows. The back button closes the screen. The record row opens the local message
 * search for that key. The delete row shows a confirm dialog that removes the stored messages for
 * the key, updates the message list and posts a ClearMessageEvent.
 */
package com.belsario.chat.android.easeui.modules.contact;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.belsario.chat.R;
import com.belsario.chat.android.constant.SpKey;
import com.belsario.chat.android.db.DataUtils;
import com.belsario.chat.android.easeui.modules.conversation.NewSearchLocalActivity;
import com.belsario.chat.android.easeui.ui.base.EaseBaseActivity;
import com.belsario.chat.android.model.ClearMessageEvent;
import com.belsario.chat.android.utils.SpTools;

import org.simple.eventbus.EventBus;

public class FileAssDetailActivity extends EaseBaseActivity
{
    /**
     * Set once in onCreate and read by both the search and the clear actions, so both act on the
     * same conversation.
     */
    private String chatKey;
    private ImageView iv_detail_back;
    private RelativeLayout rl_chat_record;
    private RelativeLayout rl_delete_chat_record;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getResources().getColor(R.color.common_blue));
            // The light status bar flag draws dark status icons over the blue bar;
            // setSystemUiVisibility replaces the whole flag set rather than adding to it.
            getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_file_ass_detail);
        EventBus.getDefault().register(this);
        chatKey = "FILE_SEND_ASSISTANT:KEY:" + SpTools.getString(this, SpKey.USERNAME);
        // Must follow setContentView and come before the listeners below, because the lookups
        // return null until the layout is inflated and the listeners dereference these fields.
        initView();
        iv_detail_back.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
        rl_chat_record.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // 跳转到已有的搜索界面
                Intent intent = new Intent(FileAssDetailActivity.this, NewSearchLocalActivity.class);
                intent.putExtra("chatKey", chatKey);
                intent.putExtra("chatType", "7");
                startActivity(intent);
                
            }
        });
        rl_delete_chat_record.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // dialog --》删除消息
                showClearMessageDialog();
            }
        });
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Matches the register call in onCreate, so the default bus stops holding a reference to
        // this destroyed activity.
        EventBus.getDefault().unregister(this);
    }
    
    private void showClearMessageDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("清空聊天记录");
        builder.setMessage("确定删除文件传输助手的记录吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                // 确定
                Toast.makeText(FileAssDetailActivity.this, "清除成功", Toast.LENGTH_SHORT).show();
                DataUtils.removeMessages(FileAssDetailActivity.this, chatKey);
                DataUtils.modifyMessageList(chatKey, FileAssDetailActivity.this);
                // Posted only after both storage calls return, so other registered components hear
                // of the clear once the data for the key has been removed.
                EventBus.getDefault().post(new ClearMessageEvent());
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                // 取消
            }
        });
        AlertDialog clearDialog = builder.create();
        // A tap outside dismisses the dialog without clearing anything, just like the cancel
        // button.
        clearDialog.setCanceledOnTouchOutside(true);

        
        clearDialog.show();
    }
    
    private void initView()
    {
        iv_detail_back = (ImageView) findViewById(R.id.iv_detail_back);
        rl_chat_record = (RelativeLayout) findViewById(R.id.rl_chat_record);
        rl_delete_chat_record = (RelativeLayout) findViewById(R.id.rl_delete_chat_record);
        // Hides the delete row right after lookup, overriding whatever visibility the layout
        // declares.
        rl_delete_chat_record.setVisibility(View.GONE);
    }
}
