/*
 * Receives WeChat SDK callbacks for a payment and forwards the result code to native game code
 * through Native.WXPayResult. onCreate builds the IWXAPI and hands it the launching intent, and
 * onNewIntent does the same for later intents so a reused instance still reports. For a pay
 * response, codes 0, -1 and -2 each show a toast and pass the code as a string; every response
 * ends by closing the activity.
 */
package com.rennetra.yiqidabantong.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.cocos2dx.cpp.Native;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	public static String RequestWXPay = "RequestWXPay";
	
	private static final String TAG = "WXPayEntryActivity";
	
    private IWXAPI api;
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        // handleIntent calls onResp or onReq on this object for the intent it recognizes.
        api.handleIntent(getIntent(), this);
    }
	
	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest delivery.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

	@Override
	public void onReq(BaseReq req) {
	}
	
	@Override
	public void onResp(BaseResp resp) {
		
		Log.d(TAG,"log_wxpay_finish, errCode = " + resp.errCode);
		
		// 5: WeChat pay response
		if (resp.getType() == 5)
		{
			switch(resp.errCode) {
	        case 0:
	        	Log.d(TAG, "Pay Success");
	        	
	        	Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
				
	        	Native.WXPayResult("0");
	        	
	        	finish();
	        	
	            break;
			case -1:
				Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
				Native.WXPayResult("-1");
				finish();
				break;
			case -2:
				Toast.makeText(this, "支付取消", Toast.LENGTH_SHORT).show();
				Native.WXPayResult("-2");
				finish();
				break;
			// Other pay codes close the page without notifying native code.
			default:
				finish();
				break;
			}
		} 
		finish();
	}
}
