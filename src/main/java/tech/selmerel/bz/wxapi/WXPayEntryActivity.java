package tech.selmerel.bz.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

/**
 * 微信支付回调 activity
 * **/
public class WXPayEntryActivity extends AbsWXPayCallbackActivity {

}
