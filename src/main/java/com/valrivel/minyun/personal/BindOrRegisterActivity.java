/*
 * Lets the user either link the open_id and union_id from its intent to an existing account or
 * register a new one, passing both ids on to the chosen screen. It waits for that screen's result
 * and closes itself on RESULT_OK, so after a successful bind or register neither screen stays
 * open.
 */
package com.valrivel.minyun.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.valrivel.minyun.R;
import com.valrivel.minyun.base.ToolbarActivity;

public class BindOrRegisterActivity extends ToolbarActivity implements View.OnClickListener {
    private Button bindButton;
    private Button registerButton;
    private String openId;
    private String unionId;
    private Intent intent;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_bind:
                intent = new Intent(this, BindActivity.class);
                intent.putExtra("open_id", openId);
                intent.putExtra("union_id", unionId);
                // Request codes 1 and 2 are never checked later; onActivityResult reacts only to
                // the result code.
                startActivityForResult(intent, 1);
                break;
            case R.id.btn_register:
                intent = new Intent(this, RegisterActivity.class);
                intent.putExtra("open_id", openId);
                intent.putExtra("union_id", unionId);
                startActivityForResult(intent, 2);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindorregister);
        initToolbar();
        setTitle(R.string.login);

        openId = getIntent().getStringExtra("open_id");
        unionId = getIntent().getStringExtra("union_id");

        bindButton = (Button) findViewById(R.id.btn_bind);
        registerButton = (Button) findViewById(R.id.btn_register);

        bindButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or backed-out child returns another result code, leaving this screen open so
        // the user can choose again.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }


}
