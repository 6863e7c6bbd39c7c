/*
 * Shows a conversation's messages and picks each row's layout from an ordered delegate list and
 * from the sender side. getItemViewType packs both choices into one int and onCreateViewHolder
 * unpacks it, so both rely on the list order set in the constructor. Binding only hands the
 * message and its position to the holder. The click listener reaches holders only when they are
 * created, so rows created before setListItemClickListener keep whatever listener was current
 * then.
 */
package com.belsario.chat.android.easeui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belsario.chat.android.constant.SpKey;
import com.belsario.chat.android.easeui.delegate.EaseCardAdapterDelegate;
import com.belsario.chat.android.easeui.delegate.EaseDigitalAdapterDelegate;
import com.belsario.chat.android.easeui.delegate.EaseFileAdapterDelegate;
import com.belsario.chat.android.easeui.delegate.EaseGifAdapterDelegate;
import com.belsario.chat.android.easeui.delegate.EaseGroupCardAdapterDelegate;
import com.belsario.chat.android.easeui.delegate.EaseImageAdapterDelegate;
import com.belsario.chat.android.easeui.delegate.EaseMergeAdapterDelegate;
import com.belsario.chat.android.easeui.delegate.EaseMessageAdapterDelegate;
import com.belsario.chat.android.easeui.delegate.EaseTextAdapterDelegate;
import com.belsario.chat.android.easeui.delegate.EaseTipAdapterDelegate;
import com.belsario.chat.android.easeui.delegate.EaseVoiceAdapterDelegate;
import com.belsario.chat.android.easeui.interfaces.MessageListItemClickListener;
import com.belsario.chat.android.easeui.viewholder.EaseChatRowViewHolder;
import com.belsario.chat.android.model.Message;
import com.belsario.chat.android.utils.SpTools;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat's message list. Each message goes to the first delegate that takes it (tips first, then by
 * format; an unknown format shows as text), on the sent or the received side: the view type is
 * delegate index * 2, plus 1 for the user's own messages.
 */
public class EaseMessageAdapter extends RecyclerView.Adapter<EaseChatRowViewHolder> {
    private final Context context;
    private final List<EaseMessageAdapterDelegate> delegates = new ArrayList<>();
    private final EaseMessageAdapterDelegate textDelegate = new EaseTextAdapterDelegate();
    private List<Message> data = new ArrayList<>();
    private MessageListItemClickListener listener;

    public EaseMessageAdapter(Context context) {
        this.context = context;
        // Tips come first, so a recall or a friend or group notice shows as a tip whatever its
        // format.
        delegates.add(new EaseTipAdapterDelegate());
        // Also kept in a field because it is the fallback for formats that no delegate takes.
        delegates.add(textDelegate);
        delegates.add(new EaseImageAdapterDelegate());
        delegates.add(new EaseFileAdapterDelegate());
        delegates.add(new EaseCardAdapterDelegate());
        delegates.add(new EaseGroupCardAdapterDelegate());
        delegates.add(new EaseDigitalAdapterDelegate());
        delegates.add(new EaseVoiceAdapterDelegate());
        delegates.add(new EaseMergeAdapterDelegate());
        delegates.add(new EaseGifAdapterDelegate());
    }

    public void setListItemClickListener(MessageListItemClickListener listener) {
        this.listener = listener;
    }

    public List<Message> getData() {
        return data;
    }

    public void setData(List<Message> data) {
        // The given list is kept, not copied, so later changes to it need a notify call on this
        // adapter.
        this.data = data == null ? new ArrayList<Message>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        Message message = data.get(position);
        // Used when no delegate matches, e.g. an unknown format shows as text.
        int index = delegates.indexOf(textDelegate);
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForViewType(message)) {
                index = i;
                break;
            }
        }
        boolean own = SpTools.getString(context, SpKey.USERNAME).equals(message.getSender());
        // Example: an image, delegate index 2, sent by the user gives 2 * 2 + 1 = 5; the same
        // image from someone else gives 4.
        return index * 2 + (own ? 1 : 0);
    }

    @Override
    public EaseChatRowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Unpacks the type: 5 / 2 = 2 picks the image delegate and 5 % 2 = 1 the sent layout.
        return delegates.get(viewType / 2).createViewHolder(parent, viewType % 2 == 1, listener);
    }

    @Override
    public void onBindViewHolder(EaseChatRowViewHolder holder, int position) {
        holder.setData(data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
