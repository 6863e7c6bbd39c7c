/*
 * Lists SchoolEntity items as rows with a name and a round logo. The name size is the 16 base size
 * times a user text scale read from SpTools at construction, and the logo comes through Glide with
 * a default image for loading and errors.
 */
package com.belsario.newszys.mvp.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belsario.chat.android.utils.SpTools;
import com.belsario.newszys.R;
import com.belsario.newszys.mvp.model.entity.SchoolEntity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class SchoolAdapter extends BaseQuickAdapter<SchoolEntity,BaseViewHolder> {

    /**
     * Multiplier for the 16 base text size, fixed for the life of this adapter.
     */
    private float scale;

    public SchoolAdapter(List<SchoolEntity> data, Context context) {
        super(R.layout.item_school, data);
        // Scale is read once here, so a size change made while this adapter lives is not seen
        // until it is rebuilt.
        scale = SpTools.getFloat(context, "appTextSize");
        // A stored -1 is taken to mean no setting, which gives the normal 1.0 scale.
        if (scale == -1) {
            scale = 1.0f;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, SchoolEntity item) {
        TextView textView = helper.getView(R.id.tv_school_name);
        // setTextSize(float) uses sp, so a scale of 1.25 gives 16 * 1.25 = 20sp.
        textView.setTextSize(16 * scale);
        helper.setText(R.id.tv_school_name, item.getName());
        // The school_default mipmap is shown while loading and if the URL fails, and RESOURCE disk
        // caching stores the decoded image.
        Glide.with(helper.itemView.getContext())
                .load(item.getLogoUrl())
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.school_default)
                        .error(R.mipmap.school_default)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .into((CircleImageView) helper.getView(R.id.iv_school_img));
    }
}
