/*
 * Caches the three views of one RecyclerView row. It has no iv_local_avatar or
 * view_local_bottom_line field, unlike the other holders.
 */
package com.belsario.chat.android.easeui.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belsario.chat.R;

public class LocalTipHolder extends RecyclerView.ViewHolder{

    public TextView tv_local_tip;
    public TextView tv_local_tip_time;
    public RelativeLayout history_content;

    public LocalTipHolder(@NonNull View itemView) {
        super(itemView);
        // A missing id leaves its field null.
        tv_local_tip = itemView.findViewById(R.id.tv_local_tip);
        tv_local_tip_time = itemView.findViewById(R.id.tv_local_tip_time);
        history_content = itemView.findViewById(R.id.history_content);
    }
}
