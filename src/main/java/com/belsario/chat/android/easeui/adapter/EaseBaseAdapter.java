/*
 * Adds an abstract getItem so code holding any subclass can fetch a row's data object by position.
 */
package com.belsario.chat.android.easeui.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * @description: EaseBaseAdapter 具有获取数据的公共方法 getItem(int position)
 **/
public abstract class EaseBaseAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract Object getItem(int position);
}
