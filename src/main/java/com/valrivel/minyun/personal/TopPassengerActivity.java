/*
 * Loads the account's contacts through PWebAPI and keeps either the carried children or everyone
 * else. It shows them in a RecyclerView whose row widgets and click handling follow the "type"
 * extra, which is read once in onCreate. Selection state lives in selectedIds, which toggle, the
 * row binding and the confirm button all share. Every answer passes through listListener, which on
 * errcode 1 hands ensureLogin a Runnable that repeats the same request. Results of the edit screen
 * either replace the list directly or force a reload.
 */
package com.valrivel.minyun.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valrivel.entity.Contact;
import com.valrivel.entity.ContactResult;
import com.valrivel.minyun.R;
import com.valrivel.minyun.base.MyApp;
import com.valrivel.minyun.base.ToolbarActivity;
import com.valrivel.minyun.utils.ToastHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 常用乘车人: the passengers of the account. "type" 1 picks several and returns them as
 * "SelectedContact"; "type" 2 picks one ticket taker and returns it as "contact"; without a type the
 * list is managed: add and edit through PassengerEditActivity, delete.
 */
public class TopPassengerActivity extends ToolbarActivity {
    /**
     * onActivityResult matches this code, so only the edit screen's results are read.
     */
    private static final int REQUEST_EDIT = 1;

    /**
     * 0 when the extra is missing. Any value other than 1 or 2 makes a tap open the editor, but
     * only 0 shows the delete link.
     */
    private int chooseType;
    private PassengerAdapter adapter;
    /**
     * Ids rather than Contact objects, so a selection survives a reload that brings new objects
     * for the same ids.
     */
    private final Set<Integer> selectedIds = new HashSet<>();

    /** The list shown: adults and children, or (ChildContactsActivity) the carried children. */
    protected boolean childList() {
        // Read at each use rather than cached, so one override decides the title, the request and
        // the filter alike.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toppassenger);
        initToolbar();
        setToolbarTitle(getString(childList() ? R.string.child : R.string.passenger));
        // Must be set before the confirm button's visibility is chosen below; the row binding also
        // reads it.
        chooseType = getIntent().getIntExtra("type", 0);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PassengerAdapter(new ArrayList<Contact>());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                Contact contact = adapter.getItem(position);
                // Mode 2 returns at the first tap and keeps no selection.
                if (chooseType == 2) {
                    setResult(RESULT_OK, new Intent().putExtra("contact", contact));
                    finish();
                } else if (chooseType == 1) {
                    toggle(contact);
                } else {
                    edit(contact);
                }
            }
        });

        findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit(null);
            }
        });
        Button confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setVisibility(chooseType == 1 ? View.VISIBLE : View.GONE);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks the adapter's data rather than selectedIds, so the result keeps list order
                // and leaves out ids that a reload removed.
                ArrayList<Contact> selected = new ArrayList<>();
                for (Contact contact : adapter.getData()) {
                    if (selectedIds.contains(contact.getCustomer_contact_id())) {
                        selected.add(contact);
                    }
                }
                // With nothing chosen the screen stays open and no result is set.
                if (selected.isEmpty()) {
                    ToastHelper.showToast(TopPassengerActivity.this, "请选择乘车人");
                    return;
                }
                setResult(RESULT_OK, new Intent().putExtra("SelectedContact", selected));
                finish();
            }
        });
        loadContacts();
    }

    private void toggle(Contact contact) {
        // Set.remove returns false when the id is absent, so one call both unselects and detects a
        // new pick.
        if (!selectedIds.remove(contact.getCustomer_contact_id())) {
            selectedIds.add(contact.getCustomer_contact_id());
        }
        // Redraws every row, since convert reads each checkbox state from selectedIds.
        adapter.notifyDataSetChanged();
    }

    private void edit(Contact contact) {
        Intent intent = new Intent(this, PassengerEditActivity.class);
        // 0 for a new passenger (contact is null), 1 to edit an existing one.
        intent.putExtra("type", contact == null ? 0 : 1);
        intent.putExtra("contact", contact);
        intent.putExtra("passengerchoosetype", chooseType);
        startActivityForResult(intent, REQUEST_EDIT);
    }

    /**
     * Built per request so that again repeats exactly that request: the load, or the delete of one
     * contact.
     */
    private Response.Listener<ContactResult> listListener(final Runnable again) {
        return new Response.Listener<ContactResult>() {
            @Override
            public void onResponse(ContactResult response) {
                // Runs before any branch, so the spinner closes on every answer.
                hideProgress();
                if (response.getErrcode() == 1) {
                    ensureLogin(again, 0);
                } else if (response.getErrcode() == 0) {
                    // Only errcode 0 replaces the list; any other code leaves the shown data as it
                    // was.
                    setContacts(response.getContact_list());
                } else {
                    ToastHelper.showToast(TopPassengerActivity.this, getString(R.string.failinfo) + response.getErrmsg());
                }
            }
        };
    }

    /**
     * Shared by the load and the delete; a network failure only toasts and is not retried.
     */
    private final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            hideProgress();
            ToastHelper.showToast(TopPassengerActivity.this, getString(R.string.requestfailinfo));
        }
    };

    private void loadContacts() {
        showProgress();
        Runnable again = new Runnable() {
            @Override
            public void run() {
                loadContacts();
            }
        };
        if (childList()) {
            MyApp.getInstance().getPWebAPI().getchildcontacts(listListener(again), errorListener);
        } else {
            MyApp.getInstance().getPWebAPI().getContacts(listListener(again), errorListener);
        }
    }

    private void deleteContact(final Contact contact) {
        showProgress();
        // A successful delete's answer carries a contact list that goes straight into the adapter
        // through listListener, so a null list there empties the screen.
        MyApp.getInstance().getPWebAPI().delcontact(contact.getCustomer_contact_id(), listListener(new Runnable() {
            @Override
            public void run() {
                deleteContact(contact);
            }
        }), errorListener);
    }

    /** Shows the contacts of this list: the carried children, or everyone else. */
    private void setContacts(List<Contact> contacts) {
        List<Contact> shown = new ArrayList<>();
        // A null list shows an empty screen rather than failing.
        if (contacts != null) {
            for (Contact contact : contacts) {
                // On the adult list, types "H", null and "X" give false==false, false==false and
                // true==false, so the first two are shown and "X" is hidden; the child list shows
                // only "X".
                if ("X".equals(contact.getCustomer_type()) == childList()) {
                    shown.add(contact);
                }
            }
        }
        adapter.setNewData(shown);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK && data != null) {
            Serializable contacts = data.getSerializableExtra("contacts");
            // A child list that receives an empty list gets false from isChildResult, which
            // differs from true, so it reloads. The adult list shows that empty list as it is. A
            // missing or non-List extra also reloads.
            if (contacts instanceof List && childList() == isChildResult((List<Contact>) contacts)) {
                setContacts((List<Contact>) contacts);
            } else {
                loadContacts();
            }
        }
    }

    private static boolean isChildResult(List<Contact> contacts) {
        // Only the first entry decides, and an empty list counts as not children.
        return !contacts.isEmpty() && "X".equals(contacts.get(0).getCustomer_type());
    }

    private static String typeName(String customerType) {
        // Anything other than "H" or "X", including null, shows 成人.
        return "H".equals(customerType) ? "儿童" : "X".equals(customerType) ? "携带儿童" : "成人";
    }

    private class PassengerAdapter extends BaseQuickAdapter<Contact, BaseViewHolder> {
        PassengerAdapter(List<Contact> data) {
            super(R.layout.item_passenger, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final Contact item) {
            helper.setText(R.id.tv_name, item.getUser_name())
                    .setText(R.id.tv_type, typeName(item.getCustomer_type()))
                    .setText(R.id.tv_idcard, item.getId_card())
                    .setText(R.id.tv_mobile, item.getMobile());
            helper.getView(R.id.cb_select).setVisibility(chooseType == 1 ? View.VISIBLE : View.GONE);
            helper.getView(R.id.tv_delete).setVisibility(chooseType == 0 ? View.VISIBLE : View.GONE);
            // Set on every bind because rows are recycled and would otherwise keep another
            // contact's check.
            helper.setChecked(R.id.cb_select, selectedIds.contains(item.getCustomer_contact_id()));
            // Replaced on each bind so a recycled row deletes the item it now shows.
            helper.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteContact(item);
                }
            });
        }
    }
}
