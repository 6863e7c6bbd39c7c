/*
 * Shows setting titles as setting_item rows of a RecyclerView and sends a row tap to the
 * TopContactClick listener as the row index. The text size is the 16 base size times the
 * "appTextSize" scale from RxSPTool, read again on each bind.
 */
package com.belsario.newszys.mvp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vondear.rxtool.RxSPTool;
import com.belsario.chat.android.easeui.interfaces.TopContactClick;
import com.belsario.newszys.R;

import java.util.List;

public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.ViewHolder> {
    /**
     * Kept by reference, not copied, so changes to the caller's list need a notify call on this
     * adapter.
     */
    private List<String> mData;
    private Context mContext;
    private TopContactClick mClickListener;

    public SettingAdapter(List<String> list, Context context, TopContactClick clickListener){
        this.mData = list;
        this.mContext = context;
        this.mClickListener = clickListener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.setting_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Read on every bind, so a new scale shows as soon as rows are bound again; a stored -1
        // means no setting and gives 1.
        float scale = RxSPTool.getFloat(mContext,"appTextSize");
        if (scale == -1){
            scale = 1;
        }
        // With a scale of 1.5 the title is 16 * 1.5 = 24sp.
        holder.tv_setting_item.setTextSize(16 * scale);
        holder.tv_setting_item.setText(mData.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position given at bind time, not the holder's current adapter
                // position.
                mClickListener.onTopItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    /**
     * An inner class, so each holder keeps a reference to its adapter; it caches the one title
     * view so binds skip findViewById.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_setting_item;
        public ViewHolder(View view) {
            super(view);
            tv_setting_item = view.findViewById(R.id.tv_setting_item);
        }
    }
}
