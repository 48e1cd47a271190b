/*
 * Membership application form where the user fills in a company name, a department and a phone
 * number. Tapping submit runs validateInput, which checks the fields in order and shows a toast
 * for the first one that is empty.
 */
package com.valrivel.minyun.personal.goventservice;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrivel.minyun.R;
import com.valrivel.minyun.base.ToolbarActivity;
import com.valrivel.minyun.utils.ToastHelper;

/**
 * 模块名称: 正企会员申请
 */
public class NormalHuiYuanActivity extends ToolbarActivity implements View.OnClickListener{

    private TextView tvCompanyName;

    private ImageView ivChooseCompany;

    private EditText etSectionName;

    private EditText etPhone;

    private Button btnSubmit;

    /**
     * Checks the company name, then the department, then the phone, and reports only the first
     * empty field. For example, with all three empty the toast asks for the company name. When no
     * field is empty it returns without showing a toast.
     */
    private void validateInput() {
        String toast;

        if (tvCompanyName.getText().toString().isEmpty()) {
            toast = "请选择企业名称";
        }else if (etSectionName.getText().toString().isEmpty()) {
            toast = "请填写部门名称";
        }else if (etPhone.getText().toString().isEmpty()) {
            toast = "请填写联系方式";
        }else {
            return;
        }


        ToastHelper.showToast(this,toast);


    }


    /**
     * Submit is the only id handled here; the other registered views fall through to the default
     * branch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:

                validateInput();

                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_goventhuiyuanshenqing);

        initToolbar();

        setToolbarTitle(getString(R.string.zhengqihuiyuanshenqing));

        tvCompanyName = (TextView) findViewById(R.id.tv_companyname);
        ivChooseCompany = (ImageView) findViewById(R.id.iv_choosecompany);
        etSectionName = (EditText) findViewById(R.id.et_sectionname);
        etPhone = (EditText) findViewById(R.id.et_phone);
        btnSubmit = (Button) findViewById(R.id.btn_submit);

        ivChooseCompany.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);


    }
}
