/*
 * Lists users, each with an avatar, a name and a checkbox, in the same row layout used for
 * creating a group. The checkbox only mirrors each UserEntity's selected flag. A tap on the row
 * reports the position to TopContactClick, and the adapter itself neither changes the selection
 * nor refreshes the row.
 */
package com.belsario.chat.android.easeui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belsario.chat.R;
import com.belsario.chat.android.easeui.interfaces.TopContactClick;
import com.belsario.chat.android.easeui.modules.contact.model.UserEntity;

import java.util.List;

public class NewLeaderAdapter extends RecyclerView.Adapter<NewLeaderAdapter.ViewHolder> {

    private List<UserEntity> mList;
    private Context mContext;
    private TopContactClick mClick;

    public NewLeaderAdapter(List<UserEntity> mList, Context mContext, TopContactClick mClick) {
        this.mList = mList;
        this.mContext = mContext;
        this.mClick = mClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_create_group, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        UserEntity entity = mList.get(position);
        holder.tv_group_name.setText(entity.getXm());
        Glide.with(mContext).load(entity.getAvatar()).error(R.drawable.default_avatar).into(holder.iv_group_friend);
        // Both states are set explicitly because holders are recycled and would otherwise keep the
        // previous user's check.
        if (entity.isSelected()) {
            holder.item_checkbox.setChecked(true);
        } else {
            holder.item_checkbox.setChecked(false);
        }
        holder.leader_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox shows a change only after the receiver updates the entity and this
                // row is bound again.
                mClick.onTopItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_group_friend;
        private TextView tv_group_name;
        private CheckBox item_checkbox;
        private LinearLayout leader_content;

        public ViewHolder(View itemView) {
            super(itemView);
            // The tap target is the layout's group_content container, which this holder stores as
            // leader_content.
            leader_content = itemView.findViewById(R.id.group_content);
            item_checkbox = itemView.findViewById(R.id.item_checkbox);
            iv_group_friend = itemView.findViewById(R.id.iv_group_friend);
            tv_group_name = itemView.findViewById(R.id.tv_group_name);
        }
    }
}
