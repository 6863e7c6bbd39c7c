/*
 * Declares the edit screen's MVP pair for saving and deleting a user's navigation list on the
 * server, plus a login call that returns OriginLoginOne. Model calls return RxJava Observables.
 * The View gets a SaveEntity or a failure message for each operation, and tokenOverTime receives
 * an int status.
 */
package com.belsario.newszys.mvp.contract;

import com.jess.arms.mvp.IModel;
import com.jess.arms.mvp.IView;
import com.belsario.newszys.mvp.model.entity.OriginLoginOne;
import com.belsario.newszys.mvp.model.entity.SaveEntity;
import com.belsario.newszys.mvp.model.entity.SaveResponse;

import io.reactivex.Observable;

import java.util.Map;

public interface HomeEditContract {
    //对于经常使用的关于UI的方法可以定义到IView中,如显示隐藏进度条,和显示文字消息
    interface View extends IView {
        // 缓存列表成功
        void saveNaListSuccess(SaveEntity entity);
        // 缓存列表失败
        void saveNalistFailure(String message);

        void tokenOverTime(int status);

        void loginOriginSuccess(String token);

        void loginForeverFailure(String message);

        void deleteNaListSuccess(SaveEntity entity);

        void deleteNaListFailure(String message);
    }

    //必须要继承 IModel, Model 层定义实现此接口
    interface Model extends IModel {
        Observable<SaveResponse> saveUserNavigateList(String naStr, String access_token);
        /**
         * Deletion takes only the access token and no list contents, unlike the save call above.
         */
        Observable<SaveResponse> deleteUserNavigateList(String access_token);

        Observable<OriginLoginOne> getOriginLoginToken(Map<String, String> map);
    }
}
