/*
 * Shows one level of an organization tree for group creation: a department's sub-departments and
 * then its people, page by page, below a breadcrumb of the levels opened. The department request
 * refills the rows on success and, either way, starts the paged people request, which appends
 * people and, on its first page, adds this level's name to the breadcrumb. Stacked instances share
 * the breadcrumb through a file written with DataUtils, so each new level reads the trail its
 * parent saved. Opening a department adds an instance on the back stack; breadcrumb clicks and the
 * back key trim that trail and pop back.
 */
package com.belsario.chat.android.easeui.modules.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.belsario.chat.R;
import com.belsario.chat.android.constant.SpKey;
import com.belsario.chat.android.constant.UrlConstant;
import com.belsario.chat.android.db.DataUtils;
import com.belsario.chat.android.easeui.interfaces.AdapterOrganizationInterface;
import com.belsario.chat.android.easeui.interfaces.fragmentToActivityInterface;
import com.belsario.chat.android.easeui.modules.contact.adapter.AddressCompanyTopAdapter;
import com.belsario.chat.android.easeui.modules.contact.adapter.OrganizationAdapter;
import com.belsario.chat.android.easeui.modules.contact.model.AdressCompanyListBean;
import com.belsario.chat.android.easeui.modules.contact.model.ContactItemData;
import com.belsario.chat.android.easeui.modules.contact.model.ContactItemTwoData;
import com.belsario.chat.android.easeui.modules.contact.model.ContactListData;
import com.belsario.chat.android.easeui.modules.contact.model.ContactZZjgResponse;
import com.belsario.chat.android.easeui.modules.contact.model.ContactZZryResponse;
import com.belsario.chat.android.easeui.modules.group.GroupCreateNewActivity;
import com.belsario.chat.android.easeui.ui.base.EaseBaseFragment;
import com.belsario.chat.android.utils.SpTools;

import java.util.ArrayList;
import java.util.List;

//组织架构界面
public class OrganizationFragment extends EaseBaseFragment implements OnRefreshListener, OnLoadMoreListener {

    private OrganizationAdapter organizationAdapter;
    private AddressCompanyTopAdapter topAdapter;
    /**
     * Rows of this level, departments first and people after them; the same list is given to
     * organizationAdapter and indexed by click position, so it is cleared and appended to in place
     * rather than replaced.
     */
    private ArrayList<AdressCompanyListBean> listBeans;
    /**
     * Breadcrumb trail from the root level down to this one, loaded from the DataUtils file; this
     * level's own entry is added once its first people page arrives.
     */
    private ArrayList<AdressCompanyListBean> toplistBeans;
    private RecyclerView rv_list;
    private RecyclerView rv_parts;
    private FragmentTransaction ft;
    /**
     * Department code from the "fid" argument, sent as bmdm by both requests; an empty string when
     * a Bundle exists without that key.
     */
    private String group_id;
    /**
     * Name from the "groupname" argument, appended to the breadcrumb as this level's entry.
     */
    private String groupname;
    /**
     * Host activity as a selection listener; stays null when the host does not implement the
     * interface, and each use checks for that.
     */
    private fragmentToActivityInterface mTransListener;

    // 当前要取得数据所在的页数。加载更多的时候，+1。最初为1，再刷新还原为1
    private int currentPage = 1;
    // 总页数
    private int totalPages = -1;
    /**
     * Pull-to-refresh is switched off in onActivityCreated, so this layout drives paging through
     * onLoadMore; the people request closes its loading state.
     */
    private SmartRefreshLayout smart_refresh_zz;

    /**
     * Stays true once set, so a page-one answer after a refresh does not append this level's name
     * to the breadcrumb a second time.
     */
    private boolean isRefresh = false; //是否是刷新请求

    /**
     * Ids here are matched against both department codes and user ids, since rows keep either one
     * in fid.
     */
    List<String> mSelectedPersons;  //记录之前选择的联系人，在部门联系人会用到
    List<String> mGroupMembers; //记录群成员


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is taken only when the host implements the interface; otherwise selections
        // are not reported anywhere.
        if(context instanceof fragmentToActivityInterface){
            mTransListener = (fragmentToActivityInterface)context;
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before onActivityCreated starts the first request, so the selected ids and group
        // members are in place when rows are built; the host must be a GroupCreateNewActivity or
        // the cast throws.
        if (getActivity() != null) {
            mSelectedPersons = ((GroupCreateNewActivity) getActivity()).provideSelectedPersons();
            mGroupMembers = ((GroupCreateNewActivity) getActivity()).provideGroupMembers();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates the layout; views are looked up and bound in onActivityCreated.
        return inflater.inflate(R.layout.fragment_company_organi, container, false);
    }


    /**
     * rv_list must already be found, so this is called only after the lookups in
     * onActivityCreated.
     */
    public void setListAdapter(BaseQuickAdapter adapter) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        rv_list.setAdapter(adapter);
        rv_list.setLayoutManager(linearLayoutManager);
    }


    /**
     * Horizontal breadcrumb row; like setListAdapter it needs rv_parts to be looked up first.
     */
    public void setTopListAdapter(BaseQuickAdapter adapter) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        rv_parts.setAdapter(adapter);
        rv_parts.setLayoutManager(linearLayoutManager);
    }


    /**
     * Opens a department as a new instance of this fragment, passing its name and code as
     * arguments. The transaction adds rather than replaces, so the current level keeps its view
     * and state underneath, and addToBackStack lets popBackStack return to it. The name doubles as
     * the fragment tag.
     */
    public void jumpItemchildL(String name, String fid) {

        ft = getActivity().getSupportFragmentManager().beginTransaction();
        OrganizationFragment frag = new OrganizationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("groupname", name);
        bundle.putString("fid", fid);
        frag.setArguments(bundle);
        ft.add(R.id.rl_organization_container, frag, name);
        ft.addToBackStack("company");
        ft.commit();
    }

    /**
     * 跳转到顶部fragment
     *
     * @param num 下标
     * @param str groupName
     */
    public void jumpTopFragment(int num, String str) {
        // Pops back-stack entries until num remain; each popBackStack call queues one pop. With 3
        // entries and num 1 the loop runs twice; when num is equal to or above the count, nothing
        // is popped.
        int count = getActivity().getSupportFragmentManager().getBackStackEntryCount();
        for (int i = 0; i < count - num; i++) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        smart_refresh_zz = getView().findViewById(R.id.smart_refresh_zz);
        // Only load-more is active on this layout; the refresh listener is not registered here.
        smart_refresh_zz.setEnableRefresh(false);
        smart_refresh_zz.setOnLoadMoreListener(this);
        smart_refresh_zz.setDisableContentWhenRefresh(true);


        rv_list = getView().findViewById(R.id.rv_list);
        rv_parts = getView().findViewById(R.id.rv_parts);


        // Without arguments, group_id and groupname stay null.
        if (getArguments() != null) {

            group_id = getArguments().getString("fid", "");
            groupname = getArguments().getString("groupname");
        }
        listBeans = new ArrayList<>();
        // The trail saved by the parent level, or empty when nothing is stored.
        toplistBeans = DataUtils.readContactListFromFile(getContext());

        if (toplistBeans == null) {
            toplistBeans = new ArrayList<>();
        }

        organizationAdapter = new OrganizationAdapter(listBeans);
        setListAdapter(organizationAdapter);
        organizationAdapter.setAdapterCustomListener(new AdapterOrganizationInterface() {
            @Override
            public void onItemViewLeftClick(int leftType, String name, String id, int postion, String type) {
                // Rows reported with leftType 100 are ignored: no toggle and no callback.
                if (leftType == 100) {
                    return;
                }
                // postion indexes listBeans directly, which matches the adapter's rows because the
                // adapter was built on this list.
                AdressCompanyListBean bean = listBeans.get(postion);
                //选择按钮点击
                if (bean.isSelected()) {
                    //当前已选中，点击后变成取消选中，并通知外界传值进行处理
                    bean.setSelected(false);
                } else {
                    //当前未选中，点击后选中，并通知外界传值进行处理
                    bean.setSelected(true);
                }

                // The host gets the new state: the count is the row's bmNumber when leftType is 0,
                // else 1; e.g. a row with leftType 0 and bmNumber 12 passes 12, any other leftType
                // passes 1. Only selecting passes the type.
                if (bean.isSelected()) {
                    if (mTransListener != null) {
                        mTransListener.transStrToActivity(leftType, name, id, leftType == 0 ? bean.getBmNumber() : 1, type);
                    }
                } else {
                    if (mTransListener != null) {
                        mTransListener.removeStrToActivity(leftType, name, id, leftType == 0 ? bean.getBmNumber() : 1);
                    }
                }

                organizationAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemViewRightClick(int leftType, String name, String id, int postion) {
                // Right-side click drills into the row as a new level, its name and id becoming
                // the child's groupname and fid.
                jumpItemchildL(name, id);
            }
        });

        // Breadcrumb adapter starts with the parent's trail; after this level's first people page
        // it gets the trail with this level added.
        topAdapter = new AddressCompanyTopAdapter(R.layout.item_adress_company_organi_top, toplistBeans);
        setTopListAdapter(topAdapter);
        topAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clicking breadcrumb position p saves entries 0..p as the new stored trail: levels
                // are stacked with add, so the popped-to fragment keeps its view and does not
                // append its own name again.
                AdressCompanyListBean bean = (AdressCompanyListBean) adapter.getItem(position);
                String bmmc = bean.getName();
                ArrayList<AdressCompanyListBean> mList = new ArrayList<>();
                if (position == 0) {
                    mList.add(toplistBeans.get(0));
                } else {
                    for (int i = 0; i <= position; i++) {
                        mList.add(toplistBeans.get(i));
                    }
                }
                DataUtils.writeContactListToFile(null, getContext());
                DataUtils.writeContactListToFile(mList, getContext());
                // Clicking index 1 on a trail of 4 saves two entries and calls jumpTopFragment(1),
                // popping until one back-stack entry is left.
                jumpTopFragment(position, bmmc);

            }
        });

        // First load for this level: departments, then people page currentPage, which is 1 here.
        getNewJGData(group_id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Re-syncs row check marks with the host's current selection. All flags are cleared, then a
     * row is marked when any selected id equals its fid; e.g. selected [u7, d2] marks the rows
     * whose fid is u7 or d2. With a null or empty selection every row is just cleared. Nothing
     * happens when the fragment is detached.
     */
    public void refreshSelectedItem() {
        if (getActivity() != null) {
            mSelectedPersons = ((GroupCreateNewActivity) getActivity()).provideSelectedPersons();
            if (mSelectedPersons != null && mSelectedPersons.size() > 0) {
                for (int i = 0; i < listBeans.size(); i++) {
                    //先全部重置
                    listBeans.get(i).setSelected(false);
                }
                for (int i = 0; i < listBeans.size(); i++) {
                    for (int j = 0; j < mSelectedPersons.size(); j++) {
                        if (mSelectedPersons.get(j).equals(listBeans.get(i).getFid())) {
                            //遍历新的数据集合，取出已经选中的
                            listBeans.get(i).setSelected(true);
                            break;
                        }
                    }
                }
            } else {
                for (int i = 0; i < listBeans.size(); i++) {
                    //先全部重置
                    listBeans.get(i).setSelected(false);
                }
            }
            organizationAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused to receive key events through this listener;
        // it is set on each resume so the level now shown holds focus.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so one press runs this once rather than for both
                // down and up. With at most one breadcrumb entry this is the root level and the
                // activity closes; returning true keeps the key from other handlers.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (toplistBeans.size() <= 1) {
                        getActivity().finish();
                    } else {
                        // Keeps all but the last entry: the fragment below (stacked with add) is
                        // still there with its own name. With 4 entries, 3 are kept and the stack
                        // is popped down to 2.
                        ArrayList<AdressCompanyListBean> mList = new ArrayList<>();
                        for (int i = 0; i < toplistBeans.size() - 1; i++) {
                            mList.add(toplistBeans.get(i));
                        }
                        DataUtils.writeContactListToFile(null, getContext());
                        DataUtils.writeContactListToFile(mList, getContext());
                        jumpTopFragment(toplistBeans.size() - 2, groupname);
                    }

                    return true;
                }
                // Other keys and the up event pass through.
                return false;
            }
        });
    }

    private void refreshData(String bmdm) {

        listBeans.clear();

        String baseUrl = SpTools.getString(getContext(), UrlConstant.BASE_URL);
        String url = baseUrl + UrlConstant.JG_LIST;
        String userName = SpTools.getString(getContext(), SpKey.USERNAME);
        OkGo.<String>post(url)
                .tag(this)//
                .headers(new HttpHeaders("Authorization", SpTools.getString(getContext(), SpKey.TOKEN)))
                .params("bmdm", bmdm)
                .params("userId", userName)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        Gson gson = new Gson();
                        ContactListData data = gson.fromJson(response.body(), ContactListData.class);

                        if (data.getCode() == 200) {

                            List<ContactItemData> people = data.getData().getUserList();
                            List<ContactItemTwoData> department = data.getData().getJgList();


                            //优先遍历部门，后遍历人
                            for (int i = 0; i < department.size(); i++) {
                                ContactItemTwoData bean = department.get(i);
                                AdressCompanyListBean adressbean = new AdressCompanyListBean();
                                adressbean.setName(bean.getBmmc());
                                adressbean.setFid(bean.getBmdm());
                                adressbean.setBmNumber(bean.getUserCount());
                                adressbean.setCount(0);
                                listBeans.add(adressbean);
                            }

                            for (int i = 0; i < people.size(); i++) {
                                ContactItemData bean = people.get(i);
                                AdressCompanyListBean adressbean = new AdressCompanyListBean();
                                adressbean.setName(bean.getXm());
                                adressbean.setFid(bean.getUserId());
                                adressbean.setAvatar(bean.getAvatar());
                                adressbean.setFriend(bean.isFriend());
                                adressbean.setBmNumber(-1);
                                adressbean.setCount(1);
                                listBeans.add(adressbean);
                            }

                            organizationAdapter.setNewData(listBeans);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Log.d("----", "onError: ");
                    }
                });

    }

    /**
     * 获取部门数据，完成后再获取人员数据
     *
     * @param bmdm 部门代码
     */
    public void getNewJGData(String bmdm) {
        // Both paged requests send the stored token as the Authorization header and are tagged
        // with this fragment.
        String baseUrl = SpTools.getString(getContext(), UrlConstant.BASE_URL);
        String url = baseUrl + UrlConstant.JG_NEW;
        String userName = SpTools.getString(getContext(), SpKey.USERNAME);
        OkGo.<String>post(url)
                .tag(this)
                .headers(new HttpHeaders("Authorization", SpTools.getString(getContext(), SpKey.TOKEN)))
                .params("bmdm", bmdm)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        Gson gson = new Gson();
                        // Clearing here, before the people request runs, is what keeps a reload
                        // from appending people below the old rows.
                        listBeans.clear();

                        try {
                            ContactZZjgResponse data = gson.fromJson(response.body(), ContactZZjgResponse.class);

                            if (data.getCode() == 200) {
                                List<ContactItemTwoData> department = data.getData();
                                for (int i = 0; i < department.size(); i++) {
                                    ContactItemTwoData bean = department.get(i);
                                    AdressCompanyListBean adressbean = new AdressCompanyListBean();
                                    adressbean.setName(bean.getBmmc());
                                    adressbean.setFid(bean.getBmdm());
                                    adressbean.setBmNumber(bean.getUserCount());
                                    adressbean.setCount(0);
                                    // A department already chosen in the host, with its code in
                                    // mSelectedPersons, is pre-checked; matching stops at the
                                    // first hit.
                                    if (mSelectedPersons != null) {
                                        for (int j = 0; j < mSelectedPersons.size(); j++) {
                                            if (mSelectedPersons.get(j).equals(bean.getBmdm())) {
                                                adressbean.setSelected(true);
                                                break;
                                            }
                                        }
                                    }

                                    listBeans.add(adressbean);
                                }

                            }
                        } catch (Exception e) {

                        } finally {
                            /**
                             * 获取完部门信息后，获取人员数据
                             */
                            getNewRyData(bmdm, currentPage);
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);

                        // People are still requested when departments fail, so the list can show
                        // people alone.
                        getNewRyData(bmdm, currentPage);
                    }
                });
    }


    /**
     * 分页获取部门人员数据
     *
     * @param bmdm 部门代码
     * @param page 页码
     */
    public void getNewRyData(String bmdm, int page) {
        // A department answer that comes after the screen has gone asks for nothing more.
        if (getContext() == null) return;
        String baseUrl = SpTools.getString(requireActivity(), UrlConstant.BASE_URL);
        String url = baseUrl + UrlConstant.JG_LIST_NEW;
        String userName = SpTools.getString(requireActivity(), SpKey.USERNAME);
        // Asks for one page of 20 people; the page count in the answer bounds onLoadMore.
        OkGo.<String>post(url)
                .tag(this)
                .headers(new HttpHeaders("Authorization", SpTools.getString(requireActivity(), SpKey.TOKEN)))
                .params("bmdm", bmdm)
                .params("page", String.valueOf(page))
                .params("pageSize", "20")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        Gson gson = new Gson();

                        try {
                            // The spinner to close depends on currentPage: load-more for later
                            // pages, refresh for page one. This runs before parsing, so a body
                            // that fails to parse still stops the spinner.
                            if (currentPage > 1) {
                                smart_refresh_zz.finishLoadMore();
                            } else {
                                smart_refresh_zz.finishRefresh(true);
                            }
                            ContactZZryResponse data = gson.fromJson(response.body(), ContactZZryResponse.class);

                            if (data.getCode() == 200) {
                                List<ContactItemData> people = data.getData().getRecords();
                                // Page count from the server, read by onLoadMore to stop paging.
                                totalPages = data.getData().getPages();
                                for (int i = 0; i < people.size(); i++) {
                                    ContactItemData bean = people.get(i);
                                    AdressCompanyListBean adressbean = new AdressCompanyListBean();
                                    adressbean.setName(bean.getXm());
                                    adressbean.setFid(bean.getUserId());
                                    adressbean.setAvatar(bean.getAvatar());
                                    adressbean.setFriend(bean.isFriend());
                                    adressbean.setBmNumber(-1);
                                    adressbean.setCount(1);
                                    // Ids chosen in the host pre-check the person and members of
                                    // the group get alwaysShow set; both checks stop at the first
                                    // match.
                                    if (mSelectedPersons != null) {
                                        for (int j = 0; j < mSelectedPersons.size(); j++) {
                                            if (mSelectedPersons.get(j).equals(bean.getUserId())) {
                                                adressbean.setSelected(true);
                                                break;
                                            }
                                        }
                                    }
                                    if (mGroupMembers != null) {
                                        for (int j = 0; j < mGroupMembers.size(); j++) {
                                            if (mGroupMembers.get(j).equals(bean.getUserId())) {
                                                adressbean.setAlwaysShow(true);
                                                break;
                                            }
                                        }
                                    }
                                    // People are appended after departments and any earlier pages,
                                    // so page 2 rows land below page 1.
                                    listBeans.add(adressbean);
                                }

                                // The breadcrumb is reread from the file rather than taken from
                                // the field, picking up the trail as it is stored now.
                                toplistBeans = DataUtils.readContactListFromFile(getContext());
                                if (toplistBeans == null) {
                                    toplistBeans = new ArrayList<>();
                                }
                                // 第一页

                                if (currentPage == 1 && !isRefresh) {
                                    // Only the first page of the first load adds this level: its
                                    // name goes at the end of the trail. Counts are then reset so
                                    // the last entry gets 0 and all before it 1; e.g. a trail of 3
                                    // yields 1, 1, 0, and a lone entry yields 0.
                                    AdressCompanyListBean bean = new AdressCompanyListBean();
                                    bean.setName(groupname);
                                    toplistBeans.add(bean);
                                    if (toplistBeans.size() > 0 && toplistBeans.size() <= 1) {
                                        toplistBeans.get(0).setCount(0);
                                    } else {
                                        for (int i = 0; i < toplistBeans.size(); i++) {
                                            if (i == toplistBeans.size() - 1) {
                                                toplistBeans.get(i).setCount(0);
                                            } else {
                                                toplistBeans.get(i).setCount(1);
                                            }
                                        }
                                    }
                                    // The updated trail is shown and saved, so a child level
                                    // opened next reads it as its parent's trail.
                                    topAdapter.setNewData(toplistBeans);
                                    DataUtils.writeContactListToFile(toplistBeans, getContext());
                                    organizationAdapter.setNewData(listBeans);
                                } else {
                                    // Later pages and refreshes changed listBeans in place;
                                    // notifying redraws the rows without touching the breadcrumb.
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
                            // finishRefresh(false) ends the refresh state as failed.
                            smart_refresh_zz.finishRefresh(false);
                        }
                    }
                });
    }


    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Reloads from page 1; isRefresh keeps this level from being added to the breadcrumb
        // again.
        currentPage = 1;
        isRefresh = true;
        getNewJGData(group_id);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Stops once the current page reaches the server's count; e.g. with totalPages 3, page 3
        // is requested from page 2, and at page 3 there is no more. Before any page is parsed
        // totalPages is -1, so load-more reports no more data. The page is raised before the
        // request and onError in getNewRyData steps it back.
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
