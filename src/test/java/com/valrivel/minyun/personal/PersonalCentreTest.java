package com.valrivel.minyun.personal;

import static com.valrivel.data.StandInServer.smsCode;
import static com.valrivel.data.StandInServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.valrivel.minyun.Screens.click;
import static com.valrivel.minyun.Screens.clickRow;
import static com.valrivel.minyun.Screens.rowText;
import static com.valrivel.minyun.Screens.start;
import static com.valrivel.minyun.Screens.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.valrivel.data.AppGlobalPara;
import com.valrivel.data.StandInServer;
import com.valrivel.entity.Contact;
import com.valrivel.entity.Coupon;
import com.valrivel.entity.UserLoginResult;
import com.valrivel.minyun.R;
import com.valrivel.minyun.Screens;
import com.valrivel.minyun.base.MyApp;
import com.valrivel.minyun.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The personal centre's jobs, each from its own screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {

    @Before
    public void setUp() {
        StandInServer.start();
    }

    /** Asks for an SMS code on the screen and types the one the server sent. */
    private static void enterSmsCode(final Activity activity, String mobile) {
        type(activity, R.id.et_phone, mobile);
        // Requesting a code sends the mobile to the server, and smsCode later reads back the code
        // issued for it, so no fixed code is typed.
        click(activity, R.id.bt_getverificationcode);
        // the count-down starts once the code's id has come back
        waitUntil(() -> ((TextView) activity.findViewById(R.id.bt_getverificationcode)).getText().toString().endsWith("s"));
        // The code is read only after the wait, once the screen has had the server's answer to the
        // request.
        type(activity, R.id.et_verificationcode, smsCode(mobile));
    }

    /**
     * Only the customer id is set, so a screen that reads other fields, such as the login name in
     * editMyInfo, needs them set separately.
     */
    private static void loggedInAs(int customerId) {
        MyApp.getInstance().getGlobalPara().setCustomerid(customerId);
    }

    /**
     * Logs in through the web API and returns the final answer. An errcode of 1 makes it hand the
     * same request to automaticlogin to be sent again. Any other code is stored and returned,
     * including 0 for success and 2, seen below for a replaced password. A network error fails the
     * test at once.
     */
    private static UserLoginResult login(String name, String password) {
        final AtomicReference<UserLoginResult> answer = new AtomicReference<>();
        // A one-element array lets the lambda refer to itself, since a lambda cannot name the
        // variable it is being assigned to.
        final Runnable[] send = new Runnable[1];
        send[0] = () -> MyApp.getInstance().getPWebAPI().login(name, password, result -> {
            if (result.getErrcode() == 1) {
                MyApp.getInstance().getPWebAPI().automaticlogin(send[0]);
            } else {
                answer.set(result);
            }
        }, error -> { throw new AssertionError(error); });
        send[0].run();
        // The answer is set from the callback, not on this thread, so the holder is awaited rather
        // than read directly.
        return StandInServer.await(answer);
    }

    @Test
    public void logInWithPhoneAndSmsCode() {
        final LoginActivity screen = start(LoginActivity.class);
        enterSmsCode(screen, "13800000003");
        ((CheckBox) screen.findViewById(R.id.cb_check)).setChecked(true);
        click(screen, R.id.btn_login);
        // The screen finishes after the login succeeds, so waiting on isFinishing also waits for
        // the server's answer.
        waitUntil(screen::isFinishing);
        assertEquals(3, MyApp.getInstance().getGlobalPara().getCustomerid());
        assertEquals("13800000003", MyApp.getInstance().getGlobalPara().getMobile());
    }

    @Test
    public void logInWithNameAndPassword() {
        final LoginActivity screen = start(LoginActivity.class);
        // The login-type toggle swaps the phone and code form for the name and password form.
        click(screen, R.id.tv_login_type);
        type(screen, R.id.et_name, "zhangsan");
        type(screen, R.id.et_password, "12345678");
        ((CheckBox) screen.findViewById(R.id.cb_check)).setChecked(true);
        click(screen, R.id.btn_login);
        waitUntil(screen::isFinishing);
        assertEquals(1, MyApp.getInstance().getGlobalPara().getCustomerid());
        assertEquals("张三", MyApp.getInstance().getGlobalPara().getCustomer_name());
    }

    @Test
    public void loginScreensRefuseBadInput() {
        LoginActivity screen = start(LoginActivity.class);
        ((CheckBox) screen.findViewById(R.id.cb_check)).setChecked(true);
        // With nothing typed, the screen shows the name hint straight away, so the toast is read
        // without waiting.
        click(screen, R.id.btn_login);
        assertEquals(screen.getString(R.string.loginnamehint), ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_phone, "13800000001");
        // A three-digit code is refused by the screen with the verification hint, while the
        // six-digit code below passes that check and reaches the server.
        type(screen, R.id.et_verificationcode, "123");
        click(screen, R.id.btn_login);
        assertEquals(screen.getString(R.string.loginverification), ShadowToast.getTextOfLatestToast());

        type(screen, R.id.et_verificationcode, "000000");
        click(screen, R.id.btn_login);
        // The server rejects the wrong code, so the toast arrives later, as the login-failure
        // prefix followed by the server's own message.
        waitUntil(() -> ShadowToast.getTextOfLatestToast().startsWith(screen.getString(R.string.loginfailinfo)));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("验证码错误"));

        click(screen, R.id.tv_login_type);
        type(screen, R.id.et_name, "zhangsan");
        type(screen, R.id.et_password, "wrongpassword");
        click(screen, R.id.btn_login);
        waitUntil(() -> ShadowToast.getTextOfLatestToast().contains("用户名或密码错误"));
        // A refused password login leaves the customer id at 0, the same value logout leaves
        // behind in the settings test.
        assertEquals(0, MyApp.getInstance().getGlobalPara().getCustomerid());

        // The two passwords differ, so the register screen refuses at once and the toast is read
        // without waiting, whatever the code field holds.
        RegisterActivity register = start(RegisterActivity.class);
        type(register, R.id.et_name, "someone");
        type(register, R.id.et_phone, "13900000000");
        type(register, R.id.et_verificationcode, "123456");
        type(register, R.id.et_password, "password1");
        type(register, R.id.et_passwordAgain, "password2");
        click(register, R.id.btn_register);
        assertEquals("两次密码不一致，请重新输入密码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logInWithWeChatBindsTheAccountThenLogsInDirectly() {
        // The nanoTime suffix makes the code differ from run to run.
        String code = "wxcode" + System.nanoTime();
        LoginActivity screen = start(LoginActivity.class);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = "minyun_wx_login";
        start(WXEntryActivity.class).onResp(resp);
        // This code is not yet tied to an account, so instead of finishing, the login screen
        // starts the bind-or-register choice, read off its shadow.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent choice = shadowOf(screen).getNextStartedActivity();
        assertEquals(BindOrRegisterActivity.class.getName(), choice.getComponent().getClassName());

        BindOrRegisterActivity bindOrRegister = start(BindOrRegisterActivity.class, choice);
        click(bindOrRegister, R.id.btn_bind);
        final BindActivity bind = start(BindActivity.class, shadowOf(bindOrRegister).getNextStartedActivity());
        click(bind, R.id.view_user);
        type(bind, R.id.et_name, "zhangsan");
        type(bind, R.id.et_password, "12345678");
        // Binding ties the code to the account whose name and password are typed, the same
        // customer 1 used in the name and password test.
        click(bind, R.id.btn_bind);
        waitUntil(bind::isFinishing);

        MyApp.getInstance().getGlobalPara().initializeConfig();
        final LoginActivity again = start(LoginActivity.class);
        // The same reply is sent again. The code now maps to the bound account, so the login
        // screen finishes without the choice, and the id is customer 1's.
        start(WXEntryActivity.class).onResp(resp);
        waitUntil(again::isFinishing);
        assertEquals(1, MyApp.getInstance().getGlobalPara().getCustomerid());
    }

    @Test
    public void registerANewAccountAndLogIn() {
        // Builds 137 followed by eight digits taken from nanoTime, so each run registers a
        // different number. For example, 123456789012 % 100000000 gives 56789012, which yields
        // 13756789012. A remainder of 42 is padded by %08d to 00000042, keeping the mobile eleven
        // digits long.
        String mobile = "137" + String.format("%08d", System.nanoTime() % 100000000);
        final RegisterActivity screen = start(RegisterActivity.class);
        type(screen, R.id.et_name, "user" + mobile);
        enterSmsCode(screen, mobile);
        type(screen, R.id.et_password, "password1");
        type(screen, R.id.et_passwordAgain, "password1");
        click(screen, R.id.btn_register);
        waitUntil(screen::isFinishing);
        assertEquals(mobile, MyApp.getInstance().getGlobalPara().getMobile());
        // Logging in with the new name and password through the API shows the account exists on
        // the server; errcode 0 is success.
        assertEquals(0, login("user" + mobile, "password1").getErrcode());
    }

    @Test
    public void resetAForgottenPassword() {
        final ForgetPwdActivity screen = start(ForgetPwdActivity.class);
        // This mobile belongs to the account logged in by name below.
        enterSmsCode(screen, "13800000002");
        type(screen, R.id.et_password, "newpassword");
        type(screen, R.id.et_passwordAgain, "newpassword");
        click(screen, R.id.btn_confirm);
        waitUntil(screen::isFinishing);
        assertEquals(0, login("lisi", "newpassword").getErrcode());
        // The old password now gets errcode 2, showing it was replaced, not kept alongside the new
        // one.
        assertEquals(2, login("lisi", "12345678").getErrcode());
    }

    @Test
    public void editMyInfo() {
        loggedInAs(3);
        AppGlobalPara para = MyApp.getInstance().getGlobalPara();
        // loggedInAs sets only the id, so the login name is set here as well.
        para.setLogin_name("wangwu");
        final MyInfoActivity screen = start(MyInfoActivity.class);
        type(screen, R.id.myinfo_name, "王小五");
        type(screen, R.id.myinfo_phone, "13800000003");
        type(screen, R.id.myinfo_cardId, "12345");
        click(screen, R.id.myinfo_ok);
        // A five-digit card id fails the screen's own check, so the toast is read without waiting.
        assertEquals(screen.getString(R.string.inputcorrectcardidhint), ShadowToast.getTextOfLatestToast());

        // An eighteen-character id ending in X passes that check.
        type(screen, R.id.myinfo_cardId, "11010119920303123X");
        click(screen, R.id.myinfo_ok);
        waitUntil(screen::isFinishing);
        assertEquals("王小五", para.getCustomer_name());
        // Logging in again reads the name back from the server, showing the edit was saved there
        // and not only in the global parameters.
        assertEquals("王小五", login("wangwu", "12345678").getCustomer_info().getCustomer_name());
    }

    @Test
    public void listMyCouponsAndPickOneForAnOrder() {
        loggedInAs(3);
        MyCouponActivity all = start(MyCouponActivity.class);
        // With no extras the screen only lists coupons, and customer 3 has two rows.
        waitUntil(() -> ((RecyclerView) all.findViewById(R.id.rv_list)).getAdapter().getItemCount() == 2);

        // The rid and ordertype extras put the screen in pick mode for an order.
        Intent forOrder = new Intent().putExtra("rid", 1).putExtra("ordertype", 0);
        MyCouponActivity pick = start(MyCouponActivity.class, forOrder);
        waitUntil(() -> ((RecyclerView) pick.findViewById(R.id.rv_list)).getAdapter().getItemCount() == 2);
        clickRow(pick, R.id.rv_list, 0);
        // In pick mode, row 0 is the entry for using no coupon, so the first real coupon is row 1.
        assertEquals("不使用红包", rowText(pick, R.id.rv_list, 0, R.id.tv_rp_title));
        clickRow(pick, R.id.rv_list, 1);
        assertTrue(pick.isFinishing());
        // The picked coupon comes back as a serializable extra on the result, and its fee is a
        // string, parsed here to compare with 5.0.
        Coupon coupon = (Coupon) shadowOf(pick).getResultIntent().getSerializableExtra("coupon");
        assertEquals(101, coupon.getCoupon_id());
        assertEquals(5.0, Double.parseDouble(coupon.getCoupon_fee()), 0);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void manageAndPickPassengersAndChildren() {
        loggedInAs(3);
        final PassengerEditActivity edit = start(PassengerEditActivity.class, new Intent().putExtra("type", 0));
        type(edit, R.id.et_pname, "赵小六");
        type(edit, R.id.et_identification, "110101201501011234");
        type(edit, R.id.et_mobile, "13800000003");
        ((Spinner) edit.findViewById(R.id.sp_customer_type)).setSelection(2);
        // The spinner's selection is delivered through the main looper, so the looper is idled
        // before saving or the save might not see the new type.
        shadowOf(Looper.getMainLooper()).idle();
        click(edit, R.id.btn_save);
        waitUntil(edit::isFinishing);
        // The result carries the whole contact list, with the new contact last.
        List<Contact> saved = (List<Contact>) shadowOf(edit).getResultIntent().getSerializableExtra("contacts");
        assertEquals("X", saved.get(saved.size() - 1).getCustomer_type());

        // An adult with the default type is added so the passenger picker below has a contact to
        // show.
        final PassengerEditActivity adult = start(PassengerEditActivity.class, new Intent().putExtra("type", 0));
        type(adult, R.id.et_pname, "钱七");
        type(adult, R.id.et_identification, "110101199001011234");
        type(adult, R.id.et_mobile, "13800000007");
        click(adult, R.id.btn_save);
        waitUntil(adult::isFinishing);

        // With type 1 this screen lists children, and its first row is expected to be the child
        // saved above.
        ChildContactsActivity children = start(ChildContactsActivity.class, new Intent().putExtra("type", 1));
        waitUntil(() -> ((RecyclerView) children.findViewById(R.id.rv_list)).getAdapter().getItemCount() > 0);
        clickRow(children, R.id.rv_list, 0);
        click(children, R.id.btn_confirm);
        // Children are picked with a confirm button and come back as a list, while the passenger
        // picker returns one contact on the row click.
        List<Contact> picked = (List<Contact>) shadowOf(children).getResultIntent().getSerializableExtra("SelectedContact");
        assertEquals("赵小六", picked.get(0).getUser_name());

        TopPassengerActivity takers = start(TopPassengerActivity.class, new Intent().putExtra("type", 2));
        waitUntil(() -> ((RecyclerView) takers.findViewById(R.id.rv_list)).getAdapter().getItemCount() > 0);
        clickRow(takers, R.id.rv_list, 0);
        Contact taker = (Contact) shadowOf(takers).getResultIntent().getSerializableExtra("contact");
        assertEquals("A", taker.getCustomer_type());
    }

    @Test
    public void myTripsListTheOrdersNewestFirst() {
        loggedInAs(2);
        MyTripActivity screen = start(MyTripActivity.class);
        RecyclerView list = screen.findViewById(R.id.rv_list);
        // rowText needs row 1 laid out, so the wait checks for its view holder as well as the
        // count.
        waitUntil(() -> list.getAdapter().getItemCount() >= 2 && list.findViewHolderForAdapterPosition(1) != null);
        // The newest of customer 2's orders is shown in row 0.
        assertEquals("专车 天安门广场 至 北京南站", rowText(screen, R.id.rv_list, 0, R.id.tv_trip_name));
        assertEquals("已出票", rowText(screen, R.id.rv_list, 1, R.id.tv_trip_state));
    }

    @Test
    public void settingsNoticeAndWebPage() {
        loggedInAs(1);
        SettingActivity setting = start(SettingActivity.class);
        assertEquals("版本号：1.0", ((TextView) setting.findViewById(R.id.tv_version)).getText().toString());
        // the message switch, turned off earlier, shows off when the screen opens again
        click(setting, R.id.messages_witch);
        SettingActivity reopened = start(SettingActivity.class);
        // The reopened screen shows the switch as off, so the state it reads is the one the click
        // above saved.
        assertEquals(R.mipmap.weixuanzhong, shadowOf(((android.widget.ImageView) reopened.findViewById(R.id.messages_witch)).getDrawable()).getCreatedFromResId());
        // Logout is clicked on the first settings screen, which finishes with RESULT_OK and leaves
        // the customer id at 0.
        click(setting, R.id.btn_loginout);
        assertTrue(setting.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
        assertEquals(0, MyApp.getInstance().getGlobalPara().getCustomerid());

        PassengerNoticeActivity notice = start(PassengerNoticeActivity.class);
        assertTrue(((TextView) notice.findViewById(R.id.tv_pn)).getText().length() > 0);

        // The web screen takes its toolbar title and the page to load from the two extras.
        RegisterApplyActivity page = start(RegisterApplyActivity.class, new Intent()
                .putExtra("url", "http://127.0.0.1:18080/pages/notice1.html").putExtra("title", "春运购票提示"));
        assertEquals("春运购票提示", ((TextView) page.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("http://127.0.0.1:18080/pages/notice1.html",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
