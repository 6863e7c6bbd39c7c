/*
 * Lists friend requests in swipeable SlideLayout rows, each with an avatar, a name and a status
 * area that depends on the request's content status. Taps are split across three callbacks: the
 * row body goes to TopContactClick, the agree and refuse buttons go to AdapterViewClickListener
 * along with the tapped view, and the slide-out delete goes to DeleteClickListener before the
 * adapter drops the entry itself. The name's text size is scaled once per holder from the
 * "appTextSize" preference read in the constructor.
 */
package com.belsario.chat.android.easeui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belsario.chat.R;
import com.belsario.chat.android.easeui.interfaces.AdapterViewClickListener;
import com.belsario.chat.android.easeui.interfaces.DeleteClickListener;
import com.belsario.chat.android.easeui.interfaces.MyOnStateChangeListener;
import com.belsario.chat.android.easeui.interfaces.TopContactClick;
import com.belsario.chat.android.easeui.modules.contact.SlideLayout;
import com.belsario.chat.android.easeui.modules.contact.model.NewFriendEntity;
import com.belsario.chat.android.easeui.widget.EaseImageView;
import com.belsario.chat.android.utils.SpTools;

import java.util.List;

public class NewFriendAdapter extends RecyclerView.Adapter<NewFriendAdapter.ViewHolder> {

    private List<NewFriendEntity> friendEntityList;
    private DeleteClickListener mDeleteClickListener;
    private Context mContext;
    private TopContactClick mClickListener;
    private AdapterViewClickListener mViewClicker;
    /**
     * ViewHolder reads this in its own constructor, so it must be set before any holder is built;
     * the adapter constructor assigns it from the preference.
     */
    private float scale = 1;

    public NewFriendAdapter(List<NewFriendEntity> mList, Context mContext, DeleteClickListener mDeleteClickListener,
                            TopContactClick mClickListener, AdapterViewClickListener mViewClicker) {
        this.friendEntityList = mList;
        this.mDeleteClickListener = mDeleteClickListener;
        this.mContext = mContext;
        this.mClickListener = mClickListener;
        this.mViewClicker = mViewClicker;
        //文字大小
        scale = SpTools.getFloat(mContext, "appTextSize");
        // Only an exact -1 falls back to 1; other negative values are kept as the scale.
        if ((scale == -1)) {
            scale = 1;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_new_friend, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        NewFriendEntity newFriendEntity = friendEntityList.get(position);
        // The default avatar replaces an image that fails to load.
        Glide.with(mContext).load(newFriendEntity.getAvatar()).error(R.drawable.default_avatar).into(holder.iv_new_friend);
        String contentstatus = newFriendEntity.getContentstatus();
        // Status "1" shows the fixed label "已同意" (agreed) and status "2" shows "已拒绝" (refused);
        // both hide the two buttons. Any other value, including null, hides the label and shows
        // only the agree button.
        if ("1".equals(contentstatus)) {
            holder.tv_agree_refuse.setVisibility(View.VISIBLE);
            holder.tv_agree_refuse.setText("已同意");
            holder.tv_agree.setVisibility(View.GONE);
            holder.tv_refuse.setVisibility(View.GONE);
        } else if ("2".equals(contentstatus)) {
            holder.tv_agree_refuse.setVisibility(View.VISIBLE);
            holder.tv_agree_refuse.setText("已拒绝");
            holder.tv_agree.setVisibility(View.GONE);
            holder.tv_refuse.setVisibility(View.GONE);
        } else {
            holder.tv_agree_refuse.setVisibility(View.GONE);
            holder.tv_agree.setVisibility(View.VISIBLE);
            holder.tv_refuse.setVisibility(View.GONE);
        }

        holder.tv_new_friend.setText(newFriendEntity.getXm());
        holder.rl_slide_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mClickListener.onTopItemClick(position);
            }
        });
        holder.tv_slide_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order matters. The callback receives the position and -1 while the entry is
                // still in the list, then the menu closes, then the entry is removed by reference.
                // notifyDataSetChanged then rebinds every row, which refreshes the positions
                // captured by the remaining rows' listeners.
                mDeleteClickListener.onDeleteItemClick(position, -1);
                ((SlideLayout) view.getParent()).closeMenu();
                friendEntityList.remove(newFriendEntity);
                notifyDataSetChanged();
            }
        });
        holder.tv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Agree and refuse share one callback, and the receiver tells them apart by the
                // view passed in.
                mViewClicker.onItemViewClick(view, position);
            }
        });
        holder.tv_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewClicker.onItemViewClick(view, position);
            }
        });
        ((SlideLayout) holder.itemView).setOnStateChangeListener(new MyOnStateChangeListener());
    }

    @Override
    public int getItemCount() {
        return friendEntityList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_new_friend;
        private TextView tv_slide_delete;
        private TextView tv_agree;
        private TextView tv_refuse;
        private EaseImageView iv_new_friend;
        private RelativeLayout rl_slide_content;
        private TextView tv_agree_refuse;

        public ViewHolder(View itemView) {
            super(itemView);
            rl_slide_content = itemView.findViewById(R.id.rl_slide_content);
            tv_new_friend = itemView.findViewById(R.id.tv_new_friend);
            tv_slide_delete = itemView.findViewById(R.id.tv_slide_delete);
            tv_refuse = itemView.findViewById(R.id.tv_refuse);
            tv_agree = itemView.findViewById(R.id.tv_agree);
            tv_agree_refuse = itemView.findViewById(R.id.tv_agree_refuse);
            iv_new_friend = itemView.findViewById(R.id.iv_new_friend);
            // The scale is applied here rather than in onBindViewHolder, so it stays fixed for the
            // holder's lifetime; a scale of 1.25 gives 20 sp.
            tv_new_friend.setTextSize(16 * scale);
        }
    }
}
