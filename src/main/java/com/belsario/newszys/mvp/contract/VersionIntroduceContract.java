/*
 * Declares the version-history MVP pair. The Model requests a page of ZfVersionInfo records, and
 * the View receives the list, a separate empty-list signal, or a failure message.
 */
package com.belsario.newszys.mvp.contract;

import com.jess.arms.mvp.IModel;
import com.jess.arms.mvp.IView;
import com.belsario.newszys.mvp.model.entity.BaseResponse;
import com.belsario.newszys.mvp.model.entity.ZfVersionInfo;

import io.reactivex.Observable;

import java.util.List;

public interface VersionIntroduceContract {
    //对于经常使用的关于UI的方法可以定义到IView中,如显示隐藏进度条,和显示文字消息
    interface View extends IView {
        void getVersionListSuc(List<ZfVersionInfo> list);

        void getListEmpty();

        void getVersionListFailed(String message);

    }

    //必须要继承 IModel, Model 层定义实现此接口
    interface Model extends IModel {
        /**
         * Here page and pageSize are Strings, unlike the int paging in ChooseCityContract.
         */
        Observable<BaseResponse<List<ZfVersionInfo>>> getVersionList(String page,String pageSize);
    }
}
