/*
 * Declares a version-check MVP pair. The Model sends a version string and returns a BaseResponse
 * wrapping ZfVersionInfo as an RxJava Observable, and the View gets that info or a failure
 * message.
 */
package com.belsario.newszys.mvp.contract;

import com.jess.arms.mvp.IModel;
import com.jess.arms.mvp.IView;
import com.belsario.newszys.mvp.model.entity.BaseResponse;
import com.belsario.newszys.mvp.model.entity.ZfVersionInfo;

import io.reactivex.Observable;

public interface VersionCheckContract {
    //对于经常使用的关于UI的方法可以定义到IView中,如显示隐藏进度条,和显示文字消息
    interface View extends IView {
        void getCurrentVersionSuc(ZfVersionInfo info);

        void getCurrentVersionFailed(String message);

    }

    //必须要继承 IModel, Model 层定义实现此接口
    interface Model extends IModel {
        Observable<BaseResponse<ZfVersionInfo>> getCurrentVersion(String version);
    }
}
