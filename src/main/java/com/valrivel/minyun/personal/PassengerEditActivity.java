/*
 * Adds or edits a passenger contact. onCreate reads the mode and an optional Contact from the
 * intent, pre-fills the fields and the customer-type spinner, and limits the name field with the
 * same character rule as the profile screen. Save checks that the three text fields are non-empty;
 * saveContact then copies them into the contact, and submitContact sends it through the web API
 * behind a progress indicator. On success the returned contact list goes back to the caller in the
 * "contacts" extra with RESULT_OK.
 */
package com.valrivel.minyun.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrivel.base.utils.ValidateUtil;
import com.valrivel.entity.Contact;
import com.valrivel.entity.ContactResult;
import com.valrivel.minyun.R;
import com.valrivel.minyun.base.MyApp;
import com.valrivel.minyun.base.ToolbarActivity;
import com.valrivel.minyun.utils.ToastHelper;

import java.io.Serializable;

public class PassengerEditActivity extends ToolbarActivity {
	private EditText nameEdit;
	private Spinner certificateSpinner;
	private Spinner customerTypeSpinner;
	private EditText identificationEdit;
	private EditText mobileEdit;
	//保存的按钮
	private Button saveButton;
	/**
	 * Read from the "type" extra: 0 means add and 1 means modify. Other values leave the title
	 * unset, and saveContact treats them like modify.
	 */
	private int editMode;
	private int chooseType;
	/**
	 * Spinner positions 0, 1 and 2 map to "A" (adult), "H" (child) and "X" (carried child).
	 */
	private String customerType = "A";
	private Contact contact = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_passengeredit);
		initToolbar();
		nameEdit = (EditText) findViewById(R.id.et_pname);
		certificateSpinner = (Spinner) findViewById(R.id.sp_certificates);

		customerTypeSpinner = (Spinner) findViewById(R.id.sp_customer_type);
		identificationEdit = (EditText) findViewById(R.id.et_identification);
		mobileEdit = (EditText) findViewById(R.id.et_mobile);
		saveButton = (Button) findViewById(R.id.btn_save);
		customerTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Positions outside 0 to 2 leave customerType unchanged.
				switch (position) {
				case 0:
					customerType = "A";
					break;
				case 1:
					customerType = "H";
					break;
				case 2:
					customerType = "X";
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only emptiness is checked here; the certificate number and mobile are sent
				// without format validation.
				if (nameEdit.getText().length() == 0) {
					ToastHelper.showToast(PassengerEditActivity.this,"请输入姓名");
					return;
				}
				if (identificationEdit.getText().length() == 0) {
					ToastHelper.showToast(PassengerEditActivity.this,"请输入证件号");
					return;
				}
				if (mobileEdit.getText().length() == 0) {
					ToastHelper.showToast(PassengerEditActivity.this,"请输入手机号");
					return;
				}
				saveContact();
			}
		});

		//传入的是添加还是修改、传入的参数带了contact还是没带
		chooseType = getIntent().getIntExtra("passengerchoosetype", 0);
		editMode = getIntent().getIntExtra("type", 0);
		if (editMode==0) {
			setToolbarTitle("添加");
		}else if (editMode==1) {
			setToolbarTitle("修改");
		}
		contact = (Contact) getIntent().getSerializableExtra("contact");
		if (contact != null) {
			nameEdit.setText(contact.getUser_name());
			identificationEdit.setText(contact.getId_card());
			mobileEdit.setText(contact.getMobile());
			// setSelection triggers the listener registered above, and that listener is what
			// updates customerType. A stored type other than H or X selects the adult position.
			if (contact.getCustomer_type().equals("H")) {
				customerTypeSpinner.setSelection(1);
			} else if (contact.getCustomer_type().equals("X")) {
				customerTypeSpinner.setSelection(2);
			} else {
				customerTypeSpinner.setSelection(0);
			}
		}

		InputFilter nameFilter = new InputFilter() { // 联系人的填写要求为中文、E文(包括•)
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
			                           int dstart, int dend) {
				// Any rejected character drops the whole inserted span by returning "", while null
				// keeps the input. Text set above before this filter is not filtered.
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
		nameEdit.setFilters(new InputFilter[]{nameFilter});

	}

	private void saveContact() {
		// In add mode a fresh Contact with id 0 replaces any passed one. In other modes the
		// intent's contact is updated in place, so those modes need the "contact" extra.
		if (editMode == 0) {    //新建的时候
			contact = new Contact();
			contact.setCustomer_contact_id(0);
		}
		contact.setUser_name(nameEdit.getText().toString());
		contact.setId_card(identificationEdit.getText().toString());
		contact.setMobile(mobileEdit.getText().toString());
		contact.setCustomer_type(customerType);
		submitContact(contact);
	}

	private void submitContact(Contact contact) {
		showProgress();
		MyApp.getInstance().getPWebAPI().addorupdateContact(contact, new Response.Listener<ContactResult>() {
			@Override
			public void onResponse(ContactResult response) {
				hideProgress();
				// After ensureLogin, saveContact runs again and re-reads the fields; in add mode
				// that builds another new Contact.
				if (response.getErrcode() == 1) {
					ensureLogin(new Runnable() {
						@Override
						public void run() {
							saveContact();
						}
					}, 0);
				} else if (response.getErrcode() == 0) {
					ToastHelper.showToast(PassengerEditActivity.this, "成功");
					Intent intent = new Intent();
					// The cast relies on getContact_list returning a Serializable list type.
					intent.putExtra("contacts", (Serializable) response.getContact_list());
					setResult(RESULT_OK, intent);
					finish();
				} else {
					ToastHelper.showToast(PassengerEditActivity.this, "失败，失败信息：" + response.getErrmsg());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// hideProgress runs first on every response path so the indicator closes even on
				// failure. Errors keep the screen open for another try.
				hideProgress();
				ToastHelper.showToast(PassengerEditActivity.this, "失败，请求错误" + error.toString());
			}
		});

	}

}
