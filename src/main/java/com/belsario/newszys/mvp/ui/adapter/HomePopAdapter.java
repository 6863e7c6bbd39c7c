/*
 * Binds HomeEntity entries to item_home_pop rows, each showing the getDhmc text and an icon loaded
 * from getTbdz. A row tap is passed to the listener given to the constructor as the row's
 * position.
 */
package com.belsario.newszys.mvp.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belsario.newszys.R;
import com.belsario.newszys.mvp.model.entity.HomeEntity;
import com.belsario.newszys.utils.imp.ItemCommonClickListener;

import java.util.List;

public class HomePopAdapter extends BaseQuickAdapter<HomeEntity,BaseViewHolder> {

    /**
     * Called on every row tap; a null listener would throw on the first tap.
     */
    private ItemCommonClickListener listener;

    public HomePopAdapter(List<HomeEntity> data,ItemCommonClickListener listener) {
        super(R.layout.item_home_pop, data);
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeEntity item) {
        // The image below falls back to the same default drawable while loading and on failure,
        // and disk caching keeps the decoded resource rather than the source data.
        helper.setText(R.id.tv_item_pop, item.getDhmc());
        // 加载图片
        Glide.with(helper.itemView.getContext())
                .load(item.getTbdz())
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.school_default)
                        .error(R.mipmap.school_default)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .into((ImageView) helper.getView(R.id.iv_item_pop));
        // A new listener is set on each bind, replacing the old one on the recycled view;
        // getAdapterPosition is read at tap time, so it gives the current position or
        // RecyclerView.NO_POSITION (-1) while the row is being removed.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemCommonClick(helper.getAdapterPosition());
            }
        });
    }
}
