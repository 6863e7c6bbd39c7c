/*
 * Shows each ZfVersionInfo as a row with its version label and update text, and puts fixed
 * fallback text where either field is empty.
 */
package com.belsario.newszys.mvp.ui.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belsario.newszys.R;
import com.belsario.newszys.mvp.model.entity.ZfVersionInfo;

import java.util.List;

public class VersionIntroduceAdapter extends BaseQuickAdapter<ZfVersionInfo,BaseViewHolder> {
    public VersionIntroduceAdapter(List<ZfVersionInfo> data) {
        super(R.layout.version_introduce_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ZfVersionInfo item) {
        // TextUtils.isEmpty is true for both null and "", so either shows the fallback; any other
        // value gets the "版本" suffix.
        helper.setText(R.id.tv_version_introduce_item, TextUtils.isEmpty(item.getVer()) ? "暂无信息" : item.getVer() + "版本");
        // A missing or empty getContent shows the fallback text instead of a blank field.
        helper.setText(R.id.tv_version_introduce_description, TextUtils.isEmpty(item.getContent()) ? "暂未获取到更新内容" : item.getContent());
    }
}
