/*
 * Lists the organization entries already chosen, departments and persons, each with a way to
 * remove it, and reports removals to an AdapterOrganizationRemoveInterface. The view type comes
 * from the bean's count. onCreateDefViewHolder picks the result layout for that type, and convert
 * hands the row to its holder's setData. Removal callbacks carry the row's type, name, fid and
 * data index. The index is the layout position minus the header rows, read at click time.
 */
package com.belsario.chat.android.easeui.modules.contact.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belsario.chat.R;
import com.belsario.chat.android.easeui.interfaces.AdapterOrganizationRemoveInterface;
import com.belsario.chat.android.easeui.modules.contact.model.AdressCompanyListBean;
import com.belsario.chat.android.easeui.widget.EaseImageView;

import java.util.List;

public class OrganizationResultAdapter extends BaseQuickAdapter<AdressCompanyListBean, BaseViewHolder> {

    private final int TYPE_BUMEN = 0;
    private final int TYPE_PERSON = 1;
    /**
     * The btn_remove handler checks this for null. The person-holder row click calls it directly,
     * so it must be set through setAdapterRemoveListener before such a row is tapped.
     */
    private AdapterOrganizationRemoveInterface mAdapterOrganizationInterface;

    public OrganizationResultAdapter(List<AdressCompanyListBean> data) {
        super(data);
    }

    public void setAdapterRemoveListener(AdapterOrganizationRemoveInterface mAdapterOrganizationInterface) {
        this.mAdapterOrganizationInterface = mAdapterOrganizationInterface;
    }

    @Override
    protected int getDefItemViewType(int position) {
        AdressCompanyListBean item = mData.get(position);
        // Count 0 means department and 1 means person; any other count falls back to the
        // department type.
        if(item.getCount() == 0){
            return TYPE_BUMEN;
        }else if(item.getCount() == 1){
            return TYPE_PERSON;
        }
        return TYPE_BUMEN;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Both types are built as BumenViewHolder and differ only in layout: item_bumen_result or
        // item_bumen_person_result. Any other type gets the department layout.
        if(viewType == TYPE_BUMEN){
            return new BumenViewHolder(getItemView(R.layout.item_bumen_result, parent));
        }else if(viewType == TYPE_PERSON){
            return new BumenViewHolder(getItemView(R.layout.item_bumen_person_result, parent));
        }
        return new BumenViewHolder(getItemView(R.layout.item_bumen_result, parent));
    }

    @Override
    protected void convert(BaseViewHolder holder, AdressCompanyListBean bean) {
        // Dispatches by holder class; a holder of neither class is left unbound.
        if (holder instanceof BumenViewHolder) {
            ((BumenViewHolder) holder).setData(holder, bean);
        } else if (holder instanceof BumenPersonViewHolder) {
            ((BumenPersonViewHolder) holder).setData(holder, bean);
        }
    }

    class BumenViewHolder extends BaseViewHolder {
        public BumenViewHolder(View view) {
            super(view);
        }

        /**
         * Binds no checkbox; it only shows the entry and wires its remove button.
         */
        public void setData(BaseViewHolder holder, AdressCompanyListBean bean) {
            TextView tvName = holder.getView(R.id.tv_name);
            // A bmNumber of -1 gives a row with an avatar and a friend tag; any other value is
            // appended to the name.
            if(bean.getBmNumber() == -1){
                tvName.setText(bean.getName());
                EaseImageView ivHead = holder.getView(R.id.iv_head);
                // An empty avatar loads the default drawable directly; a non-empty one falls back
                // to it only on a load error.
                if(TextUtils.isEmpty(bean.getAvatar())){
                    Glide.with(mContext).load(R.drawable.default_avatar).into(ivHead);
                }else {
                    Glide.with(mContext).load(bean.getAvatar()).error(R.drawable.default_avatar).into(ivHead);
                }
                TextView tvIsFriend = holder.getView(R.id.tv_is_friend);
                if (bean.isFriend()) {
                    tvIsFriend.setVisibility(View.VISIBLE);
                }else {
                    // INVISIBLE keeps the tag's space in the layout.
                    tvIsFriend.setVisibility(View.INVISIBLE);
                }
            }else {
                // For example, "Sales" with bmNumber 12 shows as "Sales(12)".
                tvName.setText(bean.getName()+"("+bean.getBmNumber()+")");
            }

            // Only this button triggers removal, not the whole row.
            View btn_remove = holder.getView(R.id.btn_remove);
            btn_remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With one header, a row at layout position 2 reports data index 1.
                    int position = getLayoutPosition() - getHeaderLayoutCount();
                    // The holder's view type is 0 or 1 from getDefItemViewType, so the listener
                    // learns what kind of entry is being removed.
                    int viewType = getItemViewType();
                    if (mAdapterOrganizationInterface != null) {
                        mAdapterOrganizationInterface.onItemViewRemoveClick(viewType,
                                bean.getName(), bean.getFid(), position);
                    }
                }
            });

        }
    }

    class BumenPersonViewHolder extends BaseViewHolder {
        public BumenPersonViewHolder(View view) {
            super(view);
        }

        /**
         * Binds a person row with its avatar, friend tag and checkbox state, and makes the whole
         * row the removal trigger.
         */
        public void setData(BaseViewHolder holder, AdressCompanyListBean bean) {
            TextView tvName = holder.getView(R.id.tv_name);
            tvName.setText(bean.getName());
            EaseImageView ivHead = holder.getView(R.id.iv_head);
            // The avatar goes to Glide without an empty check; the default drawable is shown if
            // loading fails.
            Glide.with(mContext).load(bean.getAvatar()).error(R.drawable.default_avatar).into(ivHead);
            TextView tvIsFriend = holder.getView(R.id.tv_is_friend);
            CheckBox cbBumen = holder.getView(R.id.cb_bumen);
            boolean selected = bean.isSelected();
            // Set both ways on every bind because holders are reused.
            if(selected){
                cbBumen.setChecked(true);
            }else {
                cbBumen.setChecked(false);
            }

            if (bean.isFriend()) {
                tvIsFriend.setVisibility(View.VISIBLE);
            }else {
                tvIsFriend.setVisibility(View.INVISIBLE);
            }

            // A tap anywhere on the row reports removal, always with TYPE_PERSON.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mAdapterOrganizationInterface.onItemViewRemoveClick(TYPE_PERSON,
                            bean.getName(), bean.getFid(), getLayoutPosition() - getHeaderLayoutCount());
                }
            });
        }
    }
}
