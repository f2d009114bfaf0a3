package com.dramevan.writing.wxapi;

import android.text.TextUtils;

import com.dramevan.writing.login.bean.response.JsonResult;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat opens this screen with the outcome of a payment. The SDK reads the Intent (as in
 * WXEntryActivity) and the outcome is posted as the sticky JsonResult "wx_pay": code 1 when paid,
 * else WeChat's error code, with WeChat's error text as data.
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            boolean paid = resp.errCode == BaseResp.ErrCode.ERR_OK;
            String text = TextUtils.isEmpty(resp.errStr) ? "支付失败" : resp.errStr;
            EventBus.getDefault().postSticky(new JsonResult(paid ? 1 : resp.errCode, "wx_pay", paid ? "" : text));
        }
    }
}
