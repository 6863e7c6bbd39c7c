/*
 * Holds the views of one RecyclerView row whose layout includes a nested RecyclerView. Each view
 * is found by id once, when the holder is built, so binding code can reuse the references each
 * time the holder is recycled.
 */
package com.belsario.chat.android.easeui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belsario.chat.R;
import com.belsario.chat.android.easeui.widget.EaseImageView;

public class LocalMergeHolder extends RecyclerView.ViewHolder {
    public EaseImageView iv_local_avatar;
    public TextView tv_local_name;
    public TextView tv_local_time;
    public LinearLayout ll_base_item;
    public TextView tv_merge_record;
    /**
     * This is a nested list, and the holder only looks it up. Its layout manager and adapter must
     * be set by the binding code before it can show any items.
     */
    public RecyclerView rv_merge_record;
    public View view_local_bottom_line;

    public LocalMergeHolder(@NonNull View itemView) {
        super(itemView);
        // Any id that is missing from the row layout leaves its field null.
        iv_local_avatar = itemView.findViewById(R.id.iv_local_avatar);
        tv_local_name = itemView.findViewById(R.id.tv_local_name);
        tv_local_time = itemView.findViewById(R.id.tv_local_time);
        ll_base_item = itemView.findViewById(R.id.ll_base_item);
        tv_merge_record = itemView.findViewById(R.id.tv_merge_record);
        rv_merge_record = itemView.findViewById(R.id.rv_merge_record);
        view_local_bottom_line = itemView.findViewById(R.id.view_local_bottom_line);
    }
}
