/*
 * Shows one organization level as a single mixed list, choosing each row's layout by its count
 * field.
 */
package com.belsario.chat.android.easeui.modules.contact.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belsario.chat.R;
import com.belsario.chat.android.easeui.modules.contact.model.AdressCompanyListBean;

import java.util.List;

/**
 * The organization browser's list: departments (view type 0, "name(people)") then people (view
 * type 1, avatar, name and a tag for friends). Rows are tapped as whole items.
 */
public class AddressCompanyOrganizationAdapter extends BaseQuickAdapter<AdressCompanyListBean, BaseViewHolder> {

    private static final int TYPE_BUMEN = 0;
    private static final int TYPE_PERSON = 1;

    public AddressCompanyOrganizationAdapter(List<AdressCompanyListBean> data) {
        super(data);
    }

    @Override
    protected int getDefItemViewType(int position) {
        // People rows carry count 1 (and bmNumber -1); every other row is a department.
        return mData.get(position).getCount() == 1 ? TYPE_PERSON : TYPE_BUMEN;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Person rows inflate the layout that holds the avatar and friend-tag views that convert
        // fills.
        return new BaseViewHolder(getItemView(viewType == TYPE_PERSON
                ? R.layout.item_address_company_person : R.layout.item_address_company_bumen, parent));
    }

    @Override
    protected void convert(BaseViewHolder holder, AdressCompanyListBean bean) {
        // Uses the same test as the view type, so a department row returns before the avatar code;
        // a department named Finance with bmNumber 12 reads "Finance(12)".
        if (bean.getCount() != 1) {
            holder.setText(R.id.tv_name, bean.getName() + "(" + bean.getBmNumber() + ")");
            return;
        }
        holder.setText(R.id.tv_name, bean.getName());
        ImageView ivHead = holder.getView(R.id.iv_head);
        // An empty or null avatar loads the default picture directly; a URL that fails to load
        // falls back to it.
        if (TextUtils.isEmpty(bean.getAvatar())) {
            Glide.with(mContext).load(R.drawable.default_avatar).into(ivHead);
        } else {
            Glide.with(mContext).load(bean.getAvatar()).error(R.drawable.default_avatar).into(ivHead);
        }
        // INVISIBLE rather than GONE keeps the tag's space on rows of people who are not friends.
        holder.getView(R.id.tv_is_friend).setVisibility(bean.isFriend() ? View.VISIBLE : View.INVISIBLE);
    }
}
