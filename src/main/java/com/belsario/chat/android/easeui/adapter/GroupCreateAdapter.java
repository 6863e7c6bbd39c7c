/*
 * Shows friends as CityBean entries for picking group members. The city field is used as the
 * display name and the url field as the avatar. A row's checkbox is checked when the bean is
 * selected or its in-list value is "1". A tap on the row container reports both the position and
 * the bean id to OnFriendListClick. setNewData swaps in a new list and redraws every row, so
 * selection changes made elsewhere appear after the next bind.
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
import com.belsario.chat.android.easeui.interfaces.OnFriendListClick;
import com.belsario.newszys.mvp.model.entity.CityBean;
import com.belsario.chat.android.easeui.widget.EaseImageView;
import com.belsario.chat.android.utils.SpTools;

import java.util.List;

public class GroupCreateAdapter extends RecyclerView.Adapter<GroupCreateAdapter.ViewHolder> {

	protected Context mContext;
	protected List<CityBean> mDatas;
	private float scale;
	private OnFriendListClick mClick;

	/**
	 * The reference is stored as given, so later edits to the caller's list show up on the next
	 * notify.
	 */
	public void setNewData(List<CityBean> data){
		this.mDatas = data;
		notifyDataSetChanged();
	}
	public GroupCreateAdapter(Context context, List<CityBean> mDatas, OnFriendListClick click) {
		this.mContext = context;
		this.mDatas = mDatas;
		this.mClick = click;
		scale = SpTools.getFloat(context,"appTextSize");
		// -1 marks an unset preference, and the scale then falls back to 1.
		if (scale==-1){
			scale = 1;
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_create_group, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		// Names are 15*scale sp, so a scale of 1.2 gives 18sp.
		holder.tv_group_name.setTextSize(15*scale);
		final CityBean cityBean = mDatas.get(position);
		holder.tv_group_name.setText(cityBean.getCity());
		Glide.with(mContext)
				.load(cityBean.getUrl())
				.error(R.drawable.default_avatar)
				.into(holder.iv_group_friend);
		
		// Either condition alone checks the box. For example, isSelected false with an in-list
		// value of "1" still shows as checked, and the box is unchecked only when both fail.
		if (cityBean.isSelected()||"1".equals(cityBean.getInList())){
			holder.iv_choose.setChecked(true);
		}else {
			holder.iv_choose.setChecked(false);
		}
        // The id is taken from the bean bound at this position, so the callback gets the id even
        // if the list has moved since.
        holder.group_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mClick.onFriendItemClick(position,cityBean.getId());
			}
		});

	}


	@Override
	public int getItemCount() {
		return mDatas.size();
	}


	class ViewHolder extends RecyclerView.ViewHolder {
		private LinearLayout group_content;
		private EaseImageView iv_group_friend;
		private CheckBox iv_choose;
		private TextView tv_group_name;

		public ViewHolder(View itemView) {
			super(itemView);
			group_content = (LinearLayout)itemView.findViewById(R.id.group_content);
			iv_group_friend = (EaseImageView)itemView.findViewById(R.id.iv_group_friend);
			iv_choose = (CheckBox)itemView.findViewById(R.id.item_checkbox);
			tv_group_name = (TextView)itemView.findViewById(R.id.tv_group_name);
		}
	}


}
