/*
 * Supplies the pages of a fragment view pager as one ordered list of fragments that getItem and
 * getCount read directly. Most constructors and both resetAdapter overloads build that list from
 * the HomeEntity entries in order. Entries whose getDhlx is "2" become the contact or chat
 * fragment, chosen by getDhmc. Other entries take the next WebFragment from the passed list,
 * except that the first constructor and the six-fragment resetAdapter put the given
 * FlutterFragments at "0" entries named "主页" or "我的". Because getItemPosition always returns
 * POSITION_NONE, every notifyDataSetChanged makes the pager drop and re-fetch all pages.
 */
package com.belsario.newszys.mvp.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.belsario.chat.android.easeui.modules.contact.ContactListFragment;
import com.belsario.newszys.mvp.model.entity.HomeEntity;
import com.belsario.newszys.mvp.ui.fragment.ChatListFragment;
import com.belsario.newszys.mvp.ui.fragment.WebFragment;

import io.flutter.embedding.android.FlutterFragment;

import java.util.ArrayList;
import java.util.List;

public class HomePageAdapter extends FragmentStatePagerAdapter {
    /**
     * Page order for the pager, where index equals page position; replaced by resetFlutterFragment
     * and cleared by the resetAdapter overloads.
     */
    private ArrayList<Fragment> lists;
    /**
     * Set only by the constructor that takes web fragments plus chat and contact fragments but no
     * entities.
     */
    private ChatListFragment mChatListFragment;
    private ContactListFragment mContactListFragment;

    // 主页和我的使用FlutterFragment，不占用webFragments的下标
    public HomePageAdapter(FragmentManager fm,FlutterFragment homeFrag, FlutterFragment mineFrag, ArrayList<WebFragment> webFragments, List<HomeEntity> homeEntities
            , ChatListFragment chatListFragment, ContactListFragment contactListFragment) {
        super(fm);
        lists = new ArrayList<>();
        lists.clear();
        // Counts the web fragments used so far, so web pages are taken in list order whatever
        // their entity index.
        int initAdapter = 0;
        for (int i = 0; i < homeEntities.size(); i++) {
            HomeEntity homeEntity = homeEntities.get(i);
            // A "2" entry whose name matches neither literal adds no page, so the page count can
            // be smaller than the entry count.
            if ("2".equals(homeEntity.getDhlx())) {
                if ("通讯录".equals(homeEntity.getDhmc())){
                    lists.add(contactListFragment);
                }
                if ("消息".equals(homeEntity.getDhmc())) {
                    lists.add(chatListFragment);
                }
            } else {
                if ("0".equals(homeEntity.getDhlx())) {
                    if ("主页".equals(homeEntity.getDhmc())) {
                        lists.add(homeFrag);
                        // continue skips the increment below, so Flutter pages use no web
                        // fragment; entries [0/主页, 1/A, 2/消息, 0/我的, 1/B] give [homeFrag, web0,
                        // chat, mineFrag, web1].
                        continue;
                    } else if ("我的".equals(homeEntity.getDhmc())) {
                        lists.add(mineFrag);
                        continue;
                    } else {
                        // webFragments needs at least as many items as entries reaching this point
                        // or the one below, or get throws IndexOutOfBoundsException.
                        lists.add(webFragments.get(initAdapter));
                    }
                } else {
                    lists.add(webFragments.get(initAdapter));
                }
                initAdapter++;
            }
        }
    }

    public HomePageAdapter(FragmentManager fm, FlutterFragment homeFrag, ArrayList<WebFragment> webFragments, List<HomeEntity> homeEntities
            , ChatListFragment chatListFragment, ContactListFragment contactListFragment) {
        super(fm);
        lists = new ArrayList<>();
        lists.clear();
        int initAdapter = 0;
        for (int i = 0; i < homeEntities.size(); i++) {
            HomeEntity homeEntity = homeEntities.get(i);
            if ("2".equals(homeEntity.getDhlx())) {
                if ("通讯录".equals(homeEntity.getDhmc())){
                    lists.add(contactListFragment);
                }
                if ("消息".equals(homeEntity.getDhmc())) {
                    lists.add(chatListFragment);
                }
            } else {
                // Every entry whose type is not "2" uses a web fragment here, including "主页" and
                // "我的" entries, since this overload has no Flutter pages.
                lists.add(webFragments.get(initAdapter));
                initAdapter++;
            }
        }
    }

    /**
     * The passed list is copied into a new list, so later changes to the caller's list do not
     * change the pages.
     */
    public HomePageAdapter(FragmentManager fm, ArrayList<WebFragment> lists) {
        super(fm);
        this.lists = new ArrayList<>();
        this.lists.addAll(lists);
    }

    // 添加聊天fragment
    public HomePageAdapter(FragmentManager fm, ArrayList<WebFragment> lists, ChatListFragment chatFragment) {
        super(fm);
        this.lists = new ArrayList<>();
        // The chat page is always at position 0 and shifts each web page up by one.
        this.lists.add(chatFragment);
        this.lists.addAll(lists);
    }

    // 添加聊天、通讯录fragment
    public HomePageAdapter(FragmentManager fm, ArrayList<WebFragment> lists, ChatListFragment chatFragment, ContactListFragment contactFragment) {
        super(fm);
        this.lists = new ArrayList<>();
        this.mChatListFragment = chatFragment;
        this.mContactListFragment = contactFragment;
        this.lists.add(mChatListFragment);

        // Gives the order chat, web0, web1, contact, web2 and onward, so the list must hold at
        // least two web fragments or get throws.
        this.lists.add(lists.get(0));
        this.lists.add(lists.get(1));

        this.lists.add(mContactListFragment);

        for (int i = 2; i < lists.size(); i++) {
            this.lists.add(lists.get(i));
        }
    }

    public HomePageAdapter(FragmentManager fm, ArrayList<WebFragment> lists, List<HomeEntity> homeEntities,ChatListFragment chatListFragment,
                           ContactListFragment contactListFragment) {
        super(fm);
        this.lists = new ArrayList<>();
        this.lists.clear();
        int initAdapter = 0;
        for (int i = 0; i < homeEntities.size(); i++) {
            HomeEntity homeEntity = homeEntities.get(i);
            if ("2".equals(homeEntity.getDhlx())) {
                if ("通讯录".equals(homeEntity.getDhmc())){
                    this.lists.add(contactListFragment);
                }
                if ("消息".equals(homeEntity.getDhmc())) {
                    this.lists.add(chatListFragment);
                }
            } else {
                // The web list parameter hides the field here, so this.lists is the page list and
                // lists is the input.
                this.lists.add(lists.get(initAdapter));
                initAdapter++;
            }
        }
    }

    /**
     * Swaps in a FlutterFragment at an existing page index (set throws if position is outside 0 to
     * size-1), rebuilds the list in the same order, then notifies so the pager recreates its
     * pages.
     */
    public void resetFlutterFragment(FlutterFragment flutterFragment, int position){
        lists.set(position, flutterFragment);
        ArrayList<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < lists.size(); i++) {
            fragments.add(lists.get(i));
        }
        lists = fragments;
        notifyDataSetChanged();
    }

    // 重置适配器
    public void resetAdapter(ArrayList<WebFragment> lists, List<HomeEntity> homeEntities,
                             FlutterFragment homeFrag, FlutterFragment mineFrag, ChatListFragment chatListFragment, ContactListFragment contactListFragment) {
        // Reuses the same list object, and no notifyDataSetChanged is called, so the caller must
        // notify for the pager to show the new pages.
        this.lists.clear();
        int initAdapter = 0;
        for (int i = 0; i < homeEntities.size(); i++) {
            HomeEntity homeEntity = homeEntities.get(i);
            if ("2".equals(homeEntity.getDhlx())) {
                if ("通讯录".equals(homeEntity.getDhmc())){
                    this.lists.add(contactListFragment);
                }
                if ("消息".equals(homeEntity.getDhmc())) {
                    this.lists.add(chatListFragment);
                }
            } else {
                if ("0".equals(homeEntity.getDhlx())) {
                    if ("主页".equals(homeEntity.getDhmc())) {
                        this.lists.add(homeFrag);
                        continue;
                    } else if ("我的".equals(homeEntity.getDhmc())) {
                        this.lists.add(mineFrag);
                        continue;
                    } else {
                        this.lists.add(lists.get(initAdapter));
                    }
                } else {
                    this.lists.add(lists.get(initAdapter));
                }
                initAdapter++;
            }
        }
    }

    /**
     * Appends after the current pages without clearing them and without notifying.
     */
    public void resetAdapterWithoutOrigin(ArrayList<WebFragment> lists) {
        this.lists.addAll(lists);
    }

    // 重置适配器
    public void resetAdapter(ArrayList<WebFragment> lists, List<HomeEntity> homeEntities,ChatListFragment chatListFragment, ContactListFragment contactListFragment) {
        // Same mapping as the six-argument constructor without Flutter pages; the caller must
        // notify afterwards.
        this.lists.clear();
        int initAdapter = 0;
        for (int i = 0; i < homeEntities.size(); i++) {
            HomeEntity homeEntity = homeEntities.get(i);
            if ("2".equals(homeEntity.getDhlx())) {
                if ("通讯录".equals(homeEntity.getDhmc())){
                    this.lists.add(contactListFragment);
                }
                if ("消息".equals(homeEntity.getDhmc())) {
                    this.lists.add(chatListFragment);
                }
            } else {
                this.lists.add(lists.get(initAdapter));
                initAdapter++;
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        return lists.get(position);
    }

    @Override
    public int getCount() {
        return lists.size();
    }
    @Override
    public int getItemPosition(Object object) {
        // Marking every item as changed is what lets the replaced fragments from the reset methods
        // show after a notify.
        return POSITION_NONE;
    }
}
