/*
 * Lists organization entries in a RecyclerView as department or person rows, chosen by each bean's
 * count, and forwards taps to an AdapterOrganizationInterface. getDefItemViewType turns the count
 * into a view type, onCreateDefViewHolder inflates the matching layout, and convert fills the row
 * through the holder's setData. Click handlers work out the data index when the click happens, by
 * subtracting header rows from the layout position. They report the row's type, name and fid, plus
 * the avatar for left clicks. One listener, given through setAdapterCustomListener, serves every
 * row.
 */
package com.belsario.chat.android.easeui.modules.contact.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belsario.chat.R;
import com.belsario.chat.android.easeui.interfaces.AdapterOrganizationInterface;
import com.belsario.chat.android.easeui.modules.contact.model.AdressCompanyListBean;
import com.belsario.chat.android.easeui.widget.EaseImageView;

import java.util.List;

public class OrganizationAdapter extends BaseQuickAdapter<AdressCompanyListBean, BaseViewHolder> {

    /**
     * Read only when a click happens, so it can be set or replaced after rows are bound. Left
     * clicks on department-holder rows check it for null. The department arrow and the
     * person-holder click call it directly, so it must be set before those rows are tapped.
     */
    private AdapterOrganizationInterface mAdapterOrganizationInterface;
    /**
     * View-type id for department rows; it is also the type argument of every right click.
     */
    private final int TYPE_BUMEN = 0;
    /**
     * View-type id for person rows; left clicks on ordinary person rows report it as their
     * holder's view type.
     */
    private final int TYPE_PERSON = 1;

    public OrganizationAdapter(List<AdressCompanyListBean> data) {
        super(data);
    }

    public void setAdapterCustomListener(AdapterOrganizationInterface mAdapterOrganizationInterface) {
        this.mAdapterOrganizationInterface = mAdapterOrganizationInterface;
    }

    @Override
    protected int getDefItemViewType(int position) {
        AdressCompanyListBean item = mData.get(position);
        // Count 0 means department and 1 means person; any other count, for example 2, falls back
        // to type 0.
        if(item.getCount() == 0){
            return TYPE_BUMEN;
        }else if(item.getCount() == 1){
            return TYPE_PERSON;
        }
        return TYPE_BUMEN;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Both types are built as BumenViewHolder and differ only in the inflated layout:
        // item_company_bumen for departments, item_company_bumen_person for persons. An unknown
        // type gets the department layout.
        if(viewType == TYPE_BUMEN){
            return new BumenViewHolder(getItemView(R.layout.item_company_bumen, parent));
        }else if(viewType == TYPE_PERSON){
            return new BumenViewHolder(getItemView(R.layout.item_company_bumen_person, parent));
        }
        return new BumenViewHolder(getItemView(R.layout.item_company_bumen, parent));
    }

    @Override
    protected void convert(BaseViewHolder holder, AdressCompanyListBean bean) {
        // Dispatches by holder class so each holder binds its own views; a holder of neither class
        // is left unbound.
        if (holder instanceof BumenViewHolder){
            ((BumenViewHolder) holder).setData(holder, bean);
        }else if(holder instanceof BumenPersonViewHolder){
            ((BumenPersonViewHolder) holder).setData(holder, bean);
        }
    }

    /**
     * Binds rows of both layouts. Which widgets it fills depends on bmNumber, not on the view
     * type.
     */
    class BumenViewHolder extends BaseViewHolder {
        public BumenViewHolder(View view) {
            super(view);
        }

        public void setData(BaseViewHolder holder, AdressCompanyListBean bean) {
            TextView tvName = holder.getView(R.id.tv_name);
            CheckBox cbBumen = holder.getView(R.id.cb_bumen);

            // Sets the checkbox to both true and false on every bind, because reused holders would
            // otherwise keep the previous row's state.
            boolean selected = bean.isSelected();
            if(selected){
                cbBumen.setChecked(true);
            }else {
                cbBumen.setChecked(false);
            }

            boolean alwaysShow = bean.isAlwaysShow();
            // Always-shown entries stay checked even when the bean is not selected.
            if(alwaysShow){
                cbBumen.setChecked(true);
            }

            // A bmNumber of -1 gives a row with an avatar and a friend tag. Any other value is
            // shown as a number after the name and adds the right-hand arrow.
            if(bean.getBmNumber() == -1){
                tvName.setText(bean.getName());
                EaseImageView ivHead = holder.getView(R.id.iv_head);
                // An empty avatar loads the default drawable directly. A non-empty one uses the
                // default drawable only if loading fails.
                if(TextUtils.isEmpty(bean.getAvatar())){
                    Glide.with(mContext).load(R.drawable.default_avatar).into(ivHead);
                }else {
                    Glide.with(mContext).load(bean.getAvatar()).error(R.drawable.default_avatar).into(ivHead);
                }
                TextView tvIsFriend = holder.getView(R.id.tv_is_friend);
                if (bean.isFriend()) {
                    tvIsFriend.setVisibility(View.VISIBLE);
                }else {
                    // INVISIBLE, not GONE, keeps the tag's space in the layout.
                    tvIsFriend.setVisibility(View.INVISIBLE);
                }
            }else {
                // For example, the name "Sales" with bmNumber 12 shows as "Sales(12)".
                tvName.setText(bean.getName()+"("+bean.getBmNumber()+")");
                RelativeLayout rlRightNext = holder.getView(R.id.rl_right_next);
                rlRightNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                            // Reports the data index: with one header, a row at layout position 3
                            // gives index 2. The type here is always TYPE_BUMEN.
                            mAdapterOrganizationInterface.onItemViewRightClick(TYPE_BUMEN,
                                    bean.getName(), bean.getFid(), getLayoutPosition() - getHeaderLayoutCount());
                    }
                });
            }

            if (alwaysShow) {
                // Always-shown entries report the fixed type 100 instead of the view type
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read at click time, so it reflects moves made since the
                        // row was bound.
                        int position = getLayoutPosition() - getHeaderLayoutCount();
                        int viewType = getItemViewType();
                        if (mAdapterOrganizationInterface != null) {
                            mAdapterOrganizationInterface.onItemViewLeftClick(100,
                                    bean.getName(), bean.getFid(), position, bean.getAvatar());
                        }
                    }
                });
            } else {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = getLayoutPosition() - getHeaderLayoutCount();
                        // The holder's view type is 0 or 1 from getDefItemViewType, which lets the
                        // listener tell departments from people.
                        int viewType = getItemViewType();
                        if (mAdapterOrganizationInterface != null) {
                            mAdapterOrganizationInterface.onItemViewLeftClick(viewType,
                                    bean.getName(), bean.getFid(), position, bean.getAvatar());
                        }
                    }
                });
            }
        }
    }

    /**
     * Binds a person row with its avatar, friend tag and checkbox, and reports left clicks with
     * TYPE_PERSON.
     */
    class BumenPersonViewHolder extends BaseViewHolder {
        public BumenPersonViewHolder(View view) {
            super(view);
        }

        public void setData(BaseViewHolder holder, AdressCompanyListBean bean) {
            TextView tvName = holder.getView(R.id.tv_name);
            tvName.setText(bean.getName());
            EaseImageView ivHead = holder.getView(R.id.iv_head);
            // The avatar string goes to Glide without an empty check, with the default drawable as
            // the error image.
            Glide.with(mContext).load(bean.getAvatar()).error(R.drawable.default_avatar).into(ivHead);
            TextView tvIsFriend = holder.getView(R.id.tv_is_friend);
            CheckBox cbBumen = holder.getView(R.id.cb_bumen);
            boolean selected = bean.isSelected();
            // Reset on every bind because holders are reused.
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

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mAdapterOrganizationInterface.onItemViewLeftClick(TYPE_PERSON,
                            bean.getName(), bean.getFid(), getLayoutPosition() - getHeaderLayoutCount(), bean.getAvatar());
                }
            });
        }
    }
}
