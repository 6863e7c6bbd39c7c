package com.belsario.newszys.mvp.contract;

import com.jess.arms.mvp.IModel;
import com.jess.arms.mvp.IView;
import com.belsario.newszys.mvp.model.entity.News;
import com.belsario.newszys.mvp.model.entity.NewsDetail;

import io.reactivex.Observable;

import java.util.List;

/**
 * Contract for the news list screen: the presenter loads a filtered list and passes it to
 * initNews.
 */
public interface NewsContract {
    //对于经常使用的关于UI的方法可以定义到IView中,如显示隐藏进度条,和显示文字消息
    interface View extends IView {
        void initNews(List<NewsDetail> mNewsList);
    }

    //必须要继承 IModel, Model 层定义实现此接口
    interface Model extends IModel {
        /**
         * Both arguments are strings; the second is a string even if it holds a number.
         */
        Observable<News> getNewsList(String textFilter, String i);
    }
}
