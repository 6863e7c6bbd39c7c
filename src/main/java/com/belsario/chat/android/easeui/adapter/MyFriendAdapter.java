/*
 * Shows a list of CityBean rows, each with a name and an avatar, under an optional header view
 * that takes adapter position 0. getItemViewType, getItemCount and onBindViewHolder all read
 * mHeaderView, so when a header is set every data row sits one position lower and its data index
 * is the adapter position minus one. Row taps go to the OnFriendListClick passed in, and the
 * avatar size follows the stored "appTextSize" scale, which is read again on each bind.
 */
package com.belsario.chat.android.easeui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belsario.chat.R;
import com.belsario.chat.android.easeui.interfaces.OnFriendListClick;
import com.belsario.newszys.mvp.model.entity.CityBean;
import com.belsario.chat.android.easeui.utils.ScreenUtil;
import com.belsario.chat.android.easeui.widget.EaseImageView;
import com.belsario.chat.android.utils.SpTools;

import java.util.List;

public class MyFriendAdapter extends RecyclerView.Adapter<MyFriendAdapter.CViewHolder> {

    public final static int TYPE_HEADER = 0;
    public final static int TYPE_NORMAL = 1;
    protected List<CityBean> mDatas;
    protected Context mContext;
    private View mHeaderView;
    private OnFriendListClick mClick;
    /**
     * Read once in the constructor, but the row layout in onBindViewHolder reads the preference
     * again instead of using this field.
     */
    private float scale;

    public void setHeaderView(View headerView) {
        // A first header adds a row at position 0; a new one replaces the row there.
        boolean added = mHeaderView == null && headerView != null;
        mHeaderView = headerView;
        if (added) {
            notifyItemInserted(0);
        } else {
            notifyItemChanged(0);
        }
    }

    public MyFriendAdapter(Context mContext, List<CityBean> mDatas, OnFriendListClick mClick) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        this.mClick = mClick;
        //文字大小
        scale = SpTools.getFloat(mContext, "appTextSize");
        // Only an exact stored value of -1 falls back to a scale of 1.
        if (scale == -1) {
            scale = 1;
        }
    }

    public List<CityBean> getDatas() {
        return mDatas;
    }

    /**
     * Swaps the list without notifying RecyclerView, so the caller must call a notify method
     * afterwards. It returns this so calls can be chained.
     */
    public MyFriendAdapter setDatas(List<CityBean> datas) {
        this.mDatas = datas;
        return this;
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null) {
            return TYPE_NORMAL;
        }
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public CViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header holder wraps the one shared mHeaderView instead of inflating a row. Its
        // lookups for the row ids may find nothing, but binding returns early for the header, so
        // those fields are never used there.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new CViewHolder(mHeaderView);
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_friend, parent, false);
        TextView tvTitle = view.findViewById(R.id.tv_friend_name);
        return new CViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        // Header rows carry no data, so binding stops here.
        if (viewType != TYPE_NORMAL) {

            return;
        }
        float appTextSize = SpTools.getFloat(holder.itemView.getContext(), "appTextSize");
        // Here any negative stored scale falls back to 1, not only -1.
        if (appTextSize < 0) {
            appTextSize = 1;
        }
        // Copies the avatar's current size into new params with zero margins, then sets a square
        // side of 40 times the scale in dp. The product is cut to an int before ScreenUtil.dp2px,
        // so a scale of 1.25 gives 50.
        ViewGroup.MarginLayoutParams layoutParams=new ViewGroup.MarginLayoutParams(holder.iv_friend.getLayoutParams());
        layoutParams.setMargins(0,0,0,0);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(layoutParams);
        param.height = ScreenUtil.dp2px(holder.itemView.getContext(), (int) (40 * appTextSize));
        param.width = ScreenUtil.dp2px(holder.itemView.getContext(), (int) (40 * appTextSize));
        holder.iv_friend.setLayoutParams(param);

        // With a header set, adapter position 3 maps to mDatas.get(2); without one it maps to
        // mDatas.get(3).
        CityBean item = mDatas.get(mHeaderView == null ? position : position - 1);

        holder.tv_friend_name.setText(item.getCity());

        final String id = item.getId();
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the adapter position, which counts the header when one is set, together
                // with the item id captured at bind.
                mClick.onFriendItemClick(position, id);
            }
        });
        //获取头像
        String url = item.getUrl();

        // The default avatar shows while the image loads and also when the load fails.
        Glide.with(mContext).load(url).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).into(holder.iv_friend);
    }

    @Override
    public int getItemCount() {
        if (mHeaderView == null) {
            return mDatas.size();
        }
        // One extra row for the header.
        return mDatas.size() + 1;

    }


    class CViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_friend_name;
        private EaseImageView iv_friend;
        private View content;

        public CViewHolder(View itemView) {
            super(itemView);
            tv_friend_name = itemView.findViewById(R.id.tv_friend_name);
            iv_friend = itemView.findViewById(R.id.iv_friend);
            content = itemView.findViewById(R.id.content);
        }
    }
}
