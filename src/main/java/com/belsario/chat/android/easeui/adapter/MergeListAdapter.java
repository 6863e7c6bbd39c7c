/*
 * Binds each entry of a merge record as one line of text, with the sender and the text joined by a
 * colon and built into a span by EaseSmileUtils. Every row uses the same layout. A tap calls the
 * TopContactClick given to the constructor with the entry index, and a long press calls the
 * optional MergeItemClick. MergeDetailAdapter supplies a TopContactClick that forwards its outer
 * row position instead.
 */
package com.belsario.chat.android.easeui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belsario.chat.R;
import com.belsario.chat.android.easeui.interfaces.MergeItemClick;
import com.belsario.chat.android.easeui.interfaces.TopContactClick;
import com.belsario.chat.android.easeui.modules.chat.model.MergeContentEntity;
import com.belsario.chat.android.easeui.utils.EaseSmileUtils;

import java.util.List;

public class MergeListAdapter extends RecyclerView.Adapter<MergeListAdapter.ViewHolder> {

    private List<MergeContentEntity> mListContent;
    private Context mContext;
    private TopContactClick messageListItemClickListener;
    private MergeItemClick mergeItemClick;


    /**
     * Without a MergeItemClick, long presses do nothing. contactClick must not be null, because
     * taps call it with no null check.
     */
    public MergeListAdapter(List<MergeContentEntity> list, Context context, TopContactClick contactClick) {
        this.mListContent = list;
        this.mContext = context;
        this.messageListItemClickListener = contactClick;
    }

    public MergeListAdapter(List<MergeContentEntity> list, Context context, TopContactClick contactClick, MergeItemClick mergeItemClick) {
        this.mListContent = list;
        this.mContext = context;
        this.messageListItemClickListener = contactClick;
        this.mergeItemClick = mergeItemClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_merge_content, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // For example, sender A and text hi display as A:hi; a null part prints as the word null.
        String showStr = mListContent.get(position).getSender() + ":" + mListContent.get(position).getText();
        Spannable span = EaseSmileUtils.getSmiledTextBig(mContext, showStr);
        holder.tv_show_merge_content.setText(span, TextView.BufferType.SPANNABLE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageListItemClickListener.onTopItemClick(position);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mergeItemClick != null) {
                    mergeItemClick.onItemLongClick(v, position);
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mListContent == null ? 0 : mListContent.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_show_merge_content;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_show_merge_content = itemView.findViewById(R.id.tv_merge_show_content);

        }
    }


}
