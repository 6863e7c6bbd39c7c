/*
 * Shows a group's share link and QR code as two swipeable pages under a tab bar. The group name,
 * id, avatar and member count are read from the launching intent. They are packed into one Bundle
 * that both page fragments receive as arguments. The back button simply finishes the screen.
 */
package com.belsario.chat.android.easeui.modules.group;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.belsario.chat.android.easeui.adapter.GroupQrAdapter;
import com.belsario.chat.android.easeui.ui.base.EaseBaseActivity;
import com.belsario.chat.android.utils.SpTools;

import java.util.ArrayList;

public class GroupQrCodeActivity extends EaseBaseActivity {
    private ImageView iv_group_code_back;


    private TabLayout tab_layout_qr;
    private ViewPager view_pager_qr;
    private TextView tv_title_qr_code;
    private ArrayList<Fragment> mFragment;


    /**
     * These titles are handed to the pager adapter alongside mFragment, and their order must match
     * the fragments: link first, QR second.
     */
    private String []mTitle = {"群链接","群二维码"};
    private GroupQrAdapter pagerAdapter;

    private GroupHrefFragment groupHrefFragment;
    private GroupQrPicFragment groupQrPicFragment;

    private String mGroupName;
    private String mGroupId;
    private String mGroupAvatar;
    private int mGroupSize;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setStatusBarColor(getResources().getColor(com.belsario.chat.R.color.common_blue));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(com.belsario.chat.R.layout.activity_group_qr_code);


        mGroupName = getIntent().getStringExtra("groupName");
        mGroupId = getIntent().getStringExtra("groupId");
        mGroupAvatar = getIntent().getStringExtra("groupAvatar");
        // A missing "groupSize" extra becomes 0.
        mGroupSize = getIntent().getIntExtra("groupSize",0);
        initView();
        initListener();
    }

    private void initListener() {
        iv_group_code_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        float textSize = SpTools.getFloat(this, "appTextSize");
        // Only exactly -1 is replaced by 1.0; any other stored value, including other negatives,
        // is used as-is. For example, 1.5 gives 27 sp for the title.
        textSize = ((textSize == -1) ? 1.0f : textSize);
        mFragment = new ArrayList<>();
        iv_group_code_back = findViewById(com.belsario.chat.R.id.iv_group_code_back);
        tab_layout_qr = findViewById(com.belsario.chat.R.id.tab_layout_qr);
        view_pager_qr = findViewById(com.belsario.chat.R.id.view_pager_qr);
        tv_title_qr_code = findViewById(com.belsario.chat.R.id.tv_title_qr_code);

        tv_title_qr_code.setTextSize(18 * textSize);

        TabLayout.Tab tab1 = tab_layout_qr.newTab();
        TabLayout.Tab tab2 = tab_layout_qr.newTab();
        tab1.setText("群链接");
        tab2.setText("群二维码");
        tab_layout_qr.addTab(tab1);
        tab_layout_qr.addTab(tab2);

        groupHrefFragment = new GroupHrefFragment();
        groupQrPicFragment = new GroupQrPicFragment();

        Bundle bundle = new Bundle();
        bundle.putString("groupName",mGroupName);
        bundle.putString("groupId",mGroupId);
        bundle.putString("groupAvatar",mGroupAvatar);
        bundle.putInt("groupSize",mGroupSize);
        // One Bundle instance is set as the arguments of both fragments, so each reads identical
        // keys.
        groupHrefFragment.setArguments(bundle);
        groupQrPicFragment.setArguments(bundle);

        mFragment.add(groupHrefFragment);
        mFragment.add(groupQrPicFragment);


        // The fragment list and titles are indexed together by page position.
        pagerAdapter = new GroupQrAdapter(getSupportFragmentManager(), mFragment, mTitle);
        view_pager_qr.setAdapter(pagerAdapter);

        // Links tab selection and page swipes in both directions. Passing false means the tab bar
        // does not re-listen for later adapter data changes.
        tab_layout_qr.setupWithViewPager(view_pager_qr, false);
    }
}
