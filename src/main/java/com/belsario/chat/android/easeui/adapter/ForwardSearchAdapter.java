/*
 * Shows search results that mix two kinds of row in one layout. Tip rows, marked by a chat key of
 * "-1", show only a heading text. Contact rows show an avatar, a name and an optional checkbox.
 * The kind is chosen on every bind by toggling the visibility of the two parts of the layout, so
 * each branch must undo what the other branch set on a recycled holder. Only contact rows forward
 * clicks, passing the view and position to the OnItemClickListener. Text size follows the stored
 * scale preference, which is read once.
 */
package com.belsario.chat.android.easeui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belsario.chat.R;
import com.belsario.chat.android.easeui.interfaces.OnItemClickListener;
import com.belsario.chat.android.easeui.model.ForwardEntity;
import com.belsario.chat.android.easeui.widget.EaseImageView;
import com.belsario.chat.android.utils.SpTools;

import java.util.List;

public class ForwardSearchAdapter extends RecyclerView.Adapter<ForwardSearchAdapter.ViewHolder> {

	private Context mContext;
	private List<ForwardEntity> mList;
	private float scale;
	private OnItemClickListener onItemClickListener;
	/**
	 * Changing this through setSelectedMode triggers no notify, so only rows bound afterwards show
	 * or hide the checkbox.
	 */
	private boolean mSelectedDoubleMode; // 默认为false

	public void setSelectedMode(boolean selectedMode) {
		mSelectedDoubleMode = selectedMode;
	}
	public ForwardSearchAdapter(List<ForwardEntity> entityList, Context context, OnItemClickListener listener){
		mList = entityList;
		mContext = context;
		onItemClickListener = listener;
		scale = SpTools.getFloat(context,"appTextSize");
		// A value of -1 means no stored scale, so text falls back to its base size.
		if (scale==-1){
			scale = 1;
		}

	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_tip_forward, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		final ForwardEntity entity = mList.get(position);
		// Tip heading branch. The heading uses 16*scale, so a scale of 1.5 gives 24sp against 21sp
		// for contact names.
		if ("-1".equals(entity.getChatKey())){
			holder.search_forward_content.setVisibility(View.GONE);
			holder.tv_tip_forward.setVisibility(View.VISIBLE);
			holder.tv_tip_forward.setTextSize(16*scale);
			holder.tv_tip_forward.setText(entity.getName());
			// a recycled contact row's listener would report that row's old position
			holder.itemView.setOnClickListener(null);
		}else {
			// The tip text is hidden here because a recycled tip row would otherwise show it over
			// the contact content.
			holder.search_forward_content.setVisibility(View.VISIBLE);
			holder.tv_tip_forward.setVisibility(View.GONE);
			holder.tv_forward_name.setTextSize(14*scale);
			holder.tv_forward_name.setText(entity.getName());
			Glide.with(mContext)
					.load(entity.getHeader())
					.error(R.drawable.default_avatar)
					.into(holder.iv_forward_item);
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The position is fixed at bind time and stays valid only while the list is
					// unchanged.
					onItemClickListener.onItemClick(view,position);
				}
			});

			if (mSelectedDoubleMode){ // 多选
				holder.item_forward_checkbox.setVisibility(View.VISIBLE);
				// Both checked states are written so a recycled holder can't keep the previous
				// row's selection.
				if (entity.isHasSelected()){
					holder.item_forward_checkbox.setChecked(true);
				}else {
					holder.item_forward_checkbox.setChecked(false);
				}

			}else {
				holder.item_forward_checkbox.setVisibility(View.GONE);
			}

		}

	}

	@Override
	public int getItemCount() {
		return mList.size();
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		private EaseImageView iv_forward_item;
		private TextView tv_forward_name;
		private TextView tv_tip_forward;
		private LinearLayout search_forward_content;
		private CheckBox item_forward_checkbox;
		public ViewHolder(View itemView) {
			super(itemView);
			iv_forward_item = (EaseImageView)itemView.findViewById(R.id.iv_forward_item);
			tv_forward_name = (TextView)itemView.findViewById(R.id.tv_forward_name);
			item_forward_checkbox = (CheckBox)itemView.findViewById(R.id.item_forward_checkbox);
			tv_tip_forward = (TextView)itemView.findViewById(R.id.tv_tip_forward);
			search_forward_content = (LinearLayout)itemView.findViewById(R.id.search_forward_content);

		}
	}
}
