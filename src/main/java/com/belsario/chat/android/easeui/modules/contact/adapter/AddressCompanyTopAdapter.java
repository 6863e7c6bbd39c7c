/*
 * Shows each AdressCompanyListBean as a name in tv_name and tints the text by the bean's count: a
 * count of 0 renders black and a count of 1 renders in the c_4d7cfe color.
 */
package com.belsario.chat.android.easeui.modules.contact.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belsario.chat.R;
import com.belsario.chat.android.easeui.modules.contact.model.AdressCompanyListBean;

import java.util.List;

public class AddressCompanyTopAdapter extends BaseQuickAdapter<AdressCompanyListBean, BaseViewHolder> {
    public AddressCompanyTopAdapter(int layoutResId, List<AdressCompanyListBean> data) {
        super(layoutResId, data);
    }
    @Override
    protected void convert(BaseViewHolder holder, AdressCompanyListBean data) {
        holder.setText(R.id.tv_name,data.getName());
        // A count other than 0 or 1 sets no color, so the text keeps the color its view already
        // has.
        if(data.getCount() == 0){
            holder.setTextColor(R.id.tv_name,mContext.getResources().getColor(R.color.black));
        }else if(data.getCount() == 1){
            holder.setTextColor(R.id.tv_name,mContext.getResources().getColor(R.color.c_4d7cfe));
        }
    }
}
