/*
 * Builds and queues the app's HTTP POST calls to its customer, SMS, message, coupon and order
 * services, one method per call, each answering through the caller's Volley listener and error
 * listener. Every method reads the base URL and session key from the inherited globalPara at call
 * time, fills a request object, turns it into JSON with Gson, wraps it in a Volley request with a
 * retry policy and passes it to addRequest. Most calls send that JSON as the raw body. The
 * registration, profile and contact-save calls first seal it in an envelope holding an
 * AES-encrypted payload and an RSA-encrypted AES key. The coupon and order-update calls send named
 * fields instead, and the bank key call posts to its own configured address. No method waits for a
 * reply, and only getsplashimage replaces a null or empty session key, so every other call sends
 * whatever globalPara holds at that moment.
 */
package com.valrivel.data;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valrivel.base.utils.AESUtils;
import com.valrivel.base.utils.DES;
import com.valrivel.minyun.utils.CommonUtils;
import com.valrivel.base.utils.alipayRSA.AlipayApiException;
import com.valrivel.base.utils.alipayRSA.AlipayRSAUtil;
import com.valrivel.base.volley.GsonRequestPost;
import com.valrivel.base.volley.GsonRequestPostBody;
import com.valrivel.entity.AddorupdateContactPara;
import com.valrivel.entity.ApppayingPara;
import com.valrivel.entity.ApppayingResult;
import com.valrivel.entity.BasePara;
import com.valrivel.entity.BaseResult;
import com.valrivel.entity.Contact;
import com.valrivel.entity.ContactResult;
import com.valrivel.entity.DelcontactPara;
import com.valrivel.entity.EncPara;
import com.valrivel.entity.GetOrderCarHailingResult;
import com.valrivel.entity.GetOrderPara;
import com.valrivel.entity.GetOrderResult;
import com.valrivel.entity.GetUserAllCouponsPara;
import com.valrivel.entity.GetUserAllCouponsResult;
import com.valrivel.entity.GetUserCouponsPara;
import com.valrivel.entity.GetUserCouponsResult;
import com.valrivel.entity.GetUserOrdersPara;
import com.valrivel.entity.GetapaylistResult;
import com.valrivel.entity.GetchildcontactsPara;
import com.valrivel.entity.GetnoticesPara;
import com.valrivel.entity.GetnoticesResult;
import com.valrivel.entity.LoginPara;
import com.valrivel.entity.RegisterPara;
import com.valrivel.entity.UserLoginResult;
import com.valrivel.entity.cmb.CMBGetPubKeyPara;
import com.valrivel.entity.cmb.CMBGetPubKeyResult;
import com.valrivel.entity.interCityCar.GetICCOrderResult;
import com.valrivel.entity.personal.AddFeedBackPara;
import com.valrivel.entity.personal.BindForPhonePara;
import com.valrivel.entity.personal.BindForUsernamePara;
import com.valrivel.entity.personal.ChangePasswordPara;
import com.valrivel.entity.personal.CheckCodePara;
import com.valrivel.entity.personal.ForgetPasswordPara;
import com.valrivel.entity.personal.GetWXOAuthInfoResult;
import com.valrivel.entity.personal.GetdynamicqrcodePara;
import com.valrivel.entity.personal.GetdynamicqrcodeResult;
import com.valrivel.entity.personal.MLoginPara;
import com.valrivel.entity.personal.OAuthLoginPara;
import com.valrivel.entity.personal.OAuthLoginResult;
import com.valrivel.entity.personal.RefreshqrcodePara;
import com.valrivel.entity.personal.RefreshqrcodeResult;
import com.valrivel.entity.personal.SubmitCodePara;
import com.valrivel.entity.personal.SubmitCodeResult;
import com.valrivel.entity.personal.UpdateCustomerPara;
import com.valrivel.entity.personal.UpdateCustomerResult;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PWebAPI extends WebAPI {
	/**
	 * Each op path is appended to globalPara.getBaseurl() when a method runs, so the same
	 * constants serve whatever base URL is stored. The paths have no leading slash, so the stored
	 * base URL must end with one for the joined URL to be well formed.
	 */
	public static final String ADDFEEDBACK = "CustomerService.axd?op=addfeedback";
	public static final String LOGINURL = "CustomerService.axd?op=login";
	public static final String MLOGINURL = "CustomerService.axd?op=mlogin";
	public static final String SUBMITCODE = "SmsService.axd?op=submitcode";
	public static final String CHECKCODE = "SmsService.axd?op=checkcode";
	public static final String REGISTERURL = "CustomerService.axd?op=customerregister";
	public static final String REGISTERFOROAUTH = "CustomerService.axd?op=registerforoauth";
	public static final String FORGETPASSWORD = "CustomerService.axd?op=forgetpassword";
	public static final String CHANGEPASSWORD = "CustomerService.axd?op=changepassword";
	public static final String CUSTOMERBIND = "CustomerService.axd?op=customerbind";
	public static final String UPDATECUSTOMER = "CustomerService.axd?op=encupdatecustomer";
	public static final String ADDORUPDATEURL = "CustomerService.axd?op=encaddorupdate";
	public static final String GETCHILDCONTACTS = "CustomerService.axd?op=getchildcontacts";

	public static final String DELCONTACTURL = "CustomerService.axd?op=delcontact";
	/**
	 * The .asmx paths get no raw JSON body. getUserAllCoupons and getUserCoupons post a map of two
	 * fields to them, sessionKey and reqData, through GsonRequestPost.
	 */
	public static final String GETUSERALLCOUPONS = "Service/CouponService.asmx/GetUserAllCoupons";

	public static final String GETUSERCOUPONS = "Service/CouponService.asmx/GetUserCoupons";

	public static final String GETUSERORDERS = "OrderService.axd?op=getuserorders";
	public static final String GETORDER = "OrderService.axd?op=getorder";

	public static final String APPPAYING = "OrderService.axd?op=apppaying";
	public static final String GETAPAYLIST = "OrderService.axd?op=getapaylist";

	public static final String GETCONTACTSURL = "CustomerService.axd?op=getcontacts";

	public static final String REGISTERAGREEMENTURL = "CustomerService.axd?op=register_agreement";

	public static final String REFRESHQRCODE = "CustomerService.axd?op=refreshqrcode";
	public static final String GETDYNAMICQRCODE = "CustomerService.axd?op=getdynamicqrcode";

	public static final String GETWXOAUTHINFO = "CustomerService.axd?op=getweixinoauthinfo";
	public static final String OAUTHLOGIN = "CustomerService.axd?op=oauthlogin";
	

	public static final String GETNOTICES = "MessageService.axd?op=getnotices";
	
	/**
	 * updateOrder posts to this path with form fields from an overridden getParams and hands the
	 * reply to its listener as a plain string, not a parsed object.
	 */
	public static final String UPDATEORDER = "Service/OrderService.asmx/UpdateOrder";

	public static final String CMBPUBKEY = "http://203.0.113.72/CmbBank_B2B/UI/NetPay/DoBusiness.ashx";

	/**
	 * Passes context and globalPara up to WebAPI. Because every method reads globalPara afresh, a
	 * session key, customer id or public key stored after construction is used by later calls.
	 */
	public PWebAPI(Context context, AppGlobalPara globalPara) {
		super(context, globalPara);
	}

	public void checkcode(CheckCodePara para,
			Response.Listener<BaseResult> listener,
			Response.ErrorListener errorListener) {
		// Writes the stored session key into the caller's own para, so the object passed in is
		// changed. Its other fields go out as given, and the reply is parsed into BaseResult.
		para.setSessionKey(globalPara.getSessionKey());
		Gson gson = new Gson();
		String strPara = gson.toJson(para);
		GsonRequestPostBody<BaseResult> request = new GsonRequestPostBody<BaseResult>(
				globalPara.getBaseurl() + CHECKCODE, BaseResult.class, strPara,
				listener, errorListener);
		// Volley adds timeout × 1.0 after each failure. With a 5000 ms start and 4 retries, the
		// attempts wait 5, 10, 20, 40 and 80 seconds: up to five sends of the same body and about
		// 155 s before errorListener fires. Most methods below use the same policy.
		request.setRetryPolicy(new DefaultRetryPolicy(5000,
				4, 1.0f));
		this.addRequest(request);
	}

	public void submitcode(String mobile,
			Response.Listener<SubmitCodeResult> listener,
			Response.ErrorListener errorListener) {
		// Unlike checkcode, this builds its own para from the mobile number and session key, so
		// nothing the caller owns is changed.
		SubmitCodePara para = new SubmitCodePara();
		para.setSessionKey(globalPara.getSessionKey());
		para.setMobile(mobile);
		Gson gson = new Gson();
		String strPara = gson.toJson(para);
		GsonRequestPostBody<SubmitCodeResult> request = new GsonRequestPostBody<SubmitCodeResult>(
				globalPara.getBaseurl() + SUBMITCODE, SubmitCodeResult.class, strPara,
				listener, errorListener);
		// Each retry posts the identical body again. If a first attempt reached the server but
		// timed out on the client, the server sees the same submission twice.
		request.setRetryPolicy(new DefaultRetryPolicy(5000,
				4, 1.0f));
		this.addRequest(request);
	}

	public void getnoticestext(Response.Listener<GetnoticesResult> listener,
			Response.ErrorListener errorListener) {
		// Fixed-key form of getnotices: it always asks for notice key carticket_home_notices with
		// busi_type 0 and uses a shorter retry budget.
		GetnoticesPara para = new GetnoticesPara();
		para.setSessionKey(globalPara.getSessionKey());
		para.setBusi_type(0);
		para.setNotice_key("carticket_home_notices");
		Gson gson = new Gson();
		String strPara = gson.toJson(para);
		GsonRequestPostBody<GetnoticesResult> request = new GsonRequestPostBody<GetnoticesResult>(
				globalPara.getBaseurl() + GETNOTICES, GetnoticesResult.class,
				strPara, listener, errorListener);
		// Two attempts only, 15 s and then 30 s after one doubling. The call gives up within about
		// 45 s instead of the 155 s the 5000/4 policy can take.
		request.setRetryPolicy(new DefaultRetryPolicy(15000,
				1, 1.0f));
		this.addRequest(request);
	}

	public void getnotices(String notice_key, Response.Listener<GetnoticesResult> listener,
						   Response.ErrorListener errorListener) {
		// busi_type is fixed at 0 here too; only the notice key varies with the caller's argument.
		GetnoticesPara para = new GetnoticesPara();
		para.setSessionKey(globalPara.getSessionKey());
		para.setBusi_type(0);
		para.setNotice_key(notice_key);
		Gson gson = new Gson();
		String strPara = gson.toJson(para);
		GsonRequestPostBody<GetnoticesResult> request = new GsonRequestPostBody<GetnoticesResult>(
				globalPara.getBaseurl() + GETNOTICES, GetnoticesResult.class,
				strPara, listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(5000,
				4, 1.0f));
		this.addRequest(request);
	}

	public void getsplashimage(Response.Listener<GetnoticesResult> listener,
			Response.ErrorListener errorListener) {
		GetnoticesPara para = new GetnoticesPara();
		// Fallback session key, replaced by the stored one whenever that is non-null and
		// non-empty. The null test comes first, so length() is never called on null.
		String sessionKey = "123456";
		if (globalPara.getSessionKey() != null
				&& globalPara.getSessionKey().length() != 0)
			sessionKey = globalPara.getSessionKey();
		para.setSessionKey(sessionKey);
		para.setBusi_type(0);
		// Same GETNOTICES endpoint and result type as the notice calls, with a fixed key and the
		// fallback session handling above.
		para.setNotice_key("app_start_images");
		Gson gson = new Gson();
		String strPara = gson.toJson(para);
		GsonRequestPostBody<GetnoticesResult> request = new GsonRequestPostBody<GetnoticesResult>(
				globalPara.getBaseurl() + GETNOTICES, GetnoticesResult.class,
				strPara, listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(5000,
				4, 1.0f));
		this.addRequest(request);
	}

	// 随机验证码登陆
	public void mlogin(String mobile, String codeid, String codeval, Response.Listener<UserLoginResult> listener,
			Response.ErrorListener errorListener) {
		// The code id and code value are sent exactly as given, with no hashing, unlike the
		// password in login. The reply is the same UserLoginResult that login yields.
		MLoginPara para = new MLoginPara();
		para.setSessionKey(globalPara.getSessionKey());
		para.setMobile(mobile);
		para.setCode_id(codeid);
		para.setCode_val(codeval);
		Gson gson = new Gson();
		String strPara = gson.toJson(para);
		GsonRequestPostBody<UserLoginResult> request = new GsonRequestPostBody<UserLoginResult>(
				globalPara.getBaseurl() + MLOGINURL, UserLoginResult.class, strPara,
				listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(5000,
				4, 1.0f));
		this.addRequest(request);
	}

	/**
	 * 登陆
	 * 
	 */
	public void login(String loginName, String password, Response.Listener<UserLoginResult> listener,
			Response.ErrorListener errorListener) {
		LoginPara para = new LoginPara();
		para.setSessionKey(globalPara.getSessionKey());
		para.setLogin_name(loginName);
		// Only the digest returned by CommonUtils.md5 goes into the password field, so the text
		// the caller passed in is never serialized.
		para.setPassword(CommonUtils.md5(password));
		Gson gson = new Gson();
		String strPara = gson.toJson(para);
		GsonRequestPostBody<UserLoginResult> request = new GsonRequestPostBody<UserLoginResult>(
				globalPara.getBaseurl() + LOGINURL, UserLoginResult.class, strPara,
				listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(5000,
				4, 1.0f));
		this.addRequest(request);
	}
	
	public void getweixinoauthinfo(Response.Listener<GetWXOAuthInfoResult> listener,
			Response.ErrorListener errorListener) {
		// The body carries nothing but the session key. Everything the caller gets comes back in
		// GetWXOAuthInfoResult.
		BasePara para = new BasePara();
		para.setSessionKey(globalPara.getSessionKey());
		Gson gson = new Gson();
		String strPara = gson.toJson(para);
		GsonRequestPostBody<GetWXOAuthInfoResult> request = new GsonRequestPostBody<GetWXOAuthInfoResult>(
				globalPara.getBaseurl() + GETWXOAUTHINFO, GetWXOAuthInfoResult.class, strPara,
				listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(5000,
				4, 1.0f));
		this.addRequest(request);
	}
	
	public void oauthlogin(String code, Response.Listener<OAuthLoginResult> listener,
			Response.ErrorListener errorListener) {
		// The code string is sent untouched beside the session key. The reply type,
		// OAuthLoginResult, is the same one registerforoauth produces.
		OAuthLoginPara para = new OAuthLoginPara();
		para.setCode(code);
		para.setSessionKey(globalPara.getSessionKey());
		Gson gson = new Gson();
		String strPara = gson.toJson(para);
		GsonRequestPostBody<OAuthLoginResult> request = new GsonRequestPostBody<OAuthLoginResult>(
				globalPara.getBaseurl() + OAUTHLOGIN, OAuthLoginResult.class, strPara,
				listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(5000,
				4, 1.0f));
		this.addRequest(request);
	}
	
	public void getdynamicqrcode(int customerId, 
			Response.Listener<GetdynamicqrcodeResult> listener,
			Response.ErrorListener errorListener) {
		// The customer id comes from the argument, not from globalPara.getCustomerid(), so the
		// caller chooses which customer the code is requested for.
		GetdynamicqrcodePara para = new GetdynamicqrcodePara();
		para.setSessionKey(globalPara.getSessionKey());
		para.setCustomer_id(customerId);
		Gson gson = new Gson();
		String strPara = gson.toJson(para);
		GsonRequestPostBody<GetdynamicqrcodeResult> request = new GsonRequestPostBody<GetdynamicqrcodeResult>(
				globalPara.getBaseurl() + GETDYNAMICQRCODE, GetdynamicqrcodeResult.class, strPara,
				listener, errorListener);
		// Same short two-attempt budget as getnoticestext: 15 s, then 30 s.
		request.setRetryPolicy(new DefaultRetryPolicy(15000,
				1, 1.0f));
		this.addRequest(request);
	}
	
	public void refreshqrcode(int customerId, 
			Response.Listener<RefreshqrcodeResult> listener,
			Response.ErrorListener errorListener) {
		// Same body shape and retry budget as getdynamicqrcode; only the endpoint and result class
		// differ.
		RefreshqrcodePara para = new RefreshqrcodePara();
		para.setSessionKey(globalPara.getSessionKey());
		para.setCustomer_id(customerId);
		Gson gson = new Gson();
		String strPara = gson.toJson(para);
		GsonRequestPostBody<RefreshqrcodeResult> request = new GsonRequestPostBody<RefreshqrcodeResult>(
				globalPara.getBaseurl() + REFRESHQRCODE, RefreshqrcodeResult.class, strPara,
				listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(15000,
				1, 1.0f));
		this.addRequest(request);
	}

	public void registerhq(RegisterPara para, Response.Listener<UserLoginResult> listener,
			Response.ErrorListener errorListener) {
		// Builds the same encrypted envelope as register and posts it to the same REGISTERURL with
		// the same result type; the two method bodies match step for step. No session key is
		// written into the inner para, so only the envelope carries it.
		EncPara enc_para = new EncPara();
		// A new AES key is generated on every call, so no two requests share one. The key leaves
		// the device only in RSA-wrapped form, as encrypt_key.
		String aesKey = AESUtils.generateKey();
		Gson origin_gson = new Gson();
		// The payload is serialized with a default Gson. The text that gets encrypted is exactly
		// that JSON, and the server must decrypt it before parsing.
		String encrypt_data = AESUtils.encrypt(aesKey,
				origin_gson.toJson(para));
		String encrypt_key = null;
		try {
			// Wraps the AES key with RSA under the public key held in globalPara, read at call
			// time. Whoever holds the matching private key can recover the AES key and then the
			// payload.
			encrypt_key = AlipayRSAUtil
					.rsaEncrypt(
							aesKey,
							globalPara.getPublicKey(),
							"UTF-8");
		} catch (AlipayApiException e) {
			e.printStackTrace();
		}

		enc_para.setSessionKey(globalPara.getSessionKey());
		enc_para.setEncrypt_data(encrypt_data);
		enc_para.setEncrypt_key(encrypt_key);

		Gson gson = new GsonBuilder().setPrettyPrinting()
				.disableHtmlEscaping().create();
		String strPara = gson.toJson(enc_para);
		GsonRequestPostBody<UserLoginResult> request = new GsonRequestPostBody<UserLoginResult>(
				globalPara.getBaseurl() + REGISTERURL, UserLoginResult.class, strPara,
				listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(5000,
				4, 1.0f));
		this.addRequest(request);
	}

	/**
	 * 注册
	 *
	 */

	public void register(RegisterPara para, Response.Listener<UserLoginResult> listener,
			Response.ErrorListener errorListener) {
		// Envelope steps in order: encrypt the JSON of para with a fresh AES key, RSA-wrap that
		// key, then post sessionKey, encrypt_data and encrypt_key as the outer JSON.
		EncPara enc_para = new EncPara();
		String aesKey = AESUtils.generateKey();
		Gson origin_gson = new Gson();
		String encrypt_data = AESUtils.encrypt(aesKey,
				origin_gson.toJson(para));
		String encrypt_key = null;
		try {
			encrypt_key = AlipayRSAUtil
					.rsaEncrypt(
							aesKey,
							globalPara.getPublicKey(),
							"UTF-8");
		} catch (AlipayApiException e) {
			e.printStackTrace();
		}

		enc_para.setSessionKey(globalPara.getSessionKey());
		enc_para.setEncrypt_data(encrypt_data);
		enc_para.setEncrypt_key(encrypt_key);

		Gson gson = new GsonBuilder().setPrettyPrinting()
				.disableHtmlEscaping().create();
		String strPara = gson.toJson(enc_para);
		GsonRequestPostBody<UserLoginResult> request = new GsonRequestPostBody<UserLoginResult>(
				globalPara.getBaseurl() + REGISTERURL, UserLoginResult.class, strPara,
				listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(5000,
				4, 1.0f));
		this.addRequest(request);
	}

	/**
	 * 微信三方绑定登录
	 * 
	 */
	public void registerforoauth(RegisterPara para, Response.Listener<OAuthLoginResult> listener,
			Response.ErrorListener errorListener) {
		// Same envelope as register, but posted to REGISTERFOROAUTH and parsed into
		// OAuthLoginResult, the type oauthlogin also returns.
		EncPara enc_para = new EncPara();
		String aesKey = AESUtils.generateKey();
		Gson origin_gson = new Gson();
		String encrypt_data = AESUtils.encrypt(aesKey,
				origin_gson.toJson(para));
		String encrypt_key = null;
		try {
			encrypt_key = AlipayRSAUtil
					.rsaEncrypt(
							aesKey,
							globalPara.getPublicKey(),
							"UTF-8");
		} catch (AlipayApiException e) {
			e.printStackTrace();
		}
		enc_para.setSessionKey(globalPara.getSessionKey());
		enc_para.setEncrypt_data(encrypt_data);
		enc_para.setEncrypt_key(encrypt_key);

		Gson gson = new GsonBuilder().setPrettyPrinting()
				.disableHtmlEscaping().create();
		String strPara = gson.toJson(enc_para);
		GsonRequestPostBody<OAuthLoginResult> request = new GsonRequestPostBody<OAuthLoginResult>(
				globalPara.getBaseurl() + REGISTERFOROAUTH, OAuthLoginResult.class,
				strPara, listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(5000,
				4, 1.0f));
		this.addRequest(request);
	}

	/**
	 * 注册协议
	 */
	public void registerAgreement(RegisterPara para, Response.Listener<UserLoginResult> listener,
			Response.ErrorListener errorListener) {
		// Posts para as plain JSON with no envelope. No session key is written into it here, so
		// the body holds only what the caller set.
		Gson gson = new Gson();
		String strPara = gson.toJson(para);
		GsonRequestPostBody<UserLoginResult> request = new GsonRequestPostBody<UserLoginResult>(
				globalPara.getBaseurl() + REGISTERAGREEMENTURL, UserLoginResult.class, strPara,
				listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(5000,
				4, 1.0f));
		this.addRequest(request);
	}

	public void forgetpassword(ForgetPasswordPara para,
			Response.Listener<BaseResult> listener, Response.ErrorListener errorListener) {
		// Sets the session key on the caller's para before serializing, so the object passed in is
		// changed. The reply is only a BaseResult.
		para.setSessionKey(globalPara.getSessionKey());
		Gson gson = new Gson();
		String strPara = gson.toJson(para);
		GsonRequestPostBody<BaseResult> request = new GsonRequestPostBody<BaseResult>(
				globalPara.getBaseurl() + FORGETPASSWORD, BaseResult.class, strPara,
				listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(5000,
				4, 1.0f));
		this.addRequest(request);
	}

	public void changepassword(ChangePasswordPara para,
			Response.Listener<BaseResult> listener, Response.ErrorListener errorListener) {
		// The password fields go out exactly as the caller set them; nothing in this method hashes
		// them, unlike login. The session key is written into the caller's para.
		para.setSessionKey(globalPara.getSessionKey());
		Gson gson = new Gson();
		String strPara = gson.toJson(para);
		GsonRequestPostBody<BaseResult> request = new GsonRequestPostBody<BaseResult>(
				globalPara.getBaseurl() + CHANGEPASSWORD, BaseResult.class, strPara,
				listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(5000,
				4, 1.0f));
		this.addRequest(request);
	}

	public void updatecustomer(UpdateCustomerPara para,
			Response.Listener<UpdateCustomerResult> listener,
			Response.ErrorListener errorListener) {
		// The session key is set on para before encryption, so it travels both inside the
		// encrypted payload and again in the outer envelope.
		para.setSessionKey(globalPara.getSessionKey());
		EncPara enc_para = new EncPara();
		String aesKey = AESUtils.generateKey();
		Gson origin_gson = new Gson();
		String encrypt_data = AESUtils.encrypt(aesKey,
				origin_gson.toJson(para));
		String encrypt_key = null;
		try {
			encrypt_key = AlipayRSAUtil
					.rsaEncrypt(
							aesKey,
							globalPara.getPublicKey(),
							"UTF-8");
		} catch (AlipayApiException e) {
			e.printStackTrace();
		}

		enc_para.setSessionKey(globalPara.getSessionKey());
		enc_para.setEncrypt_data(encrypt_data);
		enc_para.setEncrypt_key(encrypt_key);

		Gson gson = new GsonBuilder().setPrettyPrinting()
				.disableHtmlEscaping().create();
		String strPara = gson.toJson(enc_para);
		GsonRequestPostBody<UpdateCustomerResult> request = new GsonRequestPostBody<UpdateCustomerResult>(
				globalPara.getBaseurl() + UPDATECUSTOMER, UpdateCustomerResult.class,
				strPara, listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(5000,
				4, 1.0f));
		this.addRequest(request);
	}

	public void getchildcontacts(Response.Listener<ContactResult> listener,
			Response.ErrorListener errorListener) {
		// The customer id comes from globalPara, so this lists contacts for the customer stored
		// there. getContacts builds the identical body for a different endpoint.
		GetchildcontactsPara para = new GetchildcontactsPara();
		para.setSessionKey(globalPara.getSessionKey());
		para.setCustomer_id(globalPara.getCustomerid());
		Gson gson = new Gson();
		String strPara = gson.toJson(para);
		GsonRequestPostBody<ContactResult> request = new GsonRequestPostBody<ContactResult>(
				globalPara.getBaseurl() + GETCHILDCONTACTS, ContactResult.class, strPara,
				listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(5000,
				4, 1.0f));
		this.addRequest(request);
	}

	public void delcontact(int contact_ID, Response.Listener<ContactResult> listener,
			Response.ErrorListener errorListener) {
		// The customer id is taken from globalPara and only the contact id from the argument. The
		// reply is parsed into the same ContactResult as the contact-list calls.
		DelcontactPara para = new DelcontactPara();
		para.setSessionKey(globalPara.getSessionKey());
		para.setCustomer_id(globalPara.getCustomerid());
		para.setContact_id(contact_ID);
		Gson gson = new Gson();
		String strPara = gson.toJson(para);
		GsonRequestPostBody<ContactResult> request = new GsonRequestPostBody<ContactResult>(
				globalPara.getBaseurl() + DELCONTACTURL, ContactResult.class, strPara,
				listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(5000,
				4, 1.0f));
		this.addRequest(request);
	}

	/**
	 * 常用新增或修改
	 */
	public void addorupdateContact(Contact contact,
			Response.Listener<ContactResult> listener, Response.ErrorListener errorListener) {
		// The inner payload carries only the customer id from globalPara and the caller's contact.
		// The session key is set on the envelope alone.
		AddorupdateContactPara para = new AddorupdateContactPara();
		para.setCustomer_id(globalPara.getCustomerid());
		para.setContact_info(contact);

		EncPara enc_para = new EncPara();
		String aesKey = AESUtils.generateKey();
		Gson origin_gson = new Gson();
		String encrypt_data = AESUtils.encrypt(aesKey,
				origin_gson.toJson(para));
		String encrypt_key = null;
		try {
			encrypt_key = AlipayRSAUtil
					.rsaEncrypt(
							aesKey,
							globalPara.getPublicKey(),
							"UTF-8");
		} catch (AlipayApiException e) {
			e.printStackTrace();
		}

		enc_para.setSessionKey(globalPara.getSessionKey());
		enc_para.setEncrypt_data(encrypt_data);
		enc_para.setEncrypt_key(encrypt_key);

		Gson gson = new GsonBuilder().setPrettyPrinting()
				.disableHtmlEscaping().create();
		String strPara = gson.toJson(enc_para);
		GsonRequestPostBody<ContactResult> request = new GsonRequestPostBody<ContactResult>(
				globalPara.getBaseurl() + ADDORUPDATEURL, ContactResult.class, strPara,
				listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(5000,
				4, 1.0f));
		this.addRequest(request);
	}

	/**
	 * 获取所有常用联系人
	 * 
	 */
	public void getContacts(Response.Listener<ContactResult> listener,
			Response.ErrorListener errorListener) {
		// Reuses GetchildcontactsPara, so the body matches getchildcontacts field for field; only
		// the GETCONTACTSURL endpoint differs.
		GetchildcontactsPara para = new GetchildcontactsPara();
		para.setSessionKey(globalPara.getSessionKey());
		para.setCustomer_id(globalPara.getCustomerid());
		Gson gson = new Gson();
		String strPara = gson.toJson(para);
		GsonRequestPostBody<ContactResult> request = new GsonRequestPostBody<ContactResult>(
				globalPara.getBaseurl() + GETCONTACTSURL, ContactResult.class, strPara,
				listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(5000,
				4, 1.0f));
		this.addRequest(request);
	}

	public void bindforUsername(BindForUsernamePara para,
			Response.Listener<UserLoginResult> listener, Response.ErrorListener errorListener) {
		// Both bind methods post to CUSTOMERBIND and expect UserLoginResult. They differ only in
		// the para type, so the fields that reach the server depend on which one is called.
		para.setSessionKey(globalPara.getSessionKey());
		Gson gson = new Gson();
		String strPara = gson.toJson(para);
		GsonRequestPostBody<UserLoginResult> request = new GsonRequestPostBody<UserLoginResult>(
				globalPara.getBaseurl() + CUSTOMERBIND, UserLoginResult.class, strPara,
				listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(5000,
				4, 1.0f));
		this.addRequest(request);
	}

	public void bindforPhone(BindForPhonePara para,
			Response.Listener<UserLoginResult> listener, Response.ErrorListener errorListener) {
		// Same flow as bindforUsername: the session key is written into the caller's para, and the
		// para is sent as plain JSON.
		para.setSessionKey(globalPara.getSessionKey());
		Gson gson = new Gson();
		String strPara = gson.toJson(para);
		GsonRequestPostBody<UserLoginResult> request = new GsonRequestPostBody<UserLoginResult>(
				globalPara.getBaseurl() + CUSTOMERBIND, UserLoginResult.class, strPara,
				listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(5000,
				4, 1.0f));
		this.addRequest(request);
	}

	/**
	 * 查询用户所有优惠券
	 */
	public void getUserAllCoupons(int page_index, Response.Listener<GetUserAllCouponsResult> listener,
			Response.ErrorListener errorListener){
		// The page size is fixed at 100 and page_index is passed through as given. The session key
		// is sent beside the JSON as its own field, not inside it.
		GetUserAllCouponsPara para = new GetUserAllCouponsPara();
		para.setCustomer_id(globalPara.getCustomerid());
		para.setPage_index(page_index);
		para.setPage_size(100);
		Gson gson = new Gson();
		String strPara = gson.toJson(para);
		// The map holds exactly two entries: sessionKey, and reqData holding the JSON text of
		// para.
		Map<String, String> params = new HashMap();
		params.put("sessionKey", globalPara.getSessionKey());
		params.put("reqData", strPara);
		GsonRequestPost<GetUserAllCouponsResult> request = new GsonRequestPost<GetUserAllCouponsResult>(globalPara.getBaseurl() + GETUSERALLCOUPONS, GetUserAllCouponsResult.class, params, listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(5000,
				4, 1.0f));
		this.addRequest(request);
	}

	public void getUserCoupons(GetUserCouponsPara para, Response.Listener<GetUserCouponsResult> listener,
			Response.ErrorListener errorListener){
		// The caller's para is serialized as it stands; this method adds no session key or
		// customer id to it. The session key travels only as the sessionKey field.
		Gson gson = new Gson();
		String strPara = gson.toJson(para);
		Map<String, String> params = new HashMap();
		params.put("sessionKey", globalPara.getSessionKey());
		params.put("reqData", strPara);
		GsonRequestPost<GetUserCouponsResult> request = new GsonRequestPost<GetUserCouponsResult>(globalPara.getBaseurl() + GETUSERCOUPONS,
				GetUserCouponsResult.class, params, listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(5000,
				4, 1.0f));
		this.addRequest(request);
	}


	public void getUserOrders(String busi_type, int page_index, Response.Listener<String> listener,
									   Response.ErrorListener errorListener) {
		// Uses a bare StringRequest, so the listener receives the unparsed response text and must
		// parse it. The page size is fixed at 10 per page_index.
		GetUserOrdersPara para = new GetUserOrdersPara();
		GetUserOrdersPara.QueryInfoBean query_info = new GetUserOrdersPara.QueryInfoBean();
		query_info.setCustomer_id(globalPara.getCustomerid());
		query_info.setBusi_type(busi_type);
		query_info.setPage_index(page_index);
		query_info.setPage_size(10);

		para.setSessionKey(globalPara.getSessionKey());
		para.setQuery_info(query_info);
		Gson gson = new Gson();
		// Declared final so the anonymous StringRequest subclass below can read it from getBody.
		final String strPara = gson.toJson(para);
		StringRequest request = new StringRequest(Request.Method.POST, globalPara.getBaseurl() + GETUSERORDERS, listener, errorListener) {
			@Override
			public byte[] getBody() throws AuthFailureError {
				// Returns the JSON as UTF-8 bytes. Only if getBytes throws does it fall back to
				// super.getBody(), which for a StringRequest without params yields null.
				try {
					return strPara.getBytes("utf-8");
				} catch (Exception uee) {
					uee.printStackTrace();
				}
				return super.getBody();
			}
		};
		request.setRetryPolicy(new DefaultRetryPolicy(5000,
				4, 1.0f));
		this.addRequest(request);
	}

	public void getOrder(String order_id, final Response.Listener<GetOrderResult> listener,
									  Response.ErrorListener errorListener) {
		// getOrder, getOrderCarHailing and getOrderICCar send the same body to the same GETORDER
		// path. Only the class the reply is parsed into differs, so the caller picks the method
		// whose result shape it expects.
		GetOrderPara para = new GetOrderPara();
		para.setSessionKey(globalPara.getSessionKey());
		para.setOrder_id(order_id);
		para.setCustomer_id(globalPara.getCustomerid());

		Gson gson = new Gson();
		String strPara = gson.toJson(para);
		GsonRequestPostBody<GetOrderResult> request = new GsonRequestPostBody<GetOrderResult>(
				globalPara.getBaseurl() + GETORDER, GetOrderResult.class, strPara,
				listener, errorListener);

		request.setRetryPolicy(new DefaultRetryPolicy(5000,
				4, 1.0f));
		this.addRequest(request);
	}

	public void getOrderCarHailing(String order_id, final Response.Listener<GetOrderCarHailingResult> listener,
									Response.ErrorListener errorListener) {
		// The body is identical to getOrder's; Gson maps the reply onto GetOrderCarHailingResult
		// instead.
		GetOrderPara para = new GetOrderPara();
		para.setSessionKey(globalPara.getSessionKey());
		para.setOrder_id(order_id);
		para.setCustomer_id(globalPara.getCustomerid());

		Gson gson = new Gson();
		String strPara = gson.toJson(para);
		GsonRequestPostBody<GetOrderCarHailingResult> request = new GsonRequestPostBody<GetOrderCarHailingResult>(
				globalPara.getBaseurl() + GETORDER, GetOrderCarHailingResult.class, strPara,
				listener, errorListener);

		request.setRetryPolicy(new DefaultRetryPolicy(5000,
				4, 1.0f));
		this.addRequest(request);
	}


	public void getOrderICCar(String order_id, final Response.Listener<GetICCOrderResult> listener,
									 Response.ErrorListener errorListener) {
		// The body is identical to getOrder's; Gson maps the reply onto GetICCOrderResult instead.
		GetOrderPara para = new GetOrderPara();
		para.setSessionKey(globalPara.getSessionKey());
		para.setOrder_id(order_id);
		para.setCustomer_id(globalPara.getCustomerid());

		Gson gson = new Gson();
		String strPara = gson.toJson(para);
		GsonRequestPostBody<GetICCOrderResult> request = new GsonRequestPostBody<GetICCOrderResult>(
				globalPara.getBaseurl() + GETORDER, GetICCOrderResult.class, strPara,
				listener, errorListener);

		request.setRetryPolicy(new DefaultRetryPolicy(5000,
				4, 1.0f));
		this.addRequest(request);
	}

	public void apppaying(ApppayingPara para, final Response.Listener<ApppayingResult> listener,
						  Response.ErrorListener errorListener){
		// Writes the session key into the caller's ApppayingPara, so the object passed in is
		// changed. All other payment fields are sent as the caller set them.
		para.setSessionKey(globalPara.getSessionKey());
		Gson gson = new Gson();
		final String strPara = gson.toJson(para);
		GsonRequestPostBody<ApppayingResult> request = new GsonRequestPostBody<ApppayingResult>(
				globalPara.getBaseurl() + APPPAYING, ApppayingResult.class,
				strPara, listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(5000,
				4, 1.0f));
		this.addRequest(request);
	}

	public void getapaylist( Response.Listener<GetapaylistResult> listener,
								 Response.ErrorListener errorListener){
		// The body carries only the session key. The list comes back parsed into
		// GetapaylistResult.
		BasePara para = new BasePara();
		para.setSessionKey(globalPara.getSessionKey());
		Gson gson = new Gson();
		final String strPara = gson.toJson(para);
		GsonRequestPostBody<GetapaylistResult> request = new GsonRequestPostBody<GetapaylistResult>(
				globalPara.getBaseurl() + GETAPAYLIST, GetapaylistResult.class,
				strPara, listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(5000,
				4, 1.0f));
		this.addRequest(request);
	}

	public void updateOrder( String oid,String tradeid, final Response.Listener<String> listener, Response.ErrorListener errorListener){
		// Builds query-string text with the fixed result S0S and pay_type 2. For oid A1 and
		// tradeid T9 it reads oid=A1&result=S0S&tradeid=T9&pay_type=2.
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("oid=");
		stringBuilder.append(oid);
		stringBuilder.append("&result=S0S&tradeid=");
		stringBuilder.append(tradeid);
		stringBuilder.append("&pay_type=2");

		String val = stringBuilder.toString();
		try {
			// The whole text is encrypted through DES.encryptDES, and the result is URL-encoded as
			// UTF-8 before being stored in val.
			val = URLEncoder.encode(DES.encryptDES("DES_KEY_PLACEHOLDER",val), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Declared final so the anonymous subclass can return it from getParams. Volley builds the
		// POST body from those params instead of from a JSON string.
		final Map<String, String> para = new HashMap<String, String>();
		para.put("sessionKey", globalPara.getSessionKey());
		para.put("val", val);

		StringRequest request = new StringRequest(Request.Method.POST, globalPara.getBaseurl() + UPDATEORDER, listener, errorListener) {
			@Override
			protected Map<String, String> getParams() {
				return para;
			}
		};
		request.setRetryPolicy(new DefaultRetryPolicy(5000,
				4, 1.0f));
		this.addRequest(request);
	}

	/**
	 * 招行获取公钥
	 *
	 */
	public void cmbGetPubKey( CMBGetPubKeyPara para,
		final Response.Listener<CMBGetPubKeyResult> listener, Response.ErrorListener errorListener){
		Gson gson = new Gson();
		// The body is a single form-style assignment, jsonRequestData= followed by the JSON of
		// para, not bare JSON. No session key is added to it.
		final String strPara = "jsonRequestData=" + gson.toJson(para);

		// the bank's address comes from the settings (cmb_pubkey_url), not from CMBPUBKEY
		GsonRequestPostBody<CMBGetPubKeyResult> request = new GsonRequestPostBody<CMBGetPubKeyResult>(
				globalPara.getCmbPubKeyUrl(), CMBGetPubKeyResult.class,
				strPara, listener, errorListener);
		// Two attempts, 15 s and then 30 s, matching the other short-budget calls.
		request.setRetryPolicy(new DefaultRetryPolicy(15000,
				1, 1.0f));
		this.addRequest(request);
	}

	/**
	 * addfeedback 添加反馈
	 */
	public void addfeedback(
			AddFeedBackPara para,
			final Response.Listener<BaseResult> listener,
			Response.ErrorListener errorListener){
		// Sets the session key on the caller's para, serializes it unchanged otherwise, and parses
		// the reply into BaseResult.
		para.setSessionKey(globalPara.getSessionKey());
		Gson gson = new Gson();
		final String strPara =gson.toJson(para);

		GsonRequestPostBody<BaseResult> request = new GsonRequestPostBody<BaseResult>(
				globalPara.getBaseurl() + ADDFEEDBACK, BaseResult.class,
				strPara, listener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(5000,
				4, 1.0f));
		this.addRequest(request);
	}
}
