/*
 * Binds each AssistantEntity in a list to an item_assistant row, showing its send time, receiver
 * count and names, and a body chosen by the format code: a file name, a remote image scaled to a
 * fixed height, or text with smileys. One Gson instance parses the JSON stored in receiver ids and
 * content. A tap on the resend view goes to the AdapterViewClickListener and a tap on the row
 * container goes to the TopContactClick, each with the bound position. Image loads are tied to
 * their holder through a view tag, so a recycled row ignores late results.
 */
package com.belsario.chat.android.easeui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belsario.chat.R;
import com.belsario.chat.android.easeui.interfaces.AdapterViewClickListener;
import com.belsario.chat.android.easeui.interfaces.TopContactClick;
import com.belsario.chat.android.easeui.model.AssistantEntity;
import com.belsario.chat.android.easeui.modules.chat.model.FileEntity;
import com.belsario.chat.android.easeui.utils.EaseSmileUtils;
import com.belsario.chat.android.easeui.utils.ScreenUtil;

import java.lang.reflect.Type;
import java.util.List;

/**
 * @description: 小助手适配器
 **/
public class AssistantAdapter extends RecyclerView.Adapter<AssistantAdapter.ViewHolder> {

    /**
     * Backing list; it may be null, in which case getItemCount reports zero rows.
     */
    private List<AssistantEntity> mList;
    private Context mContext;
    private TopContactClick mTopContactClick;
    private AdapterViewClickListener mReSendListener;
    /**
     * Created once in the constructor and reused by every bind to parse receiver ids and file
     * content.
     */
    private Gson mGson;

    public AssistantAdapter(List<AssistantEntity> entityList, Context mContext, TopContactClick mTopContactClick, AdapterViewClickListener mReSendListener) {
        this.mList = entityList;
        this.mContext = mContext;
        this.mTopContactClick = mTopContactClick;
        this.mReSendListener = mReSendListener;
        mGson = new Gson();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_assistant, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        AssistantEntity assistantEntity = mList.get(position);

        holder.tv_top_time.setText(assistantEntity.getSendDateTime());
        // Clearing the tag first means an image load started by an earlier bind of this recycled
        // holder fails its tag check and drops its bitmap, whatever format this row has.
        holder.iv_assistant_content.setTag(null);
        String receiverId = assistantEntity.getReceiverIds();
        Type type = new TypeToken<List<String>>() {
        }.getType();
        // Receiver ids are stored as a JSON array of strings, so an array of three ids shows 3
        // before the receiver suffix; a null id string makes Gson return null, which leaves the
        // count blank.
        List<String> receiverList = mGson.fromJson(receiverId, type);
        if (receiverList != null) {
            holder.tv_tip_receiver_num.setText(receiverList.size() + "位接收者");
        } else {
            holder.tv_tip_receiver_num.setText("");
        }

        holder.tv_tip_receiver_name.setText(assistantEntity.getReceiverNames());

        String formatStr = assistantEntity.getFormat();
        String contentStr = assistantEntity.getContent();
        // Format codes are compared as strings, so a null or unknown format falls through to the
        // text branch.
        if ("5".equals(formatStr)) {
            //在线文件类型格式
            holder.tv_assistant_content.setVisibility(View.VISIBLE);
            holder.iv_assistant_content.setVisibility(View.GONE);
            // Content holds a JSON FileEntity whose file name is shown as the row's text.
            FileEntity fileEntity = mGson.fromJson(contentStr, FileEntity.class);
            //文件名称
            if (fileEntity != null) {
                holder.tv_assistant_content.setText(fileEntity.getFileName());
            }
        } else if ("4".equals(formatStr)) {
            //图片类型格式
            holder.tv_assistant_content.setVisibility(View.GONE);
            holder.iv_assistant_content.setVisibility(View.VISIBLE);
            FileEntity fileEntity = mGson.fromJson(contentStr, FileEntity.class);
            if (fileEntity != null) {
                //加载图片地址 要先获取到图片的宽度，在设置
                final Object loadTag = new Object();
                holder.iv_assistant_content.setTag(loadTag);
                // Memory and disk caches are both bypassed, so every bind fetches the image again;
                // a half-size thumbnail is requested alongside the full image.
                Glide.with(mContext).asBitmap()
                        .thumbnail(0.5f)
                        .dontAnimate()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .load(fileEntity.getFileUrl())
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> transition) {
                                if (holder.iv_assistant_content.getTag() != loadTag) {
                                    return;
                                }
                                int bitmapWidth = resource.getWidth();
                                int bitmapHeight = resource.getHeight();
                                double chatItemWidth = ScreenUtil.dp2px(mContext, 100);
                                ViewGroup.LayoutParams layoutParams = holder.iv_assistant_content.getLayoutParams();
                                // Height is fixed at 100dp and width keeps the bitmap's aspect
                                // ratio: if 100dp is 300 px, a 400x200 bitmap gets width 600 and
                                // height 300.
                                layoutParams.width = (int) (bitmapWidth * chatItemWidth / bitmapHeight);
                                layoutParams.height = (int) chatItemWidth;
                                // The bitmap is set 10 ms later, after the new size has been
                                // applied; the tag is checked again because the holder can be
                                // rebound during that delay.
                                holder.iv_assistant_content.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (holder.iv_assistant_content.getTag() != loadTag) {
                                            return;
                                        }
                                        holder.iv_assistant_content.setImageBitmap(resource);
                                    }
                                }, 10);
                            }
                        });
            }
        } else {
            //文本类型格式
            Spannable span = EaseSmileUtils.getSmiledTextBig(mContext, contentStr);
            // Text branch: the image view is hidden so an image from a recycled holder does not
            // show.
            holder.tv_assistant_content.setVisibility(View.VISIBLE);
            holder.iv_assistant_content.setVisibility(View.GONE);
            // The span built by EaseSmileUtils is set with the SPANNABLE buffer type.
            holder.tv_assistant_content.setText(span, TextView.BufferType.SPANNABLE);
        }

        // Listeners are replaced on every bind and carry the position captured at bind time, not
        // one looked up at click time.
        holder.tv_assistant_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mReSendListener.onItemViewClick(view, position);
            }
        });

        holder.rl_container_ass_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTopContactClick.onTopItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Looks up each child view of item_assistant once, so every bind reuses the same references.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_top_time;
        private TextView tv_tip_receiver_num;
        private TextView tv_tip_receiver_name;
        private TextView tv_assistant_content;
        private ImageView iv_assistant_content;
        private TextView tv_assistant_again;
        private RelativeLayout rl_container_ass_item;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_top_time = itemView.findViewById(R.id.tv_top_time);
            tv_tip_receiver_num = itemView.findViewById(R.id.tv_tip_receiver_num);
            tv_tip_receiver_name = itemView.findViewById(R.id.tv_tip_receiver_name);
            tv_assistant_content = itemView.findViewById(R.id.tv_assistant_content);
            iv_assistant_content = itemView.findViewById(R.id.iv_assistant_content);
            tv_assistant_again = itemView.findViewById(R.id.tv_assistant_again);
            rl_container_ass_item = itemView.findViewById(R.id.rl_container_ass_item);
        }
    }

}
