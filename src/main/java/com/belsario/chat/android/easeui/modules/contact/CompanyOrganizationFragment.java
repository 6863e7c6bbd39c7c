/*
 * Shows one level of an organisation tree: a horizontal breadcrumb of the levels opened so far
 * above a vertical list of sub-departments followed by people. Opening a department pushes a new
 * instance of this fragment onto the back stack. The breadcrumb trail is passed between levels
 * through a file: each level reads it when its view is built and appends its own name when its
 * first page of people arrives. Loading is a chain. getNewJGData fetches the departments and
 * always hands over to getNewRyData, which fetches people in pages of 20 and drives
 * pull-to-refresh and load-more. Tapping a crumb or pressing back cuts the trail file and pops the
 * back stack to the matching level.
 */
package com.belsario.chat.android.easeui.modules.contact;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.belsario.chat.R;
import com.belsario.chat.android.constant.SpKey;
import com.belsario.chat.android.constant.UrlConstant;
import com.belsario.chat.android.db.DataUtils;
import com.belsario.chat.android.easeui.modules.contact.adapter.AddressCompanyOrganizationAdapter;
import com.belsario.chat.android.easeui.modules.contact.adapter.AddressCompanyTopAdapter;
import com.belsario.chat.android.easeui.modules.contact.model.AdressCompanyListBean;
import com.belsario.chat.android.easeui.modules.contact.model.ContactItemData;
import com.belsario.chat.android.easeui.modules.contact.model.ContactItemTwoData;
import com.belsario.chat.android.easeui.modules.contact.model.ContactListData;
import com.belsario.chat.android.easeui.modules.contact.model.ContactZZjgResponse;
import com.belsario.chat.android.easeui.modules.contact.model.ContactZZryResponse;
import com.belsario.chat.android.easeui.ui.base.EaseBaseFragment;
import com.belsario.chat.android.utils.SpTools;

import java.util.ArrayList;
import java.util.List;

public class CompanyOrganizationFragment extends EaseBaseFragment implements OnRefreshListener, OnLoadMoreListener {
    private RecyclerView rv_list;
    private RecyclerView rv_parts;
    private AddressCompanyOrganizationAdapter organizationAdapter;
    private AddressCompanyTopAdapter topAdapter;
    /**
     * One list holds both kinds of row: departments first (count 0, user count in bmNumber), then
     * people (count 1, bmNumber -1). The loaders clear this same instance or append to it, and
     * organizationAdapter displays it.
     */
    private ArrayList<AdressCompanyListBean> listBeans;
    /**
     * Breadcrumb trail with the root first and this level last. It is read from file when the view
     * is built, so a level inherits the trail its parent wrote, then appends itself.
     */
    private ArrayList<AdressCompanyListBean> toplistBeans;
    /**
     * Department code of this level, taken from the "fid" argument. Every request sends it as
     * bmdm, and refresh, load-more and the return from a contact detail reuse it.
     */
    private String group_id;

    /**
     * Label this level appends to the breadcrumb when its first page of people arrives.
     */
    private String groupname;
    private String name;
    private ArrayList<String> group_list;
    private EditText et_content;
    private RelativeLayout rl_search_delete; //搜索内容删除布局
    private SmartRefreshLayout smart_refresh_zz; //下拉刷新
    /**
     * Page of people last requested. A failed load-more steps it back so the same page is asked
     * for again.
     */
    private int currentPage = 1; //当前加载第几页
    /**
     * Set from each people answer. Until the first answer, a load-more at page 1 reports no more
     * data because 1 >= -1.
     */
    private int totalPages = -1; //一共多少页
    /**
     * Set by pull-to-refresh so the page-1 answer neither appends a second crumb nor rewrites the
     * trail file.
     */
    private boolean isRefresh = false;

    /**
     * Holds the transaction most recently begun by jumpItemchildL.
     */
    private FragmentTransaction ft;

    /**
     * Only an int "position" is put in the arguments, with no "fid" or "groupname". The level
     * built this way therefore gets the getString default as its department code and a null
     * breadcrumb label.
     */
    public static CompanyOrganizationFragment instantiation(int contentView){
        CompanyOrganizationFragment fragment = new CompanyOrganizationFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", contentView);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_company_organi, container, false);
    }

    /**
     * Vertical layout for the list of departments and people.
     */
    public void setListAdapter(BaseQuickAdapter adapter){
        //构造布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rv_list.setAdapter(adapter);
        rv_list.setLayoutManager(linearLayoutManager);
    }

    /**
     * Horizontal layout so the breadcrumb reads left to right.
     */
    public void setTopListAdapter(BaseQuickAdapter adapter){
        //构造布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rv_parts.setAdapter(adapter);
        rv_parts.setLayoutManager(linearLayoutManager);
    }

    /**
     * 进入下级机构
     * @param groupname 机构名称
     * @param group_id 机构id
     */
    public void jumpItemchildL(String groupname, String group_id){
        // Replaces the rl_main container with a fresh instance for the child department and
        // records it under "company", so popping returns to this level. The child reads the trail
        // this level wrote when its first page arrived.
        ft = getActivity().getSupportFragmentManager().beginTransaction();
        CompanyOrganizationFragment containerFragment = new CompanyOrganizationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("groupname",groupname);
        bundle.putString("fid",group_id);
        containerFragment.setArguments(bundle);
        ft.replace(R.id.rl_main,containerFragment, groupname);
        ft.addToBackStack("company");
        ft.commit();
    }

    /**
     * 进入上级机构
     * @param tag 保留的返回栈层数
     * @param name 机构名称
     */
    public void jumpTopFragment(int tag, String name){
        // Pops one entry per loop until only `tag` back-stack entries remain. For example, with 3
        // entries and tag 1 it pops twice. Each level shown again after a pop rebuilds its view
        // and re-adds its own crumb.
        int backStackEntryCount = getActivity().getSupportFragmentManager().getBackStackEntryCount();
        for (int i = 0; i < backStackEntryCount - tag; i++) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The trail is read and both adapters are set before the load chain starts at the end,
        // because the page-1 answer appends to toplistBeans and replaces the list adapter's data.
        smart_refresh_zz = getView().findViewById(R.id.smart_refresh_zz);
        smart_refresh_zz.setOnRefreshListener(this);
        smart_refresh_zz.setOnLoadMoreListener(this);
        smart_refresh_zz.setDisableContentWhenRefresh(true); //下拉刷新时禁止列表的操作
        rv_list = getView().findViewById(R.id.rv_list);
        rv_parts = getView().findViewById(R.id.rv_parts);

        et_content = getView().findViewById(R.id.et_content);
        rl_search_delete = getView().findViewById(R.id.rl_search_delete);
        if (getArguments() != null) {
            group_id = getArguments().getString("fid", "");
            groupname = getArguments().getString("groupname");
            group_list = getArguments().getStringArrayList("grouplist");
        }
        // A level shown again after a pop rebuilds its view here: it starts again at page 1 and
        // puts its own name back on the breadcrumb, even after an earlier refresh or load-more.
        currentPage = 1;
        isRefresh = false;
        // Only shows or hides the clear button as text appears or empties; no search request is
        // made here.
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)){
                    rl_search_delete.setVisibility( View.GONE);
                } else {
                    rl_search_delete.setVisibility( View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        listBeans = new ArrayList<>();

        // A null result becomes an empty trail, so this level's own crumb ends up as the only
        // entry.
        toplistBeans = DataUtils.readContactListFromFile(getContext());
        if (toplistBeans == null){
            toplistBeans = new ArrayList<>();
        }

        organizationAdapter = new AddressCompanyOrganizationAdapter(listBeans);
        setListAdapter(organizationAdapter);
        organizationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                int itemViewType = adapter.getItemViewType(position);
                String groupname = ((AdressCompanyListBean)adapter.getItem(position)).getName();
                String group_id = ((AdressCompanyListBean)adapter.getItem(position)).getFid();
                // View type 0 opens the child department. View type 1 is a person, whose fid holds
                // the user id sent under the extra "name". Request code 100 brings the result back
                // to onActivityResult.
                if (itemViewType == 0) {
                    jumpItemchildL(groupname, group_id);
                }else if (itemViewType == 1){
                    Intent intent = new Intent(getActivity(), ContactDetailActivity.class);
                    intent.putExtra("name", group_id);
                    startActivityForResult(intent, 100);
                }
            }
        });

        topAdapter = new AddressCompanyTopAdapter(R.layout.item_adress_company_organi_top, toplistBeans);
        setTopListAdapter(topAdapter);
        topAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The last crumb is this level: nothing to pop, and the stored trail must keep it.
                if (position == toplistBeans.size() - 1) {
                    return;
                }
                String groupname = ((AdressCompanyListBean)adapter.getItem(position)).getName();
                // Keeps only the crumbs before the tapped one. For example, with trail [A,B,C] and
                // B tapped (position 1), [A] is kept and the stack is popped to one entry. B
                // rebuilds, reads [A] and appends itself, giving [A,B].
                ArrayList<AdressCompanyListBean> topListBeans = new ArrayList<>();
                for (int i = 0; i < position; i++) {
                    topListBeans.add(toplistBeans.get(i));
                }

                // The file is rewritten before popping so the level that reappears reads the
                // shortened trail.
                DataUtils.writeContactListToFile(null, getContext());
                DataUtils.writeContactListToFile(topListBeans, getContext());

                jumpTopFragment(position, groupname);
            }
        });

        // Starts the chain with departments; people follow from its callback.
        getNewJGData(group_id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result, whatever its code, reloads this level through refreshData's single unpaged
        // request rather than the paged pair.
        super.onActivityResult(requestCode, resultCode, data);
        refreshData(group_id);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view has to be focusable and focused to receive key events. This runs on each
        // resume, since focus may have moved while the fragment was hidden.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN of back is consumed, so one press acts once.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK){
                    ArrayList<AdressCompanyListBean> topListBeans;
                    // A trail of one entry or fewer means this is the top level, so the whole
                    // activity closes.
                    if (toplistBeans.size() <= 1){
                        getActivity().finish();
                    } else {
                        // Drops both this level and its parent, because the parent re-adds itself
                        // when rebuilt. For example, [A,B,C] keeps [A] and pops to one entry. B
                        // reappears and appends itself, giving [A,B].
                        topListBeans = new ArrayList<>();
                        for (int i = 0; i < toplistBeans.size() - 2; i++) {
                            topListBeans.add(toplistBeans.get(i));
                        }

                        DataUtils.writeContactListToFile(null, getContext());
                        DataUtils.writeContactListToFile(topListBeans, getContext());
                        jumpTopFragment(toplistBeans.size() - 2, groupname);
                    }
                    return true;
                }

                return false;
            }
        });

    }

    /**
     * 获取机构及人员列表数据
     */
    private void refreshData(String child_id) {
        // Rows are cleared and redrawn at once, so stale entries vanish while the request runs.
        listBeans.clear();
        organizationAdapter.notifyDataSetChanged();
        String baseUrl = SpTools.getString(getContext(), UrlConstant.BASE_URL);
        String url = baseUrl+ UrlConstant.JG_LIST;
        String username = SpTools.getString(getContext(), SpKey.USERNAME);
        // Unlike the paged pair, this endpoint also receives the user id and returns departments
        // and people in one answer.
        OkGo.<String>post(url)
                .tag(this)
                .headers("Authorization", SpTools.getString(getContext(),SpKey.TOKEN))
                .params("bmdm", child_id)
                .params("userId",username)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        Gson gson = new Gson();
                        ContactListData data = gson.fromJson(response.body(),ContactListData.class);
                        // Rows keep the same order and flags as the paged path, but the breadcrumb
                        // and trail file are left untouched.
                        if (data.getCode() == 200){
                            List<ContactItemData> userList = data.getData().getUserList();
                            List<ContactItemTwoData> jgList = data.getData().getJgList();
                            for (int i = 0; i < jgList.size(); i++) {
                                ContactItemTwoData contactItemTwoData = jgList.get(i);
                                AdressCompanyListBean listBean = new AdressCompanyListBean();
                                listBean.setName(contactItemTwoData.getBmmc());
                                listBean.setFid(contactItemTwoData.getBmdm());
                                listBean.setBmNumber(contactItemTwoData.getUserCount());
                                listBean.setCount(0);
                                listBeans.add(listBean);
                            }

                            for (int i = 0; i < userList.size(); i++) {
                                ContactItemData contactItemData = userList.get(i);
                                AdressCompanyListBean listBean = new AdressCompanyListBean();
                                listBean.setName(contactItemData.getXm());
                                listBean.setFid(contactItemData.getUserId());
                                listBean.setAvatar(contactItemData.getAvatar());
                                listBean.setFriend(contactItemData.isFriend());
                                listBean.setBmNumber(-1);
                                listBean.setCount(1);
                                listBeans.add(listBean);
                            }
                            organizationAdapter.setNewData(listBeans);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A failure is only logged, and the list stays empty from the clear above.
                        Log.d("----","onError: ");
                    }
                });
    }

    /**
     * 加载 用户组织dm和机构Dm下的信息
     *
     * @param fDepartmentDm 机构代码
     */
    public void getNewJGData(String fDepartmentDm) {
        // First half of the load chain: departments under fDepartmentDm.
        String baseUrl = SpTools.getString(getContext(), UrlConstant.BASE_URL);
        String url = baseUrl + UrlConstant.JG_NEW;
        String username = SpTools.getString(getContext(), SpKey.USERNAME);
        OkGo.<String>post(url)
                .tag(this)
                .headers("Authorization", SpTools.getString(getContext(), SpKey.TOKEN))
                .params("bmdm", fDepartmentDm)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Gson gson = new Gson();
                        //机构列表
                        listBeans.clear();
                        ContactZZjgResponse contactZZjgResponse;
                        try {
                            contactZZjgResponse = gson.fromJson(response.body(), ContactZZjgResponse.class);
                            if (contactZZjgResponse.getCode() == 200) {
                                List<ContactItemTwoData> listBeens = contactZZjgResponse.getData();
                                for (int i = 0; i < listBeens.size(); i++) {
                                    ContactItemTwoData contactItemTwoData = listBeens.get(i);
                                    AdressCompanyListBean listBean = new AdressCompanyListBean();
                                    listBean.setName(contactItemTwoData.getBmmc());
                                    listBean.setFid(contactItemTwoData.getBmdm());
                                    listBean.setBmNumber(contactItemTwoData.getUserCount());
                                    listBean.setCount(0);
                                    listBeans.add(listBean);
                                }
                            }
                        } catch (Exception e) {

                        } finally {
                            // The people request runs in every case: success, a code other than
                            // 200, or a parse exception. onError below does the same, so the
                            // people callback is what stops the refresh or load-more indicator.
                            getNewRyData(fDepartmentDm, currentPage);
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        getNewRyData(fDepartmentDm, currentPage);
                    }
                });
    }

    /**
     * 加载 用户组织dm和机构Dm下的信息
     * @param fDepartmentDm 机构代码
     * @param page 页码
     */
    public void getNewRyData(String fDepartmentDm,int page){
        // A department answer that comes after the screen has gone asks for nothing more.
        if (getContext() == null) return;
        // The getContext check above guarantees requireActivity has an activity here.
        String baseUrl = SpTools.getString(requireActivity(),UrlConstant.BASE_URL);
        String url = baseUrl+ UrlConstant.JG_LIST_NEW;
        String username = SpTools.getString(requireActivity(),SpKey.USERNAME);
        // People come 20 per page; the answer's page count sets totalPages for onLoadMore.
        OkGo.<String>post(url)
                .tag(this)
                .headers("Authorization",SpTools.getString(requireActivity(),SpKey.TOKEN))
                .params("bmdm", fDepartmentDm)
                .params("page", String.valueOf(page))
                .params("pageSize", "20")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Gson gson = new Gson();
                        try {
                            //人员列表
                            if (currentPage > 1){
                                smart_refresh_zz.finishLoadMore();
                            } else {
                                smart_refresh_zz.finishRefresh(true);
                            }
                            ContactZZryResponse contactZZryResponse = gson.fromJson(response.body(), ContactZZryResponse.class);
                            if (contactZZryResponse.getCode() == 200){

                                List<ContactItemData> records = contactZZryResponse.getData().getRecords();
                                // Rows are appended after whatever is in listBeans: departments
                                // for page 1, earlier pages for later ones.
                                totalPages = contactZZryResponse.getData().getPages();

                                for (int i = 0; i < records.size(); i++) {
                                    ContactItemData contactItemData = records.get(i);
                                    AdressCompanyListBean listBean = new AdressCompanyListBean();
                                    listBean.setName(contactItemData.getXm());
                                    listBean.setFid(contactItemData.getUserId());
                                    listBean.setAvatar(contactItemData.getAvatar());
                                    listBean.setFriend(contactItemData.isFriend());
                                    listBean.setBmNumber(-1);
                                    listBean.setCount(1);
                                    listBeans.add(listBean);
                                }

                                // Only the first page of a freshly built view adds this level's
                                // crumb, so refresh and load-more never duplicate it.
                                if (currentPage == 1 && !isRefresh){
                                    AdressCompanyListBean listBean1 = new AdressCompanyListBean();
                                    listBean1.setName(groupname);
                                    toplistBeans.add(listBean1);
                                    // The current level is flagged 0 and each crumb before it 1.
                                    // For example, [A,B] plus C gives A=1, B=1, C=0.
                                    if (toplistBeans.size() > 0 && toplistBeans.size() <= 1){
                                        toplistBeans.get(0).setCount(0);
                                    } else {
                                        for (int i = 0; i < toplistBeans.size(); i++) {
                                            if (i == toplistBeans.size() - 1){
                                                toplistBeans.get(i).setCount(0);
                                            } else {
                                                toplistBeans.get(i).setCount(1);
                                            }
                                        }
                                    }

                                    topAdapter.setNewData(toplistBeans);

                                    // Saving the trail here lets a child opened from this list
                                    // inherit it.
                                    DataUtils.writeContactListToFile(toplistBeans, getContext());
                                    organizationAdapter.setNewData(listBeans);
                                } else {
                                    // On later pages and refreshes the adapter already holds
                                    // listBeans, so a notify is enough to show the appended rows.
                                    organizationAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (currentPage > 1) {
                            // the page was not loaded: ask for it again next time
                            currentPage--;
                            smart_refresh_zz.finishLoadMore();
                        } else {
                            // A failed first page leaves currentPage at 1 and stops the refresh as
                            // unsuccessful.
                            smart_refresh_zz.finishRefresh(false);
                        }
                    }
                });
    }

    /**
     * 加载 用户组织dm和机构Dm下的信息
     * @param fDepartmentDm 机构代码
     */
    public void getData(String fDepartmentDm){
        // One request returns departments and people together, like refreshData. It also appends
        // this level's crumb and saves the trail, as the first-page path does. The list is cleared
        // here without a redraw until the answer arrives.
        listBeans.clear();
        String baseUrl = SpTools.getString(requireActivity(),UrlConstant.BASE_URL);
        String url = baseUrl+ UrlConstant.JG_LIST;
        String username = SpTools.getString(requireActivity(),SpKey.USERNAME);
        OkGo.<String>post(url)
                .tag(this)
                .headers("Authorization",SpTools.getString(requireActivity(),SpKey.TOKEN))
                .params("bmdm", fDepartmentDm)
                .params("userId",username)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Gson gson = new Gson();
                        try {
                            ContactListData contactListData = gson.fromJson(response.body(),ContactListData.class);
                            if (contactListData.getCode() == 200){
                                List<ContactItemData> listBeens = contactListData.getData().getUserList();
                                List<ContactItemTwoData> listBeen2s = contactListData.getData().getJgList();
                                for (int i = 0; i < listBeen2s.size(); i++) {
                                    ContactItemTwoData contactItemTwoData = listBeen2s.get(i);
                                    AdressCompanyListBean listBean = new AdressCompanyListBean();
                                    listBean.setName(contactItemTwoData.getBmmc());
                                    listBean.setFid(contactItemTwoData.getBmdm());
                                    listBean.setBmNumber(contactItemTwoData.getUserCount());
                                    listBean.setCount(0);
                                    listBeans.add(listBean);
                                }

                                for (int i = 0; i < listBeens.size(); i++) {
                                    ContactItemData contactItemData = listBeens.get(i);
                                    AdressCompanyListBean listBean = new AdressCompanyListBean();
                                    listBean.setName(contactItemData.getXm());
                                    listBean.setFid(contactItemData.getUserId());
                                    listBean.setAvatar(contactItemData.getAvatar());
                                    listBean.setFriend(contactItemData.isFriend());
                                    listBean.setBmNumber(-1);
                                    listBean.setCount(1);
                                    listBeans.add(listBean);
                                }

                                // The crumb is appended on every successful call, with no
                                // isRefresh check.
                                AdressCompanyListBean listBean1 = new AdressCompanyListBean();
                                listBean1.setName(groupname);
                                toplistBeans.add(listBean1);
                                if (toplistBeans.size() > 0 && toplistBeans.size() <= 1){
                                    toplistBeans.get(0).setCount(0);
                                } else {
                                    for (int i = 0; i < toplistBeans.size(); i++) {
                                        if (i == toplistBeans.size() - 1){
                                            toplistBeans.get(i).setCount(0);
                                        } else {
                                            toplistBeans.get(i).setCount(1);
                                        }
                                    }
                                }

                                organizationAdapter.setNewData(listBeans);
                                topAdapter.setNewData(toplistBeans);

                                DataUtils.writeContactListToFile(toplistBeans, getContext());
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resets to page 1 and marks a refresh, so the reload replaces the rows without touching
        // the breadcrumb.
        currentPage = 1;
        isRefresh = true;
        getNewJGData(group_id);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // For example, with 3 pages, load-more goes from page 1 to 2 and then to 3. At 3 it
        // reports no more data.
        if (currentPage >= totalPages) {
            smart_refresh_zz.finishLoadMoreWithNoMoreData();
        } else {
            currentPage++;
            getNewRyData(group_id, currentPage);
        }
    }

    @Override
    public void onBackPress() {

    }
}
