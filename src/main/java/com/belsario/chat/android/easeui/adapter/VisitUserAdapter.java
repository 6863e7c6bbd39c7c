/*
 * Shows DigitalHistoryEntity records in a RecyclerView, filling four text views from getXm, getZw,
 * getDw and getFwsj and an avatar image. The avatar URL is built from a base string kept in shared
 * settings under UrlConstant.DIGITAL_KEY, followed by the entity's getTxdz value. Taps report the
 * row position to TopContactClick.
 */
package com.belsario.chat.android.easeui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belsario.chat.R;
import com.belsario.chat.android.constant.UrlConstant;
import com.belsario.chat.android.easeui.interfaces.TopContactClick;
import com.belsario.chat.android.easeui.model.DigitalHistoryEntity;
import com.belsario.chat.android.easeui.widget.EaseImageView;
import com.belsario.chat.android.utils.SpTools;

import java.util.List;

public class VisitUserAdapter extends RecyclerView.Adapter<VisitUserAdapter.ViewHolder> {

    private List<DigitalHistoryEntity> mDatas;
    private Context mContext;
    /**
     * Receives the position of a tapped row.
     */
    private TopContactClick mClickListener;

    public VisitUserAdapter(List<DigitalHistoryEntity> datas, Context context, TopContactClick clickListener) {
        mDatas = datas;
        mContext = context;
        mClickListener = clickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_visit, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // A null entry is skipped, so that row gets no text, image or click listener from this
        // bind.
        DigitalHistoryEntity entity = mDatas.get(i);
        if (entity != null) {
            viewHolder.tv_item_name.setText(entity.getXm());
            viewHolder.tv_item_job.setText(entity.getZw());
            viewHolder.tv_item_company.setText(entity.getDw());
            viewHolder.tv_item_time.setText(entity.getFwsj());
            // Plain concatenation: a base B and a path P give B immediately followed by P, so any
            // separator between them must already be part of one of the two values.
            String url = SpTools.getString(mContext, UrlConstant.DIGITAL_KEY) + entity.getTxdz();
            // If the image cannot be loaded, default_avatar is shown instead.
            Glide.with(mContext).load(url)
                    .error(R.drawable.default_avatar)
                    .into(viewHolder.eiv_item_avatar);
            // The listener is set only for non-null entries and reports the position captured at
            // bind time.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mClickListener.onTopItemClick(i);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count includes null entries, which occupy rows even though they are not bound.
        return mDatas.size();
    }


    /**
     * All five views are looked up once per holder and reused across binds.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        EaseImageView eiv_item_avatar;
        private TextView tv_item_name;
        private TextView tv_item_job;
        private TextView tv_item_company;
        private TextView tv_item_time;

        public ViewHolder(View itemView) {
            super(itemView);
            eiv_item_avatar = itemView.findViewById(R.id.eiv_item_avatar);
            tv_item_name = itemView.findViewById(R.id.tv_item_name);
            tv_item_job = itemView.findViewById(R.id.tv_item_job);
            tv_item_company = itemView.findViewById(R.id.tv_item_company);
            tv_item_time = itemView.findViewById(R.id.tv_item_time);
        }
    }
}
