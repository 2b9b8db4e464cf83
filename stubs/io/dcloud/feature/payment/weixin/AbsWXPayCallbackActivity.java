package io.dcloud.feature.payment.weixin;

import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import io.dcloud.share.mm.AbsWXCallbackActivity;

/**
 * Stand-in for the hybrid-app runtime's WeChat payment callback activity (the runtime is not in
 * this repository). It decodes and closes as the share/login one does, but hands WeChat's answer
 * to the handler of the waiting payment call.
 */
public class AbsWXPayCallbackActivity extends AbsWXCallbackActivity {
    /** Set by the payment call that waits for WeChat's answer. */
    public static IWXAPIEventHandler handler;

    @Override
    protected IWXAPIEventHandler handler() {
        return handler;
    }
}
