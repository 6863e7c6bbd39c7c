/*
 * Lists CityBean entries as rows with an image loaded from getUrl and a name from getCity. In
 * multi-select mode each row also shows a checkbox that mirrors the bean's selected flag. The list
 * reference is swapped wholesale by the setters, and taps are forwarded by position to
 * TopContactClick. The caller therefore owns the selection state and must refresh the view after
 * any change.
 */
package com.belsario.chat.android.easeui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belsario.chat.R;
import com.belsario.chat.android.easeui.interfaces.TopContactClick;
import com.belsario.newszys.mvp.model.entity.CityBean;
import com.belsario.chat.android.easeui.widget.EaseImageView;

import java.util.List;

public class SheetAdapter extends RecyclerView.Adapter<SheetAdapter.ViewHolder> {

    private List<CityBean> mList;
    private Context mContext;
    private TopContactClick mClick;
    /**
     * True shows the per-row checkbox; false hides it.
     */
    private boolean mSelectedDoubleMode;

    /**
     * Takes effect only when rows are next bound, so the caller must refresh the list after
     * toggling.
     */
    public void setSelectedMode(boolean selectedMode) {
        this.mSelectedDoubleMode = selectedMode;
    }

    public SheetAdapter(List<CityBean> quickModels, Context mContext, TopContactClick click) {
        this.mList = quickModels;
        this.mContext = mContext;
        this.mClick = click;
    }

    /**
     * Only replaces the reference and does not notify the RecyclerView, so a notify call must
     * follow before the new rows appear.
     */
    public void setSearchList(List<CityBean> quickModels) {
        this.mList = quickModels;
    }

    /**
     * Identical in effect to setSearchList.
     */
    public void setOriginList(List<CityBean> quickModels) {
        this.mList = quickModels;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_forward_user, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        CityBean cityBean = mList.get(i);
        viewHolder.tv_forward_name.setText(cityBean.getCity());
        Glide.with(mContext).load(cityBean.getUrl())
                .error(R.drawable.default_avatar)
                .into(viewHolder.iv_forward_item);
        // The position passed on tap is the one captured at bind time.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mClick.onTopItemClick(i);
            }
        });
        // The checkbox is set in both branches because rows are recycled; skipping the unchecked
        // case would let a row keep a tick from the bean previously bound to it.
        if (mSelectedDoubleMode) {
            viewHolder.item_forward_checkbox.setVisibility(View.VISIBLE);
            if (cityBean.isSelected()) {
                viewHolder.item_forward_checkbox.setChecked(true);
            } else {
                viewHolder.item_forward_checkbox.setChecked(false);
            }
        } else {
            // GONE rather than INVISIBLE, so the hidden checkbox takes no space in the row.
            viewHolder.item_forward_checkbox.setVisibility(View.GONE);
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

        public ViewHolder(View view) {
            super(view);
            iv_forward_item = view.findViewById(R.id.iv_forward_item);
            tv_forward_name = view.findViewById(R.id.tv_forward_name);
            item_forward_checkbox = view.findViewById(R.id.item_forward_checkbox);
        }
    }

}
