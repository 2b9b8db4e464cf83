package wechat;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;
import io.dcloud.share.mm.AbsWXCallbackActivity;
import tech.selmerel.bz.BuildConfig;

/**
 * Stand-in for the WeChat app (a sign-in and billing service, not rebuilt here). It answers the
 * app as WeChat does: an answer made with the WeChat SDK's own classes goes through the SDK's own
 * channel to the app's callback activity, which Robolectric starts as the app's manifest resolves
 * the sent intent. As a billing service it answers every payment unpaid (cancelled); only a
 * test's own call to {@link #answerPaid} makes it answer paid.
 *
 * <p>Run under Robolectric, it is the app's start: {@code mvn -q test -Dtest=WeChatApp
 * -Danswer=login|share|pay} with {@code -Dcode -Dstate -DerrCode} (login), {@code -DerrCode}
 * (share) or {@code -DprepayId -DextData} (pay).
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatApp {
    private static boolean paid;

    public static void answerPaid(boolean value) {
        paid = value;
    }

    public static Activity login(int errCode, String code, String state) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = state;
        return send(resp, ".wxapi.WXEntryActivity");
    }

    public static Activity share(int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        return send(resp, ".wxapi.WXEntryActivity");
    }

    public static Activity pay(String prepayId, String extData) {
        PayResp resp = new PayResp();
        resp.errCode = paid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL;
        resp.prepayId = prepayId;
        resp.extData = extData;
        return send(resp, ".wxapi.WXPayEntryActivity");
    }

    /** Sends the answer through the SDK's channel to the app's activity of that name, and starts it. */
    private static Activity send(BaseResp resp, String activity) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = BuildConfig.APPLICATION_ID;
        args.targetClassName = BuildConfig.APPLICATION_ID + activity;
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        return start(Shadows.shadowOf(app).getNextStartedActivity());
    }

    /** Starts the activity that the app's manifest resolves the intent to, as Android would. */
    public static Activity start(Intent intent) {
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name;
        try {
            return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void run() {
        IWXAPIEventHandler waiting = new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq req) {
                System.out.println("handed on: request type=" + req.getType());
            }

            @Override
            public void onResp(BaseResp resp) {
                String values = resp instanceof SendAuth.Resp
                        ? " code=" + ((SendAuth.Resp) resp).code + " state=" + ((SendAuth.Resp) resp).state
                        : resp instanceof PayResp
                        ? " prepayId=" + ((PayResp) resp).prepayId + " extData=" + ((PayResp) resp).extData
                        : "";
                System.out.println("handed on: " + resp.getClass().getName().replaceFirst(".*\\.", "") + " type=" + resp.getType()
                        + " errCode=" + resp.errCode + values);
            }
        };
        AbsWXCallbackActivity.handler = waiting;
        AbsWXPayCallbackActivity.handler = waiting;
        int errCode = Integer.getInteger("errCode", BaseResp.ErrCode.ERR_OK);
        Activity activity = switch (System.getProperty("answer", "login")) {
            case "login" -> login(errCode, System.getProperty("code"), System.getProperty("state"));
            case "share" -> share(errCode);
            case "pay" -> pay(System.getProperty("prepayId"), System.getProperty("extData"));
            default -> throw new IllegalArgumentException("-Danswer takes login, share or pay");
        };
        System.out.println(activity.getClass().getSimpleName() + " closed: " + activity.isFinishing());
    }
}
