/*
 * Caches the child views of one inflated RecyclerView row in public fields, looked up once in the
 * constructor so that each later bind of a reused row skips searching the view tree.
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

public class LocalImageHolder extends RecyclerView.ViewHolder{

    /**
     * These fields are public and not final, so the binding code reads them directly from the
     * holder.
     */
    public EaseImageView iv_local_avatar;
    public TextView tv_local_name;
    public ImageView iv_local_image;
    public TextView tv_local_time;
    public RelativeLayout history_content;
    public View view_local_bottom_line;

    public LocalImageHolder(@NonNull View itemView) {
        super(itemView);
        // Each lookup returns null if the row layout lacks that id, and the matching field then
        // stays null.
        iv_local_avatar = itemView.findViewById(R.id.iv_local_avatar);
        tv_local_name = itemView.findViewById(R.id.tv_local_name);
        iv_local_image = itemView.findViewById(R.id.iv_local_image);
        tv_local_time = itemView.findViewById(R.id.tv_local_time);
        history_content = itemView.findViewById(R.id.history_content);
        view_local_bottom_line = itemView.findViewById(R.id.view_local_bottom_line);
    }
}
