/*
 * Fills a grid with group members plus action cells. Entries whose user id is "empty" draw an add
 * icon, and "empty2" draws a remove icon. Every other entry shows the member's name and avatar,
 * and a leader badge when its id equals mGroupLeader. Every cell, including the action cells,
 * reports only its position through TopContactClick, so the receiver must look up the entry to
 * tell the kinds apart. setLeader triggers no redraw, so the badge changes on the next bind.
 */
package com.belsario.chat.android.easeui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belsario.chat.R;
import com.belsario.chat.android.easeui.interfaces.TopContactClick;
import com.belsario.chat.android.easeui.modules.contact.model.UserEntity;
import com.belsario.chat.android.easeui.widget.EaseImageView;
import com.belsario.chat.android.utils.SpTools;

import java.util.List;

/**
 * 聊天 - 群聊 - 群详情
 */
public class GroupDetailAdapter extends RecyclerView.Adapter<GroupDetailAdapter.ViewHolder> {

	private Context mContext;
	private List<UserEntity> mList;
	private TopContactClick mClickListener;
	/**
	 * Starts at 1 and is replaced in the constructor by the stored preference, unless that value
	 * is -1.
	 */
	private float scale = 1;
	private GridLayoutManager manager;
	/**
	 * Stays null until setLeader is called. A null value never equals a user id, so no badge is
	 * shown.
	 */
	private String mGroupLeader; // 群主Id

	public void setLeader(String leader){
		mGroupLeader = leader;
	}
	public GroupDetailAdapter(Context context, List<UserEntity> list, TopContactClick listener, GridLayoutManager layoutManager){
		this.mContext = context;
		this.mList = list;
		mClickListener = listener;
		manager = layoutManager;

		scale = SpTools.getFloat(context,"appTextSize");
		if (scale==-1){
			scale = 1;
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_group_detail, parent, false);
		TextView textView = view.findViewById(R.id.tv_text_name);
		// Set once at inflation because the size is the same for every cell, and recycled holders
		// keep it.
		textView.setTextSize(12*scale);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		// Cancels any pending avatar load on this recycled view, so that it can't later overwrite
		// the add or remove icon set below.
		Glide.with(mContext).clear(holder.iv_group_avatar);
		if ("empty".equals(mList.get(position).getUserId())){ // 增加
			// The name is cleared because a recycled holder may still carry a member's name.
			holder.tv_text_name.setText("");
			holder.iv_group_avatar.setImageResource(R.drawable.icon_add_more);
			holder.tv_group_leader.setVisibility(View.GONE);
		}else if ("empty2".equals(mList.get(position).getUserId())){ // 删除
			holder.tv_text_name.setText("");
			holder.iv_group_avatar.setImageResource(R.drawable.icon_remove);
			holder.tv_group_leader.setVisibility(View.GONE);
		}else{ // 成员
			UserEntity user = mList.get(position);
			holder.tv_text_name.setText( user.getXm());
			Glide.with(mContext)
					.load(user.getAvatar())
					.error(R.drawable.default_avatar)
					.into(holder.iv_group_avatar);
			// The user id must be non-null here, since equals is called on it.
			if (user.getUserId().equals(mGroupLeader)){ // 群主
				holder.tv_group_leader.setVisibility(View.VISIBLE);
			}else{
				holder.tv_group_leader.setVisibility(View.GONE);
			}
		}

		// The same listener is used for action and member cells alike, with the position captured
		// at bind time.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mClickListener.onTopItemClick(position);
			}
		});
	}

	@Override
	public int getItemCount() {
		return mList.size();
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		private EaseImageView iv_group_avatar;
		private TextView tv_text_name,tv_group_leader;

		public ViewHolder(View itemView) {
			super(itemView);
			iv_group_avatar = itemView.findViewById(R.id.iv_group_avatar);
			tv_text_name = itemView.findViewById(R.id.tv_text_name);
			tv_group_leader = itemView.findViewById(R.id.tv_group_leader);
		}
	}
}
