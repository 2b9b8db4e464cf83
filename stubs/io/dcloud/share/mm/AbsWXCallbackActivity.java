package io.dcloud.share.mm;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Stand-in for the hybrid-app runtime's WeChat share/login callback activity (the runtime is
 * not in this repository). The WeChat SDK decodes the intent that WeChat started it with and
 * hands the answer or request to the handler of the waiting share/login call; then it closes.
 */
public class AbsWXCallbackActivity extends Activity {
    /** Set by the share/login call that waits for WeChat's answer. */
    public static IWXAPIEventHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPIEventHandler waiting = handler();
        if (waiting != null) {
            WXAPIFactory.createWXAPI(this, null, false).handleIntent(getIntent(), waiting);
        }
        finish();
    }

    protected IWXAPIEventHandler handler() {
        return handler;
    }
}
