/*
 * Declares the school-picker screen's MVP pair. The Model offers two RxJava requests, one filtered
 * by city name and one unfiltered, and both yield a BaseResponse wrapping a list of SchoolEntity.
 * The View receives that list on success or a message on failure, and can redraw from a list.
 */
package com.belsario.newszys.mvp.contract;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.jess.arms.mvp.IModel;
import com.jess.arms.mvp.IView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belsario.newszys.mvp.model.entity.BaseResponse;
import com.belsario.newszys.mvp.model.entity.SchoolEntity;

import io.reactivex.Observable;

import java.util.List;

public interface ChooseSchoolContract {
    //对于经常使用的关于UI的方法可以定义到IView中,如显示隐藏进度条,和显示文字消息
    interface View extends IView {
        Activity getActivity();

        void getSchoolListSuccess(List<SchoolEntity> entityList);
        void getSchoolListFailed(String message);
        void refreshUI(List<SchoolEntity> entityList);
        /**
         * Returns the general RecyclerView.LayoutManager type, unlike the city picker's
         * LinearLayoutManager.
         */
        RecyclerView.LayoutManager getLayoutManager();
        RxPermissions getRxPermissions();
    }

    //必须要继承 IModel, Model 层定义实现此接口
    interface Model extends IModel {
        Observable<BaseResponse<List<SchoolEntity>>> getSchoolList(String cityName);
        Observable<BaseResponse<List<SchoolEntity>>> getAllSchoolList();
    }
}
