/*
 * Checks under Robolectric that the app's WeChat callback activities hand each answer only to the
 * handler of the matching waiting call, and then close. Before each test both static handlers are
 * replaced with ones that record answers into separate lists, so a test can check which list got
 * the answer and that the other stayed empty. WeChatApp builds and sends each answer and starts
 * the activity it resolves to.
 */
package tech.selmerel.bz.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;
import io.dcloud.share.mm.AbsWXCallbackActivity;
import tech.selmerel.bz.BuildConfig;
import wechat.WeChatApp;

@RunWith(RobolectricTestRunner.class)
public class WXCallbackTest {
    private final List<BaseResp> loginAnswers = new ArrayList<>();
    private final List<BaseResp> payAnswers = new ArrayList<>();

    @Before
    public void waitForWeChat() {
        // The handlers are static and outlive the test instance, so they are set again before each
        // test; otherwise answers would go into an earlier test's lists.
        AbsWXCallbackActivity.handler = handler(loginAnswers);
        AbsWXPayCallbackActivity.handler = handler(payAnswers);
    }

    @After
    public void unpaid() {
        // The paid flag in WeChatApp is static; without this reset, a test that sets it would make
        // later pay calls answer ERR_OK instead of ERR_USER_CANCEL.
        WeChatApp.answerPaid(false);
    }

    private static IWXAPIEventHandler handler(List<BaseResp> answers) {
        return new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq req) {
            }

            @Override
            public void onResp(BaseResp resp) {
                answers.add(resp);
            }
        };
    }

    @Test
    public void loginAnswerReachesTheLoginCallAndCloses() {
        Activity activity = WeChatApp.login(BaseResp.ErrCode.ERR_OK, "code-1", "state-1");

        assertTrue(activity instanceof WXEntryActivity);
        assertTrue(activity.isFinishing());
        assertEquals(1, loginAnswers.size());
        SendAuth.Resp resp = (SendAuth.Resp) loginAnswers.get(0);
        assertEquals("code-1", resp.code);
        assertEquals("state-1", resp.state);
        assertTrue(payAnswers.isEmpty());
    }

    @Test
    public void paidAnswerReachesThePaymentCallAndCloses() {
        // Without this, pay answers ERR_USER_CANCEL and the errCode check below fails.
        WeChatApp.answerPaid(true);
        Activity activity = WeChatApp.pay("prepay-1", "order-1");

        assertTrue(activity instanceof WXPayEntryActivity);
        assertTrue(activity.isFinishing());
        assertEquals(1, payAnswers.size());
        PayResp resp = (PayResp) payAnswers.get(0);
        assertEquals(BaseResp.ErrCode.ERR_OK, resp.errCode);
        assertEquals("prepay-1", resp.prepayId);
        assertEquals("order-1", resp.extData);
        assertTrue(loginAnswers.isEmpty());
    }

    @Test
    public void intentNotFromWeChatHandsNothingOnAndCloses() {
        // The bundle holds a PayResp and the message token but is started directly rather than
        // through the SDK channel used by send. The test expects handleIntent to pass nothing on
        // and the activity to finish anyway.
        Bundle forged = new Bundle();
        new PayResp().toBundle(forged);
        forged.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        Activity activity = WeChatApp.start(new Intent()
                .setClassName(BuildConfig.APPLICATION_ID, BuildConfig.APPLICATION_ID + ".wxapi.WXPayEntryActivity")
                .putExtras(forged));

        assertTrue(activity instanceof WXPayEntryActivity);
        assertTrue(activity.isFinishing());
        assertTrue(payAnswers.isEmpty());
    }
}
