/*
 * Binds a list of AdressCompanyListBean search results into RecyclerView rows of two kinds,
 * department and person. getDefItemViewType picks a view type from each bean's count,
 * onCreateDefViewHolder inflates the matching layout, and convert passes the holder and bean to
 * that holder's setData. Two values set by the host are read by every holder: the search key from
 * setSearchKeys, used to colour the first match in person rows, and the listener from
 * setAdapterCustomListener, which row clicks report to with a type, name, fid and data-list
 * position.
 */
package com.belsario.chat.android.easeui.modules.contact.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belsario.chat.R;
import com.belsario.chat.android.easeui.interfaces.AdapterOrganizationInterface;
import com.belsario.chat.android.easeui.modules.contact.model.AdressCompanyListBean;
import com.belsario.chat.android.easeui.widget.EaseImageView;

import java.util.List;

public class OrganizationSearchAdapter extends BaseQuickAdapter<AdressCompanyListBean, BaseViewHolder> {

    /**
     * Receives every row click; set it before rows can be tapped.
     */
    private AdapterOrganizationInterface mAdapterOrganizationInterface;

    /**
     * Matched against person names and bmmc text while binding; it must be non-null before any
     * person row binds, because contains and indexOf are called on it.
     */
    private String mSearchKeys;

    /**
     * These codes equal the count values 0 and 1 that getDefItemViewType reads, and they are also
     * passed to the listener as the click type.
     */
    private final int TYPE_BUMEN = 0;
    private final int TYPE_PERSON = 1;

    public OrganizationSearchAdapter(List<AdressCompanyListBean> chatUsers) {
        super(chatUsers);
    }

    public void setAdapterCustomListener(AdapterOrganizationInterface adapterOrganizationInterface) {
        this.mAdapterOrganizationInterface = adapterOrganizationInterface;
    }

    public void setSearchKeys(String searchKeys) {
        this.mSearchKeys = searchKeys;
    }

    /**
     * Count 0 gives the department type and count 1 the person type; any other count, such as 2 or
     * -1, falls back to the department type.
     */
    @Override
    protected int getDefItemViewType(int position) {
        AdressCompanyListBean info = mData.get(position);
        if (info.getCount() == 0) {
            return TYPE_BUMEN;
        } else if (info.getCount() == 1) {
            return TYPE_PERSON;
        }
        return TYPE_BUMEN;
    }

    /**
     * Both view types build a BumenViewHolder and differ only in the inflated layout, so
     * person-type rows also bind through BumenViewHolder.setData.
     */
    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_BUMEN) {
            return new BumenViewHolder(getItemView(R.layout.item_company_bumen, parent));
        } else if (viewType == TYPE_PERSON) {
            return new BumenViewHolder(getItemView(R.layout.item_bumen_person_search, parent));
        }
        return new BumenViewHolder(getItemView(R.layout.item_company_bumen, parent));
    }

    /**
     * Neither holder class extends the other, so at most one branch runs; a holder of any other
     * class is left unbound.
     */
    @Override
    protected void convert(BaseViewHolder holder, AdressCompanyListBean info) {
        if (holder instanceof BumenViewHolder){
            BumenViewHolder companyViewHolder = (BumenViewHolder) holder;
            companyViewHolder.setData(holder, info);
        }else if (holder instanceof BumenPersonViewHolder){
            BumenPersonViewHolder groupViewHolder = (BumenPersonViewHolder) holder;
            groupViewHolder.setData(holder, info);
        }
    }
    
    
    /**
     * Binds name, avatar, check box and friend label, and reports clicks with the fixed type 1.
     */
    class BumenPersonViewHolder extends BaseViewHolder {

        public BumenPersonViewHolder(View itemView) {
            super(itemView);
        }

        public void setData(final BaseViewHolder holder, final AdressCompanyListBean info) {
            TextView tvName = holder.getView(R.id.tv_name);
            tvName.setText(info.getName());
            EaseImageView imageView = holder.getView(R.id.iv_head);
            
            RequestBuilder<Drawable> builder = Glide.with(mContext).load(info.getAvatar()).error(R.drawable.default_avatar);
            builder.into(imageView);
            TextView tvIsFriend = holder.getView(R.id.tv_is_friend);
            CheckBox cb = holder.getView(R.id.cb_bumen);
            // The check box is set on both paths because a recycled row keeps the previous row's
            // state.
            if (info.isSelected()) {
                cb.setChecked(true);
            } else {
                cb.setChecked(false);
            }
            
            // INVISIBLE rather than GONE keeps the label's space, so the row layout does not
            // shift.
            if (info.isFriend()){
                tvIsFriend.setVisibility(View.VISIBLE);
            }else {
                tvIsFriend.setVisibility(View.INVISIBLE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Subtracting the header count turns the layout position into a data-list
                    // index, e.g. position 3 with one header gives 2.
                    mAdapterOrganizationInterface.onItemViewLeftClick(
                            1, info.getName(), info.getFid(), getLayoutPosition() - getHeaderLayoutCount(),info.getAvatar());
                }
            });
        }

    }
    
    class BumenViewHolder extends BaseViewHolder {

        public BumenViewHolder(View itemView) {
            super(itemView);
        }

        public void setData(final BaseViewHolder holder, final AdressCompanyListBean info) {
            TextView tvName = holder.getView(R.id.tv_name);
            CheckBox cb = holder.getView(R.id.cb_bumen);
            TextView bmmc = holder.getView(R.id.tv_zz_in);
            
            if (info.isSelected()) {
                cb.setChecked(true);
            } else {
                cb.setChecked(false);
            }
            
            // bmNumber -1 marks a person row. Any other value, including 0 for a bean whose
            // bmNumber was never set, is shown as a department, e.g. name Sales with bmNumber 12
            // gives Sales(12).
            if (info.getBmNumber()!=-1){//部门
                tvName.setText(info.getName()+"("+info.getBmNumber()+")");
                RelativeLayout rlRightNext = holder.getView(R.id.rl_right_next);
                // Only department rows get this handler; it reports type 0 and no avatar.
                rlRightNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAdapterOrganizationInterface.onItemViewRightClick(
                                0, info.getName(), info.getFid(), getLayoutPosition() - getHeaderLayoutCount());
                    }
                });
            }else {//人员
                // Colours the first occurrence of the key blue. For name "Lee Ann" and key "Ann",
                // indexOf gives 4 and the span covers 4 to 7.
                if (info.getName().contains(mSearchKeys)){
                    String name = info.getName();
                    SpannableString styledText = new SpannableString(name);
                    int keyWarldIndex = name.indexOf(mSearchKeys);
                    int keyWarldIndexEnd = keyWarldIndex + mSearchKeys.length();

                    styledText.setSpan(new ForegroundColorSpan(Color.BLUE), keyWarldIndex, keyWarldIndexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvName.setText(styledText);
                }else {
                    tvName.setText(info.getName());
                }
                // Same highlighting for the bmmc text, which must be non-null here.
                if (info.getBmmc().contains(mSearchKeys)){
                    String name = info.getBmmc();
                    SpannableString styledText = new SpannableString(name);
                    int keyWarldIndex = name.indexOf(mSearchKeys);
                    int keyWarldIndexEnd = keyWarldIndex + mSearchKeys.length();

                    styledText.setSpan(new ForegroundColorSpan(Color.BLUE), keyWarldIndex, keyWarldIndexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    bmmc.setText(styledText);
                }else {
                    bmmc.setText(info.getBmmc());
                }
                
                EaseImageView imageView = holder.getView(R.id.iv_head);
                
                // A null or empty avatar loads default_avatar directly; otherwise the URL loads
                // with default_avatar as the error image.
                if (info.getAvatar()!=null && !info.getAvatar().isEmpty()){
                    RequestBuilder<Drawable> builder = Glide.with(mContext).load(info.getAvatar()).error(R.drawable.default_avatar);
                    builder.into(imageView);
                }else {
                    Glide.with(mContext).load(R.drawable.default_avatar).into(imageView);
                }
                
                TextView tvIsFriend = holder.getView(R.id.tv_is_friend);
                if (info.isFriend()){
                    tvIsFriend.setVisibility(View.VISIBLE);
                }else {
                    tvIsFriend.setVisibility(View.INVISIBLE);
                }
            }
            

            // Type comes from getItemViewType, so it is 0 or 1 per the count mapping; the call is
            // skipped when no listener is set.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int poasition = getLayoutPosition() - getHeaderLayoutCount();
                    int type = getItemViewType();
                    if (mAdapterOrganizationInterface != null) {
                        mAdapterOrganizationInterface.onItemViewLeftClick(
                                type, info.getName(), info.getFid(), poasition,info.getAvatar());
                    }
                }
            });
        }

    }
}
