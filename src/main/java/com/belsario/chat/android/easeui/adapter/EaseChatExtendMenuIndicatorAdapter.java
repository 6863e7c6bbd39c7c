/*
 * Drives a row of page-indicator checkboxes for a paged menu. The host sets the page count and the
 * current page, and each setter refreshes the whole list. Binding checks only the box whose
 * position matches the selected page.
 */
package com.belsario.chat.android.easeui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.belsario.chat.R;

public class EaseChatExtendMenuIndicatorAdapter extends RecyclerView.Adapter<EaseChatExtendMenuIndicatorAdapter.ViewHolder> {

    /**
     * Number of pages; a count of 1 yields no indicators.
     */
    private int page_count;
    private int selectedPosition;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ease_chat_extend_indicator_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.indicator.setChecked(selectedPosition == position);
    }

    @Override
    public int getItemCount() {
        // A single page needs no indicator, so 1 page gives 0 items while 3 pages give 3
        // checkboxes.
        return page_count == 1 ? 0 : page_count;
    }

    public void setPageCount(int pageCount){
        page_count = pageCount;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position){
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private CheckBox indicator;

        public ViewHolder(View itemview) {
            super(itemview);
            // The root of the inflated item layout is itself the CheckBox, so this cast depends on
            // that layout.
            indicator = (CheckBox)itemview;
        }
    }
}
