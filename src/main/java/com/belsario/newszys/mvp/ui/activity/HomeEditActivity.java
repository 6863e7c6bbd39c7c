/*
 * Lets the user choose and order the home-screen navigation modules, starting from the navigation
 * data cached as JSON under "navigateList". initData builds one list for the adapter: the user's
 * chosen modules, then a marker entry with id "add", then the role modules not yet chosen, so
 * dragging an item above or below the marker picks or drops it. Confirm sends everything above the
 * marker to the presenter to save, and restore asks the presenter to delete the user's list. On a
 * success code the result is written back to the cache and the screen finishes with RESULT_OK. If
 * the token has expired, tokenOverTime logs in again and loginOriginSuccess repeats the request
 * that failed.
 */
package com.belsario.newszys.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.vondear.rxtool.RxSPTool;
import com.vondear.rxtool.view.RxToast;
import com.belsario.newszys.R;
import com.belsario.newszys.di.component.DaggerHomeEditComponent;
import com.belsario.newszys.mvp.contract.HomeEditContract;
import com.belsario.newszys.mvp.model.entity.HomeEntity;
import com.belsario.newszys.mvp.model.entity.NavigateData;
import com.belsario.newszys.mvp.model.entity.SaveEntity;
import com.belsario.newszys.mvp.presenter.HomeEditPresenter;
import com.belsario.newszys.mvp.ui.adapter.HomeEditAdapter;
import com.belsario.newszys.utils.base64.Key;
import com.belsario.newszys.utils.imp.AddAndRemoveInterface;
import com.belsario.newszys.utils.imp.MyItemTouchHelperCallback;
import com.belsario.newszys.utils.imp.StartDragListener;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

public class HomeEditActivity extends BaseActivity<HomeEditPresenter> implements HomeEditContract.View , StartDragListener , AddAndRemoveInterface{
    @BindView(R.id.edit_toolbar)
    Toolbar mToolbarEdit;
    @BindView(R.id.rv_edit_home)
    RecyclerView rv_edit_home;

    /**
     * Receives the adapter's drag and add/remove callbacks and renders allNavigate.
     */
    private HomeEditAdapter homeEditAdapter;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Parsed cache object; the success callbacks write it back with updated lists.
     */
    private NavigateData mNavigateEntity;
    private List<HomeEntity> userNavigate;
    private List<HomeEntity> roleNavigate;
    /**
     * Role modules whose id is not in userNavigate, kept in role-list order.
     */
    private List<HomeEntity> tempNavigate;
    /**
     * The list the adapter shows: user modules, the "add" marker, then tempNavigate.
     */
    private List<HomeEntity> allNavigate;
    /**
     * Which request to repeat after a new login: 1 is delete, 2 is save.
     */
    private int mTypeToken;

    @Override
    public void setupActivityComponent(AppComponent appComponent) {
        DaggerHomeEditComponent.builder()
                .appComponent(appComponent)
                .view(this)
                .build()
                .inject(this);
    }

    @Override
    public int initView(Bundle bundle) {
        ImmersionBar.with(this)
                .statusBarColor(R.color.common_blue)
                .statusBarDarkFont(true,0.5f)
                .fitsSystemWindows(true)
                .init();

        return R.layout.activity_home_edit;
    }
    @Override
    public void initData(Bundle savedInstanceState) {

        // A stored custom school address replaces the "school_custom" domain for later Retrofit
        // calls.
        if (RxSPTool.getString(this,"customSchoolYm") != null){
            RetrofitUrlManager.getInstance().putDomain("school_custom",RxSPTool.getString(this,"customSchoolYm"));
        }
        tempNavigate = new ArrayList<>();
        allNavigate = new ArrayList<>();
        String navigateConent = RxSPTool.readJSONCache(this, "navigateList");
        mNavigateEntity = JSON.parseObject(navigateConent, NavigateData.class);
        userNavigate = mNavigateEntity.getUserNavigate();
        if (userNavigate == null) {
            userNavigate = new ArrayList<>();
        }
        TextView tv_sure_edit = mToolbarEdit.findViewById(R.id.tv_sure_edit);
        TextView tv_back_edit = mToolbarEdit.findViewById(R.id.tv_back_edit);

        // The restore button only appears when the user already has a saved custom list.
        if (userNavigate != null && userNavigate.size() > 0){
            tv_back_edit.setVisibility(View.VISIBLE);
        }else{
            tv_back_edit.setVisibility(View.GONE);
        }
        roleNavigate = mNavigateEntity.getRoleNavigate();

        // With the stored "useChat" flag set and no user list yet, role modules whose dhlx is "2"
        // are chosen up front.
        if (RxSPTool.getBoolean(this, "useChat") && userNavigate.size() == 0) {
            for (int i = 0; i < roleNavigate.size(); i++) {
                HomeEntity homeEntity = roleNavigate.get(i);
                if ("2".equals(homeEntity.getDhlx())) {
                    userNavigate.add(homeEntity);
                }
            }
        }

        // Complement by id, checking each role entry against every user entry; for example, role
        // A,B,C with user A gives tempNavigate B,C.
        for (int i = 0; i < roleNavigate.size(); i++) {
            HomeEntity homeEntity = roleNavigate.get(i);
            boolean content = false;
            for (int j = 0; j < userNavigate.size(); j++) {
                HomeEntity homeEntity2 = userNavigate.get(j);
                if (homeEntity.getId().equals(homeEntity2.getId())) {
                    content = true;
                    break;
                } else {
                    content = false;
                }
            }
            if (!content) {
                tempNavigate.add(homeEntity);
            }
        }


        // With user A and temp B,C this gives [A, add, B, C]; the marker's position is what
        // confirm reads.
        allNavigate.addAll(userNavigate);
        HomeEntity addNavigate = new HomeEntity();
        addNavigate.setId("add");
        addNavigate.setDhmc("可添加");

        allNavigate.add(addNavigate);
        allNavigate.addAll(tempNavigate);
        // 返回
        mToolbarEdit.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 确认
        tv_sure_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the user list from the entries above the marker; after dragging B up,
                // [A, B, add, C] gives [A, B].
                userNavigate.clear();
                for (int i = 0; i < allNavigate.size(); i++) {
                    HomeEntity homeEntity = allNavigate.get(i);
                    if ("add".equals(homeEntity.getId())) {
                        break;
                    }
                    userNavigate.add(homeEntity);
                }
                // At least two modules must be chosen; [A] alone only shows a toast and nothing is
                // sent.
                if (userNavigate.size() > 1) {
                    String zjgsuToken = RxSPTool.getString(HomeEditActivity.this, "zjgsuToken");
                    Gson gson = new Gson();
                    String userNavigateContent = gson.toJson(userNavigate);
                    // Sent as Gson JSON with the current token; the result comes back in
                    // saveNaListSuccess or saveNalistFailure.
                    mPresenter.saveUserNavigateList(zjgsuToken,userNavigateContent);
                }else{
                    RxToast.showToast("请添加至少两个模块");
                }
            }
        });


        // 恢复

        tv_back_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String zjgsuToken = RxSPTool.getString(HomeEditActivity.this, "zjgsuToken");
                // Deletes the saved list on the server; deleteNaListSuccess then clears it
                // locally.
                mPresenter.deleteUserNavigateList(zjgsuToken);
            }
        });


        // Confirm reads allNavigate directly, so a drag changes what gets saved only insofar as
        // the adapter moves items within this same list.
        homeEditAdapter = new HomeEditAdapter(allNavigate,this,this);
        rv_edit_home.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        homeEditAdapter.bindToRecyclerView(rv_edit_home);

        // The callback wraps the adapter so drag gestures reach it; the helper must be attached
        // before onStartDrag can run.
        MyItemTouchHelperCallback myItemTouchHelperCallback = new MyItemTouchHelperCallback(homeEditAdapter);
        itemTouchHelper = new ItemTouchHelper(myItemTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(rv_edit_home);

    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

    /**
     * 保存个人导航列表成功返回的数据
     */
    @Override
    public void saveNaListSuccess(SaveEntity data) {
        // The status toast always shows; the cache is written and the screen closed only when code
        // is "0".
        String code = data.getCode();
        RxToast.showToast(data.getStatus());
        if ("0".equals(code)){
            mNavigateEntity.setUserNavigate(userNavigate);
            mNavigateEntity.setRoleNavigate(roleNavigate);
            // Serialized with fastjson, the same library initData parses with, so the next read
            // gets the same structure.
            String s = JSON.toJSON(mNavigateEntity).toString();
            RxSPTool.putJSONCache(this,"navigateList",s);
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * 保存个人导航列表失败返回的数据
     */
    @Override
    public void saveNalistFailure(String msg) {
        RxToast.showToast(msg);
    }

    /**
     * 删除个人导航列表成功返回的数据
     */
    @Override
    public void deleteNaListSuccess(SaveEntity data) {
        String code = data.getCode();
        RxToast.showToast(data.getStatus());
        if ("0".equals(code)){
            // With an empty user list cached, the next visit rebuilds the choice from the role
            // list alone.
            userNavigate.clear();
            mNavigateEntity.setUserNavigate(userNavigate);
            mNavigateEntity.setRoleNavigate(roleNavigate);
            String s = JSON.toJSON(mNavigateEntity).toString();
            RxSPTool.putJSONCache(this,"navigateList",s);
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * 删除个人导航列表失败返回的数据
     */
    @Override
    public void deleteNaListFailure(String msg) {
        RxToast.showToast(msg);
    }

    /**
     * 通知重新登陆已获取token
     *
     * @param type 上个请求的方法类型
     */
    @Override
    public void tokenOverTime(int type) {
        // Keeps the request type so loginOriginSuccess knows what to retry after the new login.
        mTypeToken = type;
        String imeiDeviceId = SplashActivity.getIMEIDeviceId(this);
        String userName = RxSPTool.getString(this, "userName");
        String userPassword = RxSPTool.getString(this, "passWord");
        // When the stored "userPassword" flag is set, the password is passed through Key.eCode
        // before login.
        if (RxSPTool.getBoolean(this, "userPassword")) {
            mPresenter.originLogin(userName, Key.eCode(userPassword), imeiDeviceId);
        } else {
            mPresenter.originLogin(userName, userPassword, imeiDeviceId);
        }
    }

    /**
     * 获取token成功，已保存在本地
     */
    @Override
    public void loginOriginSuccess(String token) {
        // The new token is stored first, then the pending request is repeated with it; any type
        // other than 1 or 2 repeats nothing.
        RxSPTool.putString(this,"zjgsuToken",token);
        if (mTypeToken == 1) {
            mPresenter.deleteUserNavigateList(token);
        }
        if (mTypeToken == 2) {
            Gson gson = new Gson();
            // The retry sends userNavigate exactly as confirm last left it, without checking its
            // size again.
            String userNavigateContent = gson.toJson(userNavigate);
            mPresenter.saveUserNavigateList(token,userNavigateContent);
        }
    }

    /**
     * 获取token失败
     */
    @Override
    public void loginForeverFailure(String msg) {
        RxToast.showToast(msg);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void launchActivity(Intent intent) {

    }

    @Override
    public void killMyself() {

    }

    /**
     *
     * @param content
     * @param type 1是删除 2是取消添加
     */
    @Override
    public void noticeToast(String content,int type) {
        // Type 1 means a removal was refused and type 2 means an item could not be moved out of
        // the first five places; content comes first in each message.
        if (1 == type){
            RxToast.showToastShort(content+"不允许被移除");
        }
        if (2 == type){
            RxToast.showToastShort(content+"不允许被拖动出前5顺序");
        }
    }

    @Override
    public void noticeAdd(int postion) {

    }

    @Override
    public void noticeRemove(int postion) {

    }
}
