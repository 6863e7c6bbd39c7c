/*
 * Holds the views of a local-file row: avatar, name, time, file name and size, containers and a
 * bottom line. Each view is looked up once, so binding code can write to the public fields
 * directly.
 */
package com.belsario.chat.android.easeui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belsario.chat.R;
import com.belsario.chat.android.easeui.widget.EaseImageView;

public class LocalFileHolder extends RecyclerView.ViewHolder {
    public EaseImageView iv_local_avatar;
    public TextView tv_local_name;
    public TextView tv_local_time;
    public TextView tv_file_name;
    public TextView tv_file_size;
    public LinearLayout ll_file_container;
    public RelativeLayout history_content;
    public View view_local_bottom_line;
    public LocalFileHolder(View itemView) {
        // Every id must exist in the inflated layout; findViewById returns null for a missing one,
        // and the field stays null.
        super(itemView);
        iv_local_avatar = (EaseImageView)itemView.findViewById(R.id.iv_local_avatar);
        tv_local_name = (TextView)itemView.findViewById(R.id.tv_local_name);
        tv_local_time = (TextView)itemView.findViewById(R.id.tv_local_time);
        tv_file_name = (TextView)itemView.findViewById(R.id.tv_file_name);
        tv_file_size = (TextView)itemView.findViewById(R.id.tv_file_size);
        ll_file_container = (LinearLayout)itemView.findViewById(R.id.ll_file_container);
        history_content = (RelativeLayout)itemView.findViewById(R.id.history_content);
        view_local_bottom_line = (View)itemView.findViewById(R.id.view_local_bottom_line);
    }
}
