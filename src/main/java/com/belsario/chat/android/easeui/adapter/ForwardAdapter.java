/*
 * Binds a list of ForwardEntity items to RecyclerView rows. Each row shows a name, an avatar
 * loaded through Glide, and a checkbox that appears only in multi-select mode. Tapping a row only
 * reports its adapter position to the TopContactClick callback. The checkbox only mirrors the
 * entity's isHasSelected flag, and the adapter never writes that flag. Text size is scaled by a
 * stored preference that is read once in the constructor, so a later change to it needs a new
 * adapter.
 */
package com.belsario.chat.android.easeui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belsario.chat.R;
import com.belsario.chat.android.easeui.interfaces.TopContactClick;
import com.belsario.chat.android.easeui.model.ForwardEntity;
import com.belsario.chat.android.easeui.widget.EaseImageView;
import com.belsario.chat.android.utils.SpTools;

import java.util.List;

public class ForwardAdapter extends RecyclerView.Adapter<ForwardAdapter.ViewHolder> {

	private Context mContext;
	private List<ForwardEntity> mList;
	private float scale;
	private TopContactClick mClick;
	/**
	 * setSelectedMode does not call notify, so rows already on screen keep their old checkbox
	 * visibility until they are bound again.
	 */
	private boolean mSelectedDoubleMode; // 默认为false

	public void setSelectedMode(boolean selectedMode) {
		mSelectedDoubleMode = selectedMode;
	}
	public ForwardAdapter(List<ForwardEntity> list, Context context, TopContactClick click){
		this.mList = list;
		this.mContext = context;
		this.mClick = click;
		scale = SpTools.getFloat(context,"appTextSize");
		// A stored value of -1 is treated as unset and falls back to 1. For example, a stored 1.2
		// gives names of 14*1.2 = 16.8sp.
		if (scale==-1){
			scale = 1;
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_forward_user, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		final ForwardEntity entity = mList.get(position);
		holder.tv_forward_name.setTextSize(14*scale);
		holder.tv_forward_name.setText(entity.getName());
		Glide.with(mContext)
				.load(entity.getHeader())
				.placeholder(R.drawable.default_avatar)
				.error(R.drawable.default_avatar)
				.into(holder.iv_forward_item);

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The position is the one captured at bind time, so it matches the list only until
				// the list changes and the row is rebound.
				mClick.onTopItemClick(position);
			}
		});

		if (mSelectedDoubleMode){ // 多选
			holder.item_forward_checkbox.setVisibility(View.VISIBLE);
			// Both states are set because holders are recycled, and a checked box from an earlier
			// row would otherwise stay checked.
			if (entity.isHasSelected()){
				holder.item_forward_checkbox.setChecked(true);
			}else {
				holder.item_forward_checkbox.setChecked(false);
			}

		}else {
			holder.item_forward_checkbox.setVisibility(View.GONE);
		}

	}

	@Override
	public int getItemCount() {
		return mList.size();
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		private EaseImageView iv_forward_item;
		private TextView tv_forward_name;
		private CheckBox item_forward_checkbox;
		public ViewHolder(View itemView) {
			super(itemView);
			iv_forward_item = (EaseImageView)itemView.findViewById(R.id.iv_forward_item);
			tv_forward_name = (TextView)itemView.findViewById(R.id.tv_forward_name);
			item_forward_checkbox = (CheckBox)itemView.findViewById(R.id.item_forward_checkbox);
		}
	}
}
