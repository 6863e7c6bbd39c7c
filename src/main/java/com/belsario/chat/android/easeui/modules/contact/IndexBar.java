/*
 * Subclass of the index library's bar that only narrows return types. Each setter override calls
 * the library setter and returns this, so a chain of configuration calls keeps this class's type.
 * The three constructors forward unchanged, so the bar can be created from code or from layout
 * XML.
 */
package com.belsario.chat.android.easeui.modules.contact;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import java.util.List;

/**
 * The chat's letter index bar (contacts, group member pickers, school list): the index library's
 * bar, with its chained setters returning this type.
 */
public class IndexBar extends com.mcxtzhang.indexlib.IndexBar.widget.IndexBar {

    public IndexBar(Context context) {
        super(context);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Same pattern in every override: delegate first, then return this for chaining.
     */
    @Override
    public IndexBar setmPressedShowTextView(TextView pressedShowTextView) {
        super.setmPressedShowTextView(pressedShowTextView);
        return this;
    }

    @Override
    public IndexBar setNeedRealIndex(boolean needRealIndex) {
        super.setNeedRealIndex(needRealIndex);
        return this;
    }

    @Override
    public IndexBar setmLayoutManager(LinearLayoutManager layoutManager) {
        super.setmLayoutManager(layoutManager);
        return this;
    }

    @Override
    public IndexBar setHeaderViewCount(int headerViewCount) {
        super.setHeaderViewCount(headerViewCount);
        return this;
    }

    /**
     * Takes any list of the library's pinyin beans, so contact, member and school beans all fit as
     * long as they extend BaseIndexPinyinBean.
     */
    @Override
    public IndexBar setmSourceDatas(List<? extends BaseIndexPinyinBean> sourceDatas) {
        super.setmSourceDatas(sourceDatas);
        return this;
    }
}
