/*
 * Renders the list of groups. Each name is passed through EaseSmileUtils into a Spannable, and
 * each avatar is loaded with Glide, falling back to a default image on error. A tap on a row's
 * container reports its position to TopContactClick. The name size is derived from the stored
 * text-scale preference and applied once, when the row is inflated.
 */
package com.belsario.chat.android.easeui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belsario.chat.R;
import com.belsario.chat.android.easeui.interfaces.TopContactClick;
import com.belsario.chat.android.easeui.model.GroupEntity;
import com.belsario.chat.android.easeui.utils.EaseSmileUtils;
import com.belsario.chat.android.easeui.widget.EaseImageView;
import com.belsario.chat.android.utils.SpTools;

import java.util.List;

public class GroupListAdapter extends RecyclerView.Adapter<GroupListAdapter.ViewHolder> {

	private Context mContext;
	private List<GroupEntity> mData;
	private TopContactClick mClickListener;
	/**
	 * Defaults to 1 but is overwritten in the constructor, and falls back to 1 only when the
	 * preference returns -1.
	 */
	private float scale = 1;

	public GroupListAdapter(List<GroupEntity> data, Context context, TopContactClick listener){
		this.mData = data;
		this.mContext = context;
		this.mClickListener = listener;
		scale = SpTools.getFloat(context,"appTextSize");
		if (scale==-1){
			scale = 1;
		}
	}
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_group_list, parent, false);
		TextView verifyName = (TextView)view.findViewById(R.id.tv_group_name);
		// Applied at inflation rather than bind, since recycled holders keep the size. A scale of
		// 1.2 gives 18sp.
		verifyName.setTextSize(15*scale);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		Spannable span = EaseSmileUtils.getSmiledText(mContext, mData.get(position).getName());
		// The SPANNABLE buffer type keeps the spans produced by getSmiledText in the TextView.
		holder.tv_group_name.setText(span, TextView.BufferType.SPANNABLE);
		// Only the container takes clicks, and the position is the one captured at this bind.
		holder.group_container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mClickListener.onTopItemClick(position);
			}
		});
		Glide.with(mContext)
                .load(mData.get(position).getAvatar())
				.error(R.drawable.default_avatar)
                .into(holder.iv_group);
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		private RelativeLayout group_container;
		private EaseImageView iv_group;
		private TextView tv_group_name;

		public ViewHolder(View itemView) {
			super(itemView);
			group_container = (RelativeLayout)itemView.findViewById(R.id.group_container);
			iv_group = (EaseImageView)itemView.findViewById(R.id.iv_group);
			tv_group_name = (TextView)itemView.findViewById(R.id.tv_group_name);
		}
	}
}
