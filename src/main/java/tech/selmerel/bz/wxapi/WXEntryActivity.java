package tech.selmerel.bz.wxapi;

import io.dcloud.share.mm.AbsWXCallbackActivity;

/**
 * 微信回调 activity
 * */
public class WXEntryActivity extends AbsWXCallbackActivity{
}
