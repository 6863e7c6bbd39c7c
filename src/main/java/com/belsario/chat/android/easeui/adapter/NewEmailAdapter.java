/*
 * Lists email notices. Each EmailEntity carries a JSON content string that is parsed on every bind
 * into a second EmailEntity type holding the sender name and the subject, while the outer entity
 * supplies the send time and the read state. Text sizes are scaled by the "appTextSize"
 * preference, read once in the constructor, and a row tap hands its position to the
 * TopContactClick callback.
 */
package com.belsario.chat.android.easeui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.belsario.chat.R;
import com.belsario.chat.android.easeui.interfaces.TopContactClick;
import com.belsario.chat.android.easeui.model.EmailEntity;
import com.belsario.chat.android.utils.SpTools;

import java.util.List;

public class NewEmailAdapter extends RecyclerView.Adapter<NewEmailAdapter.ViewHolder> {

    private List<EmailEntity> messageList;
    private Context mContext;
    private TopContactClick mContactClick;
    private float scale = 1;

    public NewEmailAdapter(List<EmailEntity> messageList, Context mContext, TopContactClick mContactClick) {
        this.messageList = messageList;
        this.mContext = mContext;
        this.mContactClick = mContactClick;
        //文字大小
        scale = SpTools.getFloat(mContext, "appTextSize");
        // Any negative stored value falls back to a scale of 1.
        if ((scale < 0)) {
            scale = 1;
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_email_notice, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The base sizes in sp are 16, 12, 14 and 14; with a scale of 1.5 they become 24, 18, 21
        // and 21.
        holder.tv_email_title.setTextSize(16 * scale);
        holder.tv_tip_read.setTextSize(12 * scale);
        holder.tv_email_sender.setTextSize(14 * scale);
        holder.tv_email_time.setTextSize(14 * scale);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured when this row was bound.
                mContactClick.onTopItemClick(position);
            }
        });
        EmailEntity emailEntity = messageList.get(position);

        String content = emailEntity.getContent();
        // The parse runs on every bind. The inner type shares the simple name EmailEntity but
        // lives in the conversation model package, which is why it is written with its full name.
        com.belsario.chat.android.easeui.modules.conversation.model.EmailEntity realentity = new Gson().fromJson(content, com.belsario.chat.android.easeui.modules.conversation.model.EmailEntity.class);
        // The fixed prefixes shown before the values read "Sender:" here and "Send time:" below.
        holder.tv_email_sender.setText("发件人:" + realentity.getFsrxm());
        holder.tv_email_title.setText(realentity.getZt());
        holder.tv_email_time.setText("发件时间:" + emailEntity.getCreatedTime());
        // A content type of "0" marks the notice as read, with a blue "已读" tag. Any other value,
        // including null, marks it as unread with a red "未读" tag. Both branches set the text and
        // the colours, so a recycled holder never keeps the previous row's tag.
        if ("0".equals(emailEntity.getContentType())) {
            holder.tv_tip_read.setText("已读");
            holder.tv_tip_read.setTextColor(Color.parseColor("#ffffff"));
            holder.tv_tip_read.setBackgroundColor(Color.parseColor("#2d8cfa"));
        } else {
            holder.tv_tip_read.setText("未读");
            holder.tv_tip_read.setTextColor(Color.parseColor("#ffffff"));
            holder.tv_tip_read.setBackgroundColor(Color.parseColor("#ff0000"));
        }
    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_email_title;
        private TextView tv_email_sender;
        private TextView tv_email_time;
        private TextView tv_tip_read;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_email_title = itemView.findViewById(R.id.tv_email_title);
            tv_email_sender = itemView.findViewById(R.id.tv_email_sender);
            tv_email_time = itemView.findViewById(R.id.tv_email_time);
            tv_tip_read = itemView.findViewById(R.id.tv_tip_read);
        }
    }
}
