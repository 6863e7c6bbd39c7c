/*
 * Screen showing one department's organisation view. It reads the department name and code passed
 * as "bmmc" and "bmdm", shows the name as the title, and hosts a CompanyOrganizationFragment that
 * receives them as "groupname" and "fid". The contact-list file is written with null when the
 * screen is created and again when it is destroyed.
 */
package com.belsario.chat.android.easeui.modules.contact;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belsario.chat.R;
import com.belsario.chat.android.db.DataUtils;
import com.belsario.chat.android.easeui.ui.base.EaseBaseActivity;

public class ContactZZActivity extends EaseBaseActivity {

    private ImageView iv_zzback;
    private String mTitle;
    private CompanyOrganizationFragment fragmentCompany;
    private String bmdm;
    private TextView tv_title_zz;
    private String bmmc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setStatusBarColor(getResources().getColor(R.color.common_blue));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_contact_zz);
        DataUtils.writeContactListToFile(null, this);
        // Either extra is null if the caller left it out; the title and the fragment arguments
        // then carry null.
        bmmc = getIntent().getStringExtra("bmmc");
        bmdm = getIntent().getStringExtra("bmdm");
        mTitle = bmmc;
        iv_zzback = (ImageView) findViewById(R.id.iv_zzback);
        tv_title_zz = (TextView) findViewById(R.id.tv_title_zz);

        tv_title_zz.setText(mTitle);
        fragmentCompany = new CompanyOrganizationFragment();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("fid", bmdm);
        bundle.putString("groupname", bmmc);
        // Arguments are set even on recreation, but then this new fragment is never added, and the
        // restored one keeps its own saved arguments.
        fragmentCompany.setArguments(bundle);
        // The fragment is added only on first creation. After a recreation the restored fragment
        // is kept instead.
        if (savedInstanceState == null) {
            beginTransaction.add(R.id.rl_main, fragmentCompany);
            beginTransaction.commit();
        }


        //返回上一页
        iv_zzback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Writes null to the contact-list file again on the way out, matching the write in
        // onCreate.
        DataUtils.writeContactListToFile(null, this);
    }
}
