/*
 * Shows a list of ContactTopData entries, each as an item_top_contact row whose single text view
 * holds the value returned by its data's getBmmc. Every row forwards taps to the TopContactClick
 * with the position it was bound at. A null list gives zero rows.
 */
package com.belsario.chat.android.easeui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belsario.chat.R;
import com.belsario.chat.android.easeui.interfaces.TopContactClick;
import com.belsario.chat.android.easeui.model.ContactTopData;

import java.util.List;

public class ContactTopAdapter extends RecyclerView.Adapter<ContactTopAdapter.ViewHolder> {

    private Context mContext;
    private TopContactClick mClickListener;
    private List<ContactTopData> contactTopData;

    //构造方法传入数据
    public ContactTopAdapter(List<ContactTopData> contactTopData, Context context, TopContactClick clickListener) {
        this.contactTopData = contactTopData;
        this.mContext = context;
        this.mClickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false so the RecyclerView adds the row itself and the
        // parent's layout params still apply.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_top_contact, viewGroup,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        //点击item
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time, not looked up when the click
                // happens.
                mClickListener.onTopItemClick(position);
            }
        });

        // An entry that is null or has null data hides the whole row. A valid entry makes the row
        // visible again, since a recycled holder may have been hidden before.
        if (contactTopData != null && contactTopData.get(position) != null && contactTopData.get(position).getData() != null) {
            viewHolder.itemView.setVisibility(View.VISIBLE);
            viewHolder.tv_zz_name.setText(contactTopData.get(position).getData().getBmmc());
        } else {
            viewHolder.itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return contactTopData == null ? 0 : contactTopData.size();
    }

    /**
     * Holds the one text view of item_top_contact, found once per holder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_zz_name;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_zz_name = itemView.findViewById(R.id.tv_zz_name);
        }
    }

}
