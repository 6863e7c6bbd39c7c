/*
 * Binds nothing itself. It caches the six views of one RecyclerView row once per holder, so later
 * binds read the public fields rather than calling findViewById again.
 */
package com.belsario.chat.android.easeui.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belsario.chat.R;
import com.belsario.chat.android.easeui.widget.EaseImageView;

public class LocalTextHolder extends RecyclerView.ViewHolder{

    public EaseImageView iv_local_avatar;
    public TextView tv_local_name;
    public TextView tv_local_content;
    public TextView tv_local_time;
    public RelativeLayout history_content;
    public View view_local_bottom_line;

    public LocalTextHolder(@NonNull View itemView) {
        super(itemView);
        iv_local_avatar = itemView.findViewById(R.id.iv_local_avatar);
        tv_local_name = itemView.findViewById(R.id.tv_local_name);
        // The content here is a TextView, so the layout must declare tv_local_content as a
        // TextView. Otherwise this assignment fails with a ClassCastException.
        tv_local_content = itemView.findViewById(R.id.tv_local_content);
        tv_local_time = itemView.findViewById(R.id.tv_local_time);
        history_content = itemView.findViewById(R.id.history_content);
        view_local_bottom_line = itemView.findViewById(R.id.view_local_bottom_line);
    }
}
