/*
 * Keeps the views of one RecyclerView row, found by id once in the constructor and exposed as
 * public fields for whatever binds the row. Besides the fields it shares with the image and text
 * holders, it carries iv_target_user, tv_target_name and rl_mp_container.
 */
package com.belsario.chat.android.easeui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belsario.chat.R;
import com.belsario.chat.android.easeui.widget.EaseImageView;

public class LocalMpHolder extends RecyclerView.ViewHolder{

    public EaseImageView iv_local_avatar;
    /**
     * This is a plain ImageView, unlike the EaseImageView used for iv_local_avatar.
     */
    public ImageView iv_target_user;
    public TextView tv_local_name;
    public TextView tv_local_time;
    public TextView tv_target_name;
    public RelativeLayout history_content;
    public RelativeLayout rl_mp_container;
    public View view_local_bottom_line;

    public LocalMpHolder(@NonNull View itemView) {
        super(itemView);
        iv_local_avatar = itemView.findViewById(R.id.iv_local_avatar);
        tv_local_name = itemView.findViewById(R.id.tv_local_name);
        tv_local_time = itemView.findViewById(R.id.tv_local_time);
        // The order of these lookups does not matter, because each field is independent. A missing
        // id leaves only that one field null.
        iv_target_user = itemView.findViewById(R.id.iv_target_user);
        tv_target_name = itemView.findViewById(R.id.tv_target_name);
        rl_mp_container = itemView.findViewById(R.id.rl_mp_container);
        history_content = itemView.findViewById(R.id.history_content);
        view_local_bottom_line = itemView.findViewById(R.id.view_local_bottom_line);
    }
}
