/*
 * Renders a grid of emojicons from an ArrayAdapter list. The emojicon type given at construction
 * picks between the big-expression and regular row layouts. Each cell shows an optional name plus
 * an image taken from a delete marker, a drawable resource or a file path loaded with Glide.
 */
package com.belsario.chat.android.easeui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.belsario.chat.R;
import com.belsario.chat.android.easeui.domain.EaseEmojicon;

import java.util.List;

public class EmojiconGridAdapter extends ArrayAdapter<EaseEmojicon> {

    /**
     * Fixed per adapter, so every recycled view was inflated with the same layout and can be
     * reused without checking.
     */
    private EaseEmojicon.Type emojiconType;

    public EmojiconGridAdapter(Context context, int textViewResourceId, List<EaseEmojicon> objects, EaseEmojicon.Type emojiconType) {
        super(context, textViewResourceId, objects);
        this.emojiconType = emojiconType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflate only when there is no view to recycle; otherwise the existing view is rebound.
        if (convertView == null) {
            if (this.emojiconType == EaseEmojicon.Type.BIG_EXPRESSION) {
                convertView = View.inflate(getContext(), R.layout.ease_row_big_expression, null);

            } else {
                convertView = View.inflate(getContext(), R.layout.ease_row_expression, null);
            }
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_expression);
        TextView textView = (TextView) convertView.findViewById(R.id.tv_name);
        EaseEmojicon emojicon = getItem(position);

        // The name view is optional per layout, so text is set only when both the view and the
        // name exist.
        if(textView != null && emojicon.getName() != null){
            textView.setText(emojicon.getName());
        }

        // Image precedence: the delete marker text wins, then a nonzero resource id, then a path;
        // a zero icon means no bundled drawable.
        if ("em_delete_delete_expression".equals(emojicon.getEmojiText())) {
            imageView.setImageResource(R.drawable.ease_delete_expression);
        }else if (emojicon.getIcon() != 0) {
            imageView.setImageResource(emojicon.getIcon());
        } else if(emojicon.getIconPath() != null){
            // Glide shows the default expression drawable while the path loads.
            Glide.with(getContext()).load(emojicon.getIconPath()).apply(RequestOptions.placeholderOf(R.drawable.ease_default_expression)).into(imageView);
        }
        return convertView;
    }
}
