/*
 * Lists notice entries as cards. Each FlowEntity's content field holds JSON that is parsed into a
 * FlowContentEntity for the title and body, while the sender, time and two status flags come from
 * the entity itself. A text scale read once in the constructor multiplies every font size. Taps
 * report the row position to the supplied TopContactClick listener.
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
import com.belsario.chat.android.easeui.model.FlowContentEntity;
import com.belsario.chat.android.easeui.model.FlowEntity;
import com.belsario.chat.android.utils.SpTools;

import java.util.List;

public class EmailNoticeAdapter extends RecyclerView.Adapter<EmailNoticeAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Multiplier for all row font sizes; it stays at 1.0 when the stored value is negative.
     */
    private float scale = 1.0f;
    private List<FlowEntity> messageList;
    private TopContactClick mContactClick;

    public EmailNoticeAdapter(List<FlowEntity> messageList, Context context, TopContactClick clickListener) {
        this.messageList = messageList;
        mContext = context;
        mContactClick = clickListener;
        scale = SpTools.getFloat(context, "appTextSize");
        // A negative stored scale is treated as unset and replaced by 1.0.
        if (scale < 0) {
            scale = 1.0f;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View contactView = LayoutInflater.from(mContext).inflate(R.layout.item_new_email, parent, false);
        return new ViewHolder(contactView);
    }


    @Override
    public void onBindViewHolder(EmailNoticeAdapter.ViewHolder holder, int position) {
        // Base sizes are in sp and are multiplied by the scale, so a scale of 1.25 renders the
        // title at 20sp and the read tag at 15sp.
        holder.tv_email_title.setTextSize(scale * 16);
        holder.tv_tip_read.setTextSize(scale * 12);
        holder.tv_email_content.setTextSize(scale * 14);
        holder.tv_email_sender.setTextSize(scale * 14);
        holder.tv_email_time.setTextSize(scale * 14);

        // The listener is reattached on every bind, so a recycled view reports the position it was
        // last bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContactClick.onTopItemClick(position);
            }
        });
        FlowEntity flowEntity = messageList.get(position);
        String content = flowEntity.getContent();
        // Gson returns null for null or empty content, so a blank FlowContentEntity is created in
        // that case to keep the getter calls below from hitting null.
        FlowContentEntity bean = new Gson().fromJson(content, FlowContentEntity.class);
        if (bean == null) {
            bean = new FlowContentEntity();
        }
        holder.tv_email_sender.setText("发件人:" + flowEntity.getSender());
        holder.tv_email_title.setText(bean.getTitle());
        holder.tv_email_time.setText("发件时间:" + flowEntity.getCreatedTime());
        holder.tv_email_content.setText(bean.getContent());
        // Only the exact string "1" counts as set; null or any other value falls through to the
        // red 未读 tag.
        if ("1".equals(flowEntity.getSfyd())) {
            holder.tv_tip_read.setText("已读");
            holder.tv_tip_read.setTextColor(Color.parseColor("#ffffff"));
            holder.tv_tip_read.setBackgroundColor(Color.parseColor("#2d8cfa"));
        } else {
            holder.tv_tip_read.setText("未读");
            holder.tv_tip_read.setTextColor(Color.parseColor("#ffffff"));
            holder.tv_tip_read.setBackgroundColor(Color.parseColor("#ff0000"));
        }

        // This follows the same rule as the read tag: "1" shows 已办 on blue, and anything else
        // shows 未办 on red.
        if ("1".equals(flowEntity.getSfyb())){
            holder.tv_tip_done.setText("已办");
            holder.tv_tip_done.setTextColor(Color.parseColor("#ffffff"));
            holder.tv_tip_done.setBackgroundColor(Color.parseColor("#2d8cfa"));
        }else {
            holder.tv_tip_done.setText("未办");
            holder.tv_tip_done.setTextColor(Color.parseColor("#ffffff"));
            holder.tv_tip_done.setBackgroundColor(Color.parseColor("#ff0000"));
        }
    }


    @Override
    public int getItemCount() {
        return messageList.size();
    }

    /**
     * Holds the six text views, which are looked up once per inflated row so that binding avoids
     * repeated findViewById calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_email_title;
        private TextView tv_email_sender;
        private TextView tv_email_time;
        private TextView tv_tip_read;
        private TextView tv_email_content;
        private TextView tv_tip_done;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_email_title = (TextView) itemView.findViewById(R.id.tv_email_title);
            tv_email_sender = itemView.findViewById(R.id.tv_email_sender);
            tv_email_time = itemView.findViewById(R.id.tv_email_time);
            tv_tip_read = itemView.findViewById(R.id.tv_tip_read);
            tv_email_content = itemView.findViewById(R.id.tv_email_content);
            tv_tip_done = itemView.findViewById(R.id.tv_tip_done);
        }
    }
}
