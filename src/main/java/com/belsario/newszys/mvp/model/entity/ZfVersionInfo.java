/*
 * Holds version details returned by the current-version and version-history requests in
 * BelsaRioApiService. The fields are strings except forceUpdate. There is no comparison logic
 * here, so deciding whether an update applies is left to callers.
 */
package com.belsario.newszys.mvp.model.entity;

public class ZfVersionInfo {
    /**
     * currentVersion : 版本号
     * downLoadUrl : 下载地址
     * content : 版本更新内容
     * ver: 版本号
     * forceUpdate: true 强制更新 false 不强制更新
     */

    private String currentVersion;
    private String downLoadUrl;
    private String content;
    /**
     * current is separate from currentVersion and ver, and the listed notes don't describe it.
     * Each of the three is set on its own.
     */
    private String current;
    private String ver;
    /**
     * A primitive boolean, so it is false whenever the value is missing. That means an absent flag
     * is treated as "do not force".
     */
    private boolean forceUpdate;

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getCurrent() {
        return current;
    }

    public void setCurrent(String current) {
        this.current = current;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
