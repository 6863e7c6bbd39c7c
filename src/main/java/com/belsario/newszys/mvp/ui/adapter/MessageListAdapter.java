/*
 * Shows each chat Message as one item_chat_list row with its sender, content and a formatted time.
 */
package com.belsario.newszys.mvp.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vondear.rxtool.RxTimeTool;
import com.belsario.chat.android.model.Message;
import com.belsario.newszys.R;

import java.util.List;

public class MessageListAdapter extends BaseQuickAdapter<Message,BaseViewHolder> {

    public MessageListAdapter(List<Message> data) {
        super(R.layout.item_chat_list, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Message item) {
        holder.setText(R.id.tv_msg_name, item.getSender());
        holder.setText(R.id.tv_msg_content, item.getContent());
        // getTimestamp is taken as milliseconds and turned into text by RxTimeTool's default
        // formatting.
        holder.setText(R.id.tv_msg_time, RxTimeTool.milliseconds2String(item.getTimestamp()));
    }
}
