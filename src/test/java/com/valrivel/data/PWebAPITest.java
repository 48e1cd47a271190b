/*
 * Drives PWebAPI against the server the way screens would, with each listener storing its answer
 * in an AtomicReference that await fills by running the main looper. It covers a stale session key
 * that is answered with errcode 1 and replaced through automaticlogin. It also covers registering
 * with an SMS code and then logging in, the bank public-key call, and the refusal of a wrong
 * password and of a wrong SMS code. Before each test, setUp starts the server and builds a fresh
 * globalPara.
 */
package com.valrivel.data;

import static com.valrivel.data.StandInServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valrivel.entity.GetnoticesResult;
import com.valrivel.entity.RegisterPara;
import com.valrivel.entity.UserLoginResult;
import com.valrivel.entity.cmb.CMBGetPubKeyPara;
import com.valrivel.entity.cmb.CMBGetPubKeyResult;
import com.valrivel.entity.personal.SubmitCodeResult;
import com.valrivel.minyun.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/** PWebAPI against the stand-in server: sessions, the sealed registration, and refusals. */
@RunWith(RobolectricTestRunner.class)
public class PWebAPITest {
    private AppGlobalPara globalPara;
    private PWebAPI api;

    @Before
    public void setUp() {
        StandInServer.start();
        Context context = RuntimeEnvironment.getApplication();
        globalPara = new AppGlobalPara(context, "");
        api = new PWebAPI(context, globalPara);
    }

    /**
     * Any Volley error becomes an AssertionError thrown from the listener, so a failed request
     * fails the test instead of leaving await to run out its time.
     */
    private static <T> Response.ErrorListener fail(final AtomicReference<T> answer) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                throw new AssertionError(error);
            }
        };
    }

    /** Sends a request the way the screens do: on errcode 1, automaticlogin and the same request again. */
    private UserLoginResult loginAsScreensDo(final String name, final String password) {
        final AtomicReference<UserLoginResult> answer = new AtomicReference<UserLoginResult>();
        // A one-slot array lets the anonymous Runnable refer to itself, so automaticlogin can be
        // handed the very request to send again.
        final Runnable[] send = new Runnable[1];
        send[0] = new Runnable() {
            @Override
            public void run() {
                api.login(name, password, new Response.Listener<UserLoginResult>() {
                    @Override
                    public void onResponse(UserLoginResult result) {
                        // Only a final answer is stored; errcode 1 leaves answer empty, so await
                        // keeps looping through the renewed attempt.
                        if (result.getErrcode() == 1) {
                            api.automaticlogin(send[0]);
                        } else {
                            answer.set(result);
                        }
                    }
                }, fail(answer));
            }
        };
        send[0].run();
        return await(answer);
    }

    @Test
    public void staleSessionKeyIsRenewedAndTheRequestRepeated() {
        // The server doesn't know this key, so the first request below gets errcode 1.
        globalPara.setSessionKey("stale");
        final AtomicReference<GetnoticesResult> first = new AtomicReference<GetnoticesResult>();
        api.getnotices("carticket_home_top", new Response.Listener<GetnoticesResult>() {
            @Override
            public void onResponse(GetnoticesResult result) {
                first.set(result);
            }
        }, fail(first));
        assertEquals(1, await(first).getErrcode());

        UserLoginResult result = loginAsScreensDo("zhangsan", "12345678");
        assertEquals(0, result.getErrcode());
        // Going through automaticlogin leaves a new key in the shared globalPara.
        assertNotEquals("stale", globalPara.getSessionKey());
        assertEquals("张三", result.getCustomer_info().getCustomer_name());
    }

    @Test
    public void registeredUserLogsInWithTheSamePassword() {
        loginAsScreensDo("zhangsan", "12345678");
        // nanoTime modulo 100000000, zero-padded to eight digits after "139", makes an
        // eleven-digit number. For example, a remainder of 12345 gives 13900012345, so runs are
        // unlikely to register the same number.
        final String mobile = "139" + String.format("%08d", System.nanoTime() % 100000000);
        final AtomicReference<SubmitCodeResult> sent = new AtomicReference<SubmitCodeResult>();
        api.submitcode(mobile, new Response.Listener<SubmitCodeResult>() {
            @Override
            public void onResponse(SubmitCodeResult result) {
                sent.set(result);
            }
        }, fail(sent));
        assertEquals(0, await(sent).getErrcode());
        // The code the server sent is read through its admin op, as the person would read the SMS.
        JsonObject sms = JsonParser.parseString(StandInServer.admin("smscode?mobile=" + mobile)).getAsJsonObject();

        RegisterPara para = new RegisterPara();
        para.setCode_id(sent.get().getCode_id());
        para.setCode_val(sms.get("code_val").getAsString());
        RegisterPara.CustomerInfoBean info = new RegisterPara.CustomerInfoBean();
        info.setLogin_name("u" + mobile);
        info.setMobile(mobile);
        // Registration carries the MD5 of the password, while the login below is given the plain
        // text, so this test holds only if login applies the same hash.
        info.setPassword(CommonUtils.md5("secret1"));
        para.setCustomer_info(info);
        final AtomicReference<UserLoginResult> registered = new AtomicReference<UserLoginResult>();
        api.register(para, new Response.Listener<UserLoginResult>() {
            @Override
            public void onResponse(UserLoginResult result) {
                registered.set(result);
            }
        }, fail(registered));
        assertEquals(0, await(registered).getErrcode());

        UserLoginResult login = loginAsScreensDo("u" + mobile, "secret1");
        assertEquals(0, login.getErrcode());
        assertEquals(mobile, login.getCustomer_info().getMobile());
        // The matching customer id ties the login to the account just registered.
        assertEquals(registered.get().getCustomer_info().getCustomer_id(), login.getCustomer_info().getCustomer_id());
    }

    @Test
    public void theBanksKeyCallIsAnsweredOnThisMachine() {
        final AtomicReference<CMBGetPubKeyResult> key = new AtomicReference<CMBGetPubKeyResult>();
        api.cmbGetPubKey(new CMBGetPubKeyPara(), new Response.Listener<CMBGetPubKeyResult>() {
            @Override
            public void onResponse(CMBGetPubKeyResult result) {
                key.set(result);
            }
        }, fail(key));
        // The key in the answer must equal the one globalPara holds.
        assertEquals(globalPara.getPublicKey(), await(key).getRspData());
    }

    @Test
    public void wrongPasswordAndWrongSmsCodeAreRefusedWithAMessage() {
        // A wrong password comes back as a final answer with errcode 2 rather than 1, so
        // loginAsScreensDo returns it.
        UserLoginResult wrongPassword = loginAsScreensDo("zhangsan", "87654321");
        assertEquals(2, wrongPassword.getErrcode());
        assertFalse(wrongPassword.getErrmsg().isEmpty());

        final AtomicReference<UserLoginResult> wrongCode = new AtomicReference<UserLoginResult>();
        // Called directly, without the retry wrapper; a wrong code is expected to give errcode 3.
        api.mlogin("13800000001", "999999", "000000", new Response.Listener<UserLoginResult>() {
            @Override
            public void onResponse(UserLoginResult result) {
                wrongCode.set(result);
            }
        }, fail(wrongCode));
        assertEquals(3, await(wrongCode).getErrcode());
        assertFalse(wrongCode.get().getErrmsg().isEmpty());
    }
}
