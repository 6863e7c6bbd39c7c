/*
 * Receives WeChat payment results and rebroadcasts the result code through the default EventBus,
 * then closes. onCreate and onNewIntent pass the intent to the IWXAPI, which calls onResp; onReq
 * does nothing.
 */
package com.belsario.newszys.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.simple.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
    private IWXAPI api;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, WXEntryActivity.APP_ID_WECHAT);
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
        api.handleIntent(intent, this);

	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {

        Log.d("----","onResp: ");

        // Both branches post the same errCode, so subscribers receive it for any answer type.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

            EventBus.getDefault().post(resp.errCode);
        }else {
            EventBus.getDefault().post(resp.errCode);
        }
        // Closes right after posting, so this screen does nothing beyond relaying the result.
        finish();
	}
}
