/*
 * Editable menu list split by a separator entry whose id is "add". Entries above it are in the
 * menu and show a remove icon; entries below show an add icon. tipAddPosition caches the
 * separator's index and is recomputed after every reorder, and convert picks each row's look from
 * it. Tapping the icon moves an entry across the separator. The handle starts a drag through
 * StartDragListener, and onItemMove swaps entries as the drag passes them. Entries with dhlx "2"
 * cannot be removed or dragged to position 5 or later, and AddAndRemoveInterface is told with code
 * 1 or 2.
 */
package com.belsario.newszys.mvp.ui.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belsario.newszys.R;
import com.belsario.newszys.mvp.model.entity.HomeEntity;
import com.belsario.newszys.utils.imp.AddAndRemoveInterface;
import com.belsario.newszys.utils.imp.ItemTouchMoveListener;
import com.belsario.newszys.utils.imp.StartDragListener;

import java.util.Collections;
import java.util.List;

public class HomeEditAdapter extends BaseQuickAdapter<HomeEntity, BaseViewHolder> implements ItemTouchMoveListener {

    private StartDragListener dragListener;
    /**
     * The list passed to the constructor; every edit here is followed by a notify call so the
     * shown rows follow it.
     */
    private List<HomeEntity> mDatas;
    /**
     * Index of the separator: for [A, B, add, C] it is 2; if no entry has id "add" it keeps its
     * old value, starting at 0.
     */
    private int tipAddPosition;

    private int lastFromPosition;   // 记录前一次移动的位置，避免重复提示
    private int lastToPosition;

    private AddAndRemoveInterface addAndRemoveInterface;

    public HomeEditAdapter(List<HomeEntity> data, StartDragListener dragListener, AddAndRemoveInterface addAndRemoveInterface) {
        super(R.layout.item_top_edit, data);
        this.mDatas=data;
        this.dragListener = dragListener;
        this.addAndRemoveInterface = addAndRemoveInterface;
        setMiddleAddPosition();
    }

    /**
     * 记录id为"add"的分隔项位置，保存到tipAddPosition
     */
    private void setMiddleAddPosition(){
        // Stops at the first "add" entry, so only the first separator counts.
        for(int i=0;i<mDatas.size();i++){
            if("add".equals(mDatas.get(i).getId())){
                tipAddPosition=i;
                return;
            }
        }
    }


    @Override
    protected void convert(final BaseViewHolder helper, HomeEntity entity) {
        // The position at bind time decides which of the three row looks is used.
        final int adapterPosition = helper.getAdapterPosition();
        helper.setText(R.id.tv_edit_top, entity.getDhmc());  //菜单内容
        if (adapterPosition < tipAddPosition) { //分隔项上方，已添加到菜单栏
            helper.getView(R.id.rl_top_item).setBackgroundColor(helper.itemView.getContext().getResources().getColor(R.color.white));
            helper.getView(R.id.iv_close_top).setVisibility(View.VISIBLE);
            helper.getView(R.id.iv_top_icon).setVisibility(View.VISIBLE);
            helper.getView(R.id.iv_top_move).setVisibility(View.VISIBLE);
            helper.getView(R.id.iv_close_top).setBackgroundResource(R.mipmap.icon_move_remove);  //删除icon
            // Loads the icon from tbdz, showing school_default while loading and on error;
            // RESOURCE caches the decoded image on disk.
            Glide.with(helper.itemView.getContext()).load(entity.getTbdz())
                    .apply(new RequestOptions()
                            .placeholder(R.mipmap.school_default)
                            .error(R.mipmap.school_default)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .into((ImageView) helper.getView(R.id.iv_top_icon));
            helper.getView(R.id.iv_top_move).setOnTouchListener(new View.OnTouchListener() { //拖拽
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the press starts the drag, and returning false leaves the touch to
                    // other handlers too.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        dragListener.onStartDrag(helper);
                    }
                    return false;
                }
            });
            helper.getView(R.id.iv_close_top).setOnClickListener(new View.OnClickListener() { //移到下面
                @Override
                public void onClick(View v) {
                    //删除该项，插入到分隔项之后；类型为2的项不能移除
                    HomeEntity mHomeEntity = mDatas.get(helper.getAdapterPosition());
                    // Removing first makes the separator move up one before the reinsert: clicking
                    // A in [A, B, add, C] gives [B, add, C], separator 1, then [B, add, A, C].
                    if (!"2".equals(mHomeEntity.getDhlx())) {
                        mDatas.remove(helper.getAdapterPosition());
                        setMiddleAddPosition();
                        mDatas.add(tipAddPosition+1,mHomeEntity);
                        // A full refresh is needed because every row between the old and new spots
                        // changes position, and its look depends on tipAddPosition.
                        notifyDataSetChanged();
                    } else {
                        // Code 1 reports a refused removal, with the entry's name.
                        addAndRemoveInterface.noticeToast(mHomeEntity.getDhmc(),1);
                    }
                }
            });
        } else if (adapterPosition == tipAddPosition) { //分隔项，固定背景色
            // The separator keeps only its text; icons and the drag handle are hidden.
            helper.getView(R.id.rl_top_item).setBackgroundColor(helper.itemView.getContext().getResources().getColor(R.color.edit_color));
            helper.getView(R.id.iv_close_top).setVisibility(View.GONE);
            helper.getView(R.id.iv_top_icon).setVisibility(View.GONE);
            helper.getView(R.id.iv_top_move).setVisibility(View.GONE);
        } else { //分隔项下方，可添加的项
            helper.getView(R.id.rl_top_item).setBackgroundColor(helper.itemView.getContext().getResources().getColor(R.color.white));
            helper.getView(R.id.iv_close_top).setVisibility(View.VISIBLE);
            helper.getView(R.id.iv_top_icon).setVisibility(View.VISIBLE);
            helper.getView(R.id.iv_top_move).setVisibility(View.VISIBLE);
            helper.getView(R.id.iv_close_top).setBackgroundResource(R.mipmap.icon_move_add);
            Glide.with(helper.itemView.getContext()).load(entity.getTbdz())
                    .apply(new RequestOptions()
                            .placeholder(R.mipmap.school_default)
                            .error(R.mipmap.school_default)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .into((ImageView) helper.getView(R.id.iv_top_icon));
            helper.getView(R.id.iv_top_move).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        dragListener.onStartDrag(helper);
                    }
                    return false;
                }
            });
            helper.getView(R.id.iv_close_top).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not bind time, because drags may have
                    // moved the row since it was bound.
                    HomeEntity mHomeEntity = mDatas.get(helper.getAdapterPosition());
                    mDatas.remove(helper.getAdapterPosition());
                    // Here tipAddPosition still holds the old index, which is correct because the
                    // removed entry was below it: clicking A in [B, add, A, C] gives [B, add, C],
                    // then [B, A, add, C], separator 2.
                    mDatas.add(tipAddPosition,mHomeEntity);
                    setMiddleAddPosition();
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public boolean onItemMove(int from, int to) {

        HomeEntity mHomeEntity=mDatas.get(from);
        if ("2".equals(mHomeEntity.getDhlx()) && to>=5) {  // 类型为2的项不能拖到位置5及以后
            // The same refused from/to pair as last time returns without a second toast, so a drag
            // held over position 5 warns only once.
            if((lastFromPosition==from)&&(lastToPosition==to)){
                return false;
            }
            lastToPosition=to;
            lastFromPosition=from;
            addAndRemoveInterface.noticeToast(mHomeEntity.getDhmc(),2);
            return false;
        }

        // The separator can be one of the swapped entries: from 1 to 2 in [A, B, add, C] gives [A,
        // add, B, C], so the index is recomputed.
        Collections.swap(mDatas, from, to);
        setMiddleAddPosition(); //重新确定分隔项位置
        notifyItemMoved(from, to);  // 通知recyclerView数据顺序发生改变
        // Rebinding the target row lets it take the look of its new side of the separator.
        notifyItemChanged(to);
        // Successful moves are recorded too, so a later refusal with a different pair still warns.
        lastToPosition=to;
        lastFromPosition=from;
        return true;
    }

    /**
     * 当删除Item时的回调
     */
    @Override
    public boolean onItemRemove(int position) {
        // Removal is always accepted and changes no data.
        return true;
    }
}
