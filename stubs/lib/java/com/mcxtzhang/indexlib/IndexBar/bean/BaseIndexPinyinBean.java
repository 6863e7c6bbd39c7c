// Stand-in for SuspensionIndexBar (com.mcxtzhang.indexlib, not served by any registry): only the members this app calls.
package com.mcxtzhang.indexlib.IndexBar.bean;

/**
 * A row whose index tag comes from the pinyin of getTarget(); IndexBar.setmSourceDatas fills the
 * pinyin and the tag.
 */
public abstract class BaseIndexPinyinBean extends BaseIndexBean {

    private String baseIndexPinyin;

    public String getBaseIndexPinyin() {
        return baseIndexPinyin;
    }

    public BaseIndexPinyinBean setBaseIndexPinyin(String baseIndexPinyin) {
        this.baseIndexPinyin = baseIndexPinyin;
        return this;
    }

    /** Whether the index bar computes pinyin and tag for this row and sorts it into its group. */
    public boolean isNeedToPinyin() {
        return true;
    }

    /** The text the pinyin is computed from. */
    public abstract String getTarget();
}
