/*
 * Declares the city-picker screen's MVP pair. The View supplies its Activity, permission helper
 * and list layout manager, and receives either the fetched CityInfo or an error message. The Model
 * exposes the paged city request as an RxJava Observable of a BaseResponse.
 */
package com.belsario.newszys.mvp.contract;

import android.app.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jess.arms.mvp.IModel;
import com.jess.arms.mvp.IView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belsario.newszys.mvp.model.entity.BaseResponse;
import com.belsario.newszys.mvp.model.entity.CityInfo;

import io.reactivex.Observable;

import java.util.List;

public interface ChooseCityContract {
    //对于经常使用的关于UI的方法可以定义到IView中,如显示隐藏进度条,和显示文字消息
    interface View extends IView {
        Activity getActivity();
        RxPermissions getRxPermissions();
        void getCityListSuccess(CityInfo cityInfo);
        void getCityListFailed(String message);
        /**
         * Takes plain strings rather than CityInfo, so the fetched data must be turned into
         * display strings before the list is redrawn.
         */
        void refreshUI(List<String> mList);
        LinearLayoutManager getLayoutManager();
    }

    //必须要继承 IModel, Model 层定义实现此接口
    interface Model extends IModel {

        Observable<BaseResponse<CityInfo>> getCityList(int pageNum, int pageSize);
    }
}
