/*
 * Shows only each UserEntity's avatar, in a layout whose id the caller passes in. That layout must
 * contain an EaseImageView with the id iv_group_user.
 */
package com.belsario.chat.android.easeui.adapter;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belsario.chat.R;
import com.belsario.chat.android.easeui.modules.contact.model.UserEntity;
import com.belsario.chat.android.easeui.widget.EaseImageView;

import java.util.List;

public class GroupTopAdapter extends BaseQuickAdapter<UserEntity, BaseViewHolder> {


    public GroupTopAdapter(int id, List<UserEntity> datas) {
        super(id, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, final UserEntity entity) {
        // The view is looked up on every convert call, and the cast fails if the layout's view is
        // of another type.
        EaseImageView view = (EaseImageView)helper.itemView.findViewById(R.id.iv_group_user);
        Glide.with(mContext).load(entity.getAvatar())
                .error(R.drawable.default_avatar)
                .into(view);
    }
}
