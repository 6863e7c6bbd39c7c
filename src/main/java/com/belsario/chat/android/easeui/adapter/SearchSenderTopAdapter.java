/*
 * Binds UserEntity items in a BaseQuickAdapter list. Each row shows the entity's avatar, falling
 * back to default_avatar if loading fails, and its getXm text.
 */
package com.belsario.chat.android.easeui.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belsario.chat.R;
import com.belsario.chat.android.easeui.modules.contact.model.UserEntity;
import com.belsario.chat.android.easeui.widget.EaseImageView;

import java.util.List;

public class SearchSenderTopAdapter extends BaseQuickAdapter<UserEntity, BaseViewHolder> {


    public SearchSenderTopAdapter(int layoutResId, @Nullable List<UserEntity> data) {
        super(layoutResId, data);
    }

    /**
     * Called by BaseQuickAdapter for each row. It looks both views up on every call instead of
     * caching them, then loads the avatar and sets the name.
     */
    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, UserEntity item) {
        EaseImageView iv_group_user = baseViewHolder.itemView.findViewById(R.id.iv_group_user);
        Glide.with(mContext).load(item.getAvatar())
                .error(R.drawable.default_avatar)
                .into(iv_group_user);
        TextView tv_group_user_name = baseViewHolder.itemView.findViewById(R.id.tv_group_user_name);
        tv_group_user_name.setText(item.getXm());


    }
}
