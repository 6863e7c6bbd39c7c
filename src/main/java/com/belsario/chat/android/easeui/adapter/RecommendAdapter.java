/*
 * Shows recommended entries as rows with a picture and a display name, using the group list
 * layout, and passes the tapped position to TopContactClick. It keeps no state beyond the list
 * given to the constructor, so changes to that list appear only after the owner notifies the
 * adapter.
 */
package com.belsario.chat.android.easeui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belsario.chat.R;
import com.belsario.chat.android.easeui.interfaces.TopContactClick;
import com.belsario.chat.android.easeui.modules.contact.model.RecommendEntity;

import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.ViewHolder> {

    private List<RecommendEntity> mData;
    private Context mContext;
    private TopContactClick mClickListener;

    public RecommendAdapter(List<RecommendEntity> mData, Context mContext, TopContactClick mClickListener) {
        this.mData = mData;
        this.mContext = mContext;
        this.mClickListener = mClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_group_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Each bind reads the entry at its position twice, once for the name and once for the
        // picture.
        holder.tv_group_name.setText(mData.get(position).getShowName());
        holder.group_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured when this row was bound.
                mClickListener.onTopItemClick(position);
            }
        });
        // The default avatar replaces a picture that fails to load.
        Glide.with(mContext).load(mData.get(position).getPicture()).error(R.drawable.default_avatar).into(holder.iv_group);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_group;
        private TextView tv_group_name;
        private RelativeLayout group_container;

        public ViewHolder(View itemView) {
            super(itemView);
            group_container = itemView.findViewById(R.id.group_container);
            iv_group = itemView.findViewById(R.id.iv_group);
            tv_group_name = itemView.findViewById(R.id.tv_group_name);
        }
    }
}
