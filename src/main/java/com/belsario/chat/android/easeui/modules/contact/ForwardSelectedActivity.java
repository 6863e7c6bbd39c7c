/*
 * Shows the forward targets the caller passed under "selectedList", lets the user drop entries,
 * and hands the shortened list back as the result. One list object is shared by the activity and
 * the adapter, so a removal in onTopItemClick shows in the rows, the count label and the returned
 * result alike. The back arrow finishes without calling setResult, so the caller gets
 * RESULT_CANCELED and keeps its own selection.
 */
package com.belsario.chat.android.easeui.modules.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belsario.chat.R;
import com.belsario.chat.android.easeui.adapter.ForwardSelectedAdapter;
import com.belsario.chat.android.easeui.interfaces.TopContactClick;
import com.belsario.chat.android.easeui.model.ForwardEntity;
import com.belsario.chat.android.easeui.ui.base.EaseBaseActivity;
import com.belsario.chat.android.utils.SpTools;

import java.io.Serializable;
import java.util.List;

/**
 * @description: ForwardSelectedActivity-转发时点击已选弹出列表
 */
public class ForwardSelectedActivity extends EaseBaseActivity implements TopContactClick {

    private ImageView iv_select_back;
    private TextView tv_number_select;
    private TextView tv_ture_select;
    private RecyclerView rv_selected_forward;
    private List<ForwardEntity> mList;
    private ForwardSelectedAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getResources().getColor(R.color.common_blue));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_forward_selected);
        iv_select_back = findViewById(R.id.iv_select_back);
        tv_number_select = findViewById(R.id.tv_number_select);
        tv_ture_select = findViewById(R.id.tv_ture_select);
        rv_selected_forward = findViewById(R.id.rv_selected_forward);
        // A stored scale of exactly -1.0f counts as unset and becomes 1.0f; for example, a scale
        // of 1.2 gives title and button sizes of 21.6 and 19.2.
        float scaleSize = SpTools.getFloat(this, "appTextSize");
        if (scaleSize == -1.0f) {
            scaleSize = 1.0f;
        }
        tv_number_select.setTextSize(18 * scaleSize);
        tv_ture_select.setTextSize(16 * scaleSize);
        // The activity needs this extra to be present, since the next line calls size() on it;
        // this same list is handed to the adapter below.
        mList = (List<ForwardEntity>) getIntent().getSerializableExtra("selectedList");
        tv_number_select.setText("已选择数量:" + mList.size()); //设置数量
        rv_selected_forward.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mAdapter = new ForwardSelectedAdapter(mList, this, this);
        rv_selected_forward.setAdapter(mAdapter);

        tv_ture_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The list goes back under the same "selectedList" key it arrived with, so the
                // caller can read the result the way it built the request.
                intent.putExtra("selectedList", (Serializable) mList);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        //返回
        iv_select_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Called by the adapter with a row index; the index must be within mList. The full
     * notifyDataSetChanged rebinds every row, so later rows shift up and report their new
     * positions.
     */
    @Override
    public void onTopItemClick(int position) {
        /**
         * 目前一个接口方法，需要删除的操作
         *
         */
        mList.remove(position);
        tv_number_select.setText("已选择数量:" + mList.size()); //重新设置数量
        mAdapter.notifyDataSetChanged();
    }
}
