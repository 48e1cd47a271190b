/*
 * Edits the signed-in customer's profile. onCreate fills the name, phone and ID card fields from
 * the app-wide global parameters, limits the name field to characters ValidateUtil accepts as
 * Chinese or as E-characters plus the • dot, and wires the OK button. A press passes emptiness and
 * ID-format checks, then updateCustomerInfo posts the data through the web API. The response
 * either triggers an automatic login and a full resubmission, or, on success, writes the new
 * values back into the global parameters, calls setConfig and finishes with RESULT_OK.
 */
package com.valrivel.minyun.personal;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrivel.base.utils.ValidateUtil;
import com.valrivel.entity.personal.UpdateCustomerPara;
import com.valrivel.entity.personal.UpdateCustomerResult;
import com.valrivel.minyun.R;
import com.valrivel.minyun.base.MyApp;
import com.valrivel.minyun.base.ToolbarActivity;
import com.valrivel.minyun.utils.ToastHelper;

import java.util.regex.Pattern;

public class MyInfoActivity extends ToolbarActivity {

	private EditText nameEdit;
	private EditText birthdayEdit;
	private EditText phoneEdit;
	private EditText cardIdEdit;
	private Button okButton;
	private RadioGroup sexGroup;
	private RadioButton manRadio;
	private RadioButton womenRadio;
	private RadioButton secretRadio;
	/**
	 * Holds the label of the checked sex option. It keeps this literal until the radio group first
	 * changes, because the listener below runs only on changes.
	 */
	private String sexText = "男";

	private int fromIntent = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinfo);
		initToolbar();
		setTitle(R.string.myinfo);
		// Falls back to -1 when the launching intent carries no "intent_from" extra.
		fromIntent = getIntent().getIntExtra("intent_from", -1);
		nameEdit = (EditText) findViewById(R.id.myinfo_name);
		birthdayEdit = (EditText) findViewById(R.id.myinfo_birthday);
		phoneEdit = (EditText) findViewById(R.id.myinfo_phone);
		cardIdEdit = (EditText) findViewById(R.id.myinfo_cardId);
		okButton = (Button) findViewById(R.id.myinfo_ok);
		sexGroup = (RadioGroup) findViewById(R.id.rg_sex);
		manRadio = (RadioButton) findViewById(R.id.sex_man);
		womenRadio = (RadioButton) findViewById(R.id.sex_women);
		secretRadio = (RadioButton) findViewById(R.id.sex_secret);
		
		setSexIcons();
		
		// 设置数据
		nameEdit.setText(MyApp.getInstance().getGlobalPara().getCustomer_name());
		phoneEdit.setText(MyApp.getInstance().getGlobalPara().getMobile());
		cardIdEdit.setText(MyApp.getInstance().getGlobalPara().getId_card());

		// 取得选择的性别
		sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any id other than the women or secret buttons falls to the man label, including
				// -1 when the group is cleared.
				if (checkedId == womenRadio.getId()) {
					sexText = getString(R.string.women);
				} else if (checkedId == secretRadio.getId()) {
					sexText = getString(R.string.secret);
				} else {
					sexText = getString(R.string.man);
				}
			}
		});

		// 修改个人信息后
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 提交更改接口
				if (nameEdit.getText().toString().isEmpty()) {
					ToastHelper.showToast(MyInfoActivity.this, getString(R.string.inputnamehint));
					return;
				}

				if (phoneEdit.getText().toString().isEmpty()) {
					ToastHelper.showToast(MyInfoActivity.this, getString(R.string.inputphonehint));
					return;
				}

				if (cardIdEdit.getText().toString().isEmpty()) {
					ToastHelper.showToast(MyInfoActivity.this, getString(R.string.inputcardidhint));
					return;
				}

				// 验证cardId
				if (!isValidIdCard(cardIdEdit.getText().toString())) {
					ToastHelper.showToast(MyInfoActivity.this, getString(R.string.inputcorrectcardidhint));
					return;
				}

				updateCustomerInfo();
			}
		});

		InputFilter nameFilter = new InputFilter() { // 联系人的填写要求为中文、E文(包括•)
			// Returning "" drops the whole inserted span if any one character fails, so pasting
			// "Li3" inserts nothing rather than "Li". Returning null keeps the input as typed.
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				for (int i = start; i < end; i++) {
					char ch = source.charAt(i);
					// 不是中文字符，也不是英文或点
					if (!(ValidateUtil.isChinese(ch) || ValidateUtil.isECharacter(String.valueOf(ch)) || "•".equals(String.valueOf(ch)))) {
						return "";
					}
				}
				return null;
			}
		};
		nameEdit.setFilters(new InputFilter[] { nameFilter });
	}

	/**
	 * Loads a separate drawable instance for each radio button so each selector follows its own
	 * button's checked state. setCompoundDrawables uses the drawable's current bounds, so without
	 * setBounds (here 50 by 50 pixels) the icon would have zero size.
	 */
	private void setSexIcons() {
		Drawable manDrawable = getResources().getDrawable(R.drawable.selector_myinfo_sex);
		manDrawable.setBounds(0,0,50,50);
		manRadio.setCompoundDrawables(manDrawable,null,null,null);
		
		Drawable womenDrawable = getResources().getDrawable(R.drawable.selector_myinfo_sex);
		womenDrawable.setBounds(0,0,50,50);
		womenRadio.setCompoundDrawables(womenDrawable,null,null,null);
		
		Drawable secretDrawable = getResources().getDrawable(R.drawable.selector_myinfo_sex);
		secretDrawable.setBounds(0,0,50,50);
		secretRadio.setCompoundDrawables(secretDrawable,null,null,null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishing without setResult leaves the caller with RESULT_CANCELED, the same as the
		// toolbar home button below.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Accepts exactly 15 digits, or 17 digits followed by a digit or an uppercase X.
	 * "11010519491231002X" passes, while a lowercase x or 16 digits fails; only the shape is
	 * checked, not any checksum.
	 */
	public static boolean isValidIdCard(String idCard) {
		String pattern = "(^\\d{15}$)|(^\\d{17}([0-9]|X)$)";
		return Pattern.matches(pattern, idCard);
	}

	private void updateCustomerInfo() {
		UpdateCustomerPara updateCustomerPara = new UpdateCustomerPara();
		UpdateCustomerPara.CustomerInfoBeen customerInfoBeen = new UpdateCustomerPara.CustomerInfoBeen();
		customerInfoBeen.setCustomer_id(MyApp.getInstance().getGlobalPara().getCustomerid());
		customerInfoBeen.setMobile(phoneEdit.getText().toString());
		customerInfoBeen.setCustomer_name(nameEdit.getText().toString());
		// The login name comes from the stored mobile, so it is the number from before this edit
		// even when the phone field was changed.
		customerInfoBeen.setLogin_name(MyApp.getInstance().getGlobalPara().getMobile());
		customerInfoBeen.setId_card(cardIdEdit.getText().toString());
		// customer_state and idtype_id are always sent as "" and 0.
		customerInfoBeen.setCustomer_state("");
		customerInfoBeen.setIdtype_id(0);
		updateCustomerPara.setCustomer_info(customerInfoBeen);

		MyApp.getInstance().getPWebAPI().updatecustomer(updateCustomerPara, new Response.Listener<UpdateCustomerResult>() {
			@Override
			public void onResponse(UpdateCustomerResult response) {
				// On errcode 1 the API's automatic login runs, and its callback calls
				// updateCustomerInfo again, which rebuilds the request from the current field
				// values.
				if (response.getErrcode() == 1) {
					MyApp.getInstance().getPWebAPI().automaticlogin(new Runnable() {
						@Override
						public void run() {
							// 重新操作一次
							updateCustomerInfo();
						}
					});
				} else if (response.getErrcode() == 0) {

					// Global parameters change only on errcode 0. setConfig is called after all
					// three setters so it sees the new values.
					MyApp.getInstance().getGlobalPara().setCustomer_name(nameEdit.getText().toString());
					MyApp.getInstance().getGlobalPara().setMobile(phoneEdit.getText().toString());
					MyApp.getInstance().getGlobalPara().setId_card(cardIdEdit.getText().toString());

					MyApp.getInstance().getGlobalPara().setConfig();

					ToastHelper.showToast(MyInfoActivity.this, "信息修改成功");
					setResult(RESULT_OK);
					finish();

				} else {
					// Any other errcode shows the server's errmsg, while transport errors below
					// show the VolleyError message. Neither path finishes the screen, so the user
					// can press OK again.
					ToastHelper.showToast(MyInfoActivity.this, getString(R.string.failinfo) + response.getErrmsg());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastHelper.showToast(MyInfoActivity.this, getString(R.string.failinfo) + error.getMessage());
			}
		});
	}

}
