/*
 * Shows search results in a RecyclerView as either people or groups, chosen by an integer type
 * fixed at construction. Types 1 and 3 read the user list and inflate the search-user row, while
 * types 0 and 2 read the group list and inflate the friend row. Each constructor fills only one of
 * the two lists, so the type passed must match it. Text sizes are multiplied by a scale read once
 * from shared settings. Row taps go to the SearchInterface with the type and the bound position,
 * and the caller decides what a tap means.
 */
package com.belsario.chat.android.easeui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belsario.chat.R;
import com.belsario.chat.android.easeui.interfaces.SearchInterface;
import com.belsario.chat.android.easeui.model.SearchGroup;
import com.belsario.chat.android.easeui.model.SearchUser;
import com.belsario.chat.android.utils.SpTools;

import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ViewHolder> {

    //用户list
    private List<SearchUser> mSearchUser;
    //组群list
    private List<SearchGroup> mSearchGroup;
    //类型：1、3为用户，0、2为群组
    private int mType;
    private Context mContext;
    /**
     * Multiplier for row text sizes, read from the appTextSize setting; with 1.2 the user name is
     * set to 14 × 1.2 = 16.8 sp.
     */
    private float scale;
    /**
     * Receives every row tap with the adapter type and row position.
     */
    private SearchInterface mSearchInterface;

    /**
     * For user results; mSearchGroup stays null here, so the type should be 1 or 3, because
     * getItemCount and onBindViewHolder read mSearchGroup for types 0 and 2.
     */
    public SearchResultAdapter(List<SearchUser> mSearchUser, Context mContext, int type, SearchInterface mSearchInterface) {
        this.mSearchUser = mSearchUser;
        this.mContext = mContext;
        this.mType = type;
        this.mSearchInterface = mSearchInterface;
        scale = SpTools.getFloat(mContext, "appTextSize");
        // A negative stored value is treated as unset and replaced by 1, which keeps the base
        // sizes of 14 and 15 sp.
        if (scale < 0) {
            scale = 1;
        }
    }

    /**
     * For group results; mSearchUser stays null here, so the type should be 0 or 2.
     */
    public SearchResultAdapter(Context mContext, int type, List<SearchGroup> mSearchGroup, SearchInterface mSearchInterface) {
        this.mSearchGroup = mSearchGroup;
        this.mContext = mContext;
        this.mType = type;
        this.mSearchInterface = mSearchInterface;
        scale = SpTools.getFloat(mContext, "appTextSize");
        if (scale < 0) {
            scale = 1;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        ViewHolder viewHolder = null;
        // Text sizes are applied once per inflated view, not per bind. A type outside 0–3 leaves
        // viewHolder null, but getItemCount returns 0 for such types, so no row is requested.
        if (mType == 1 || mType == 3) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_user, viewGroup, false);
            ((TextView) view.findViewById(R.id.tv_search_name)).setTextSize(14 * scale);
            ((TextView) view.findViewById(R.id.tv_search_bm)).setTextSize(14 * scale);
            // The holder looks up only the views that exist in the layout chosen for this type.
            viewHolder = new ViewHolder(view, mType);
        }
        if (mType == 2 || mType == 0) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_friend, viewGroup, false);
            ((TextView) view.findViewById(R.id.tv_friend_name)).setTextSize(15 * scale);
            viewHolder = new ViewHolder(view, mType);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // Type 0 fills a row only when the group id is one of the two fixed ids below, using a
        // bundled icon and a fixed label instead of data from the entry.
        if (mType == 0) {
            SearchGroup searchGroup = mSearchGroup.get(position);
            if (searchGroup != null) {
                String groupId = searchGroup.getGroupId();
                if ("群发".equals(groupId)) {
                    Glide.with(mContext).load(R.drawable.icon_group_ass).into(viewHolder.iv_friend);
                    viewHolder.tv_friend_name.setText("群发助手");
                }
                if ("传输".equals(groupId)) {
                    Glide.with(mContext).load(R.drawable.icon_file_ass).into(viewHolder.iv_friend);
                    viewHolder.tv_friend_name.setText("文件传输助手");
                }
            }
        }
        // Types 1 and 3 bind the same way: the avatar is loaded with default_avatar as the
        // fallback on error, the name comes from getXm, and the second line is getBmmc behind a
        // fixed prefix.
        if (mType == 1) {
            SearchUser searchUser = mSearchUser.get(position);
            if (searchUser != null) {
                Glide.with(mContext).load(searchUser.getAvatar())
                        .error(R.drawable.default_avatar)
                        .into(viewHolder.iv_friend_search);
                viewHolder.tv_search_name.setText(searchUser.getXm());
                viewHolder.tv_search_bm.setText("部门:" + searchUser.getBmmc());
            }
        }
        if (mType == 3) {
            SearchUser searchUser = mSearchUser.get(position);
            if (searchUser != null) {
                Glide.with(mContext).load(searchUser.getAvatar())
                        .error(R.drawable.default_avatar)
                        .into(viewHolder.iv_friend_search);
                viewHolder.tv_search_name.setText(searchUser.getXm());
                viewHolder.tv_search_bm.setText("部门:" + searchUser.getBmmc());
            }
        }
        // Type 2 shows the group's own avatar, with a fallback on load error, and the group name.
        if (mType == 2) {
            SearchGroup searchGroup = mSearchGroup.get(position);
            if (searchGroup != null) {
                Glide.with(mContext).load(searchGroup.getAvatar())
                        .error(R.drawable.default_avatar)
                        .into(viewHolder.iv_friend);
                viewHolder.tv_friend_name.setText(searchGroup.getName());
            }
        }
        // A new listener is set on every bind so a recycled row reports its current data; the
        // position sent is the one captured when this row was bound.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSearchInterface.setOnItemClick(mType,position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Types 1 and 3 count users, and types 0 and 2 count groups, matching the list each type
        // binds from.
        if (mType == 1) {
            return mSearchUser.size();
        }
        if (mType == 2) {
            return mSearchGroup.size();
        }
        if (mType == 3) {
            return mSearchUser.size();
        }
        if (mType == 0) {
            return mSearchGroup.size();
        }
        // Any other type yields an empty list.
        return 0;
    }

    /**
     * Only the fields for the layout of the given type are filled; the others stay null.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_friend_search;
        private ImageView iv_friend;
        private TextView tv_search_name;
        private TextView tv_search_bm;
        private TextView tv_friend_name;

        /**
         * Leaves every view field null, so only the two-argument constructor suits
         * onBindViewHolder.
         */
        public ViewHolder(@NonNull View view) {
            super(view);
        }

        public ViewHolder(View view, int type) {

            super(view);
            if (type == 1 || type == 3) {
                iv_friend_search = view.findViewById(R.id.iv_friend_search);
                tv_search_name = view.findViewById(R.id.tv_search_name);
                tv_search_bm = view.findViewById(R.id.tv_search_bm);
            }
            if (type == 2 || type == 0) {
                iv_friend = view.findViewById(R.id.iv_friend);
                tv_friend_name = view.findViewById(R.id.tv_friend_name);
            }
        }
    }

}
