/*
 * Lists the forward targets that are already chosen, each with a name, an avatar and a remove
 * label. Only a tap on the remove label reports the row's position to TopContactClick; a tap on
 * the rest of the row does nothing. The adapter never modifies mList, so after the owner changes
 * that list it must notify the adapter before the rows update.
 */
package com.belsario.chat.android.easeui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belsario.chat.R;
import com.belsario.chat.android.easeui.interfaces.TopContactClick;
import com.belsario.chat.android.easeui.model.ForwardEntity;
import com.belsario.chat.android.easeui.widget.EaseImageView;
import com.belsario.chat.android.utils.SpTools;

import java.util.List;

public class ForwardSelectedAdapter extends RecyclerView.Adapter<ForwardSelectedAdapter.ViewHolder> {
	private Context mContext;
	private List<ForwardEntity> mList;
	private float scale;
	private TopContactClick mClick;

	public ForwardSelectedAdapter(List<ForwardEntity> list, Context context, TopContactClick click){
		this.mList = list;
		this.mContext = context;
		this.mClick = click;
		scale = SpTools.getFloat(context,"appTextSize");
		// A stored -1 means unset; otherwise names are drawn at 14*scale sp.
		if (scale==-1){
			scale = 1;
		}
	}
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_selected_forward, parent, false);

		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		final ForwardEntity entity = mList.get(position);
		holder.tv_forward_selected_name.setTextSize(14*scale);
		holder.tv_forward_selected_name.setText(entity.getName());
		Glide.with(mContext)
				.load(entity.getHeader())
				.error(R.drawable.default_avatar)
				.into(holder.iv_forward_selected);
		// The captured position goes stale once earlier items are removed. Rows must be rebound
		// after a removal so that later rows report their new index.
		holder.tv_selected_remove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mClick.onTopItemClick(position);
			}
		});
	}

	@Override
	public int getItemCount() {
		return mList.size();
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		private EaseImageView iv_forward_selected;
		private TextView tv_forward_selected_name;
		private TextView tv_selected_remove;
		public ViewHolder(View itemView) {
			super(itemView);
			iv_forward_selected = (EaseImageView)itemView.findViewById(R.id.iv_forward_selected);
			tv_forward_selected_name = (TextView)itemView.findViewById(R.id.tv_forward_selected_name);
			tv_selected_remove = (TextView)itemView.findViewById(R.id.tv_selected_remove);
		}
	}
}
