/*
 * Collects a contact name and phone number and returns them as the activity result. The number can
 * come from the system contacts picker, from a tap on a saved history row, or from text already in
 * the views, which is checked on confirm. The confirm menu action validates the phone, saves the
 * pair under the "SEARCHCONTACT" history key, and finishes with "name" and "phone" extras. A
 * history tap returns its stored pair at once without validation or saving. The clear button wipes
 * the saved history.
 */
package com.valrivel.minyun.interCityCar;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valrivel.entity.SearchHistory;
import com.valrivel.minyun.R;
import com.valrivel.minyun.base.ToolbarActivity;
import com.valrivel.minyun.utils.CommonUtils;
import com.valrivel.minyun.utils.InputCharUtils;
import com.valrivel.minyun.utils.SearchHistoryCache;
import com.valrivel.minyun.utils.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class ICCarChooseContactActivity extends ToolbarActivity
{
    private TextView contactNameView;
    private TextView contactPhoneView;
    private TextView addressBookView;
    private HistoryAdapter historyAdapter;
    /**
     * Passed to startActivityForResult and compared in onActivityResult, so only the contacts pick
     * is handled there.
     */
    private int requestCode = 111;
    private TextView clearView;
    /**
     * Written only by onActivityResult; the result extras are read from the text views, not from
     * these fields.
     */
    private String contactName;
    private String contactPhone;
    private RecyclerView historyView;


    /**
     * Rebuilds the adapter and click handler each time the list is non-empty. For a null or empty
     * list it only makes the RecyclerView invisible and leaves clearView as it was.
     */
    private void showHistory(List<SearchHistory> histories)
    {
        if(histories != null && histories.size() > 0) {
            clearView.setVisibility(View.VISIBLE);
            historyView.setLayoutManager(new LinearLayoutManager(this));
            historyAdapter = new HistoryAdapter(R.layout.item_searchhistory_contact, histories);

            historyView.setAdapter(historyAdapter);

            // Fills both views, including the stored keys as tags, and then finishes straight away
            // with that pair.
            historyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                    SearchHistory history = (SearchHistory) baseQuickAdapter.getItem(position);
                    contactNameView.setText(history.getName());
                    contactNameView.setTag(history.getKey());
                    contactPhoneView.setText(history.getName2());
                    contactPhoneView.setTag(history.getKey2());


                    // The class in the Intent does not decide where the result goes; setResult
                    // hands the extras back to whichever activity started this one.
                    Intent data = new Intent(ICCarChooseContactActivity.this, ICCarFillOrderActivity.class);
                    data.putExtra("name", contactNameView.getText().toString());
                    data.putExtra("phone", contactPhoneView.getText().toString());
                    setResult(RESULT_OK, data);
                    finish();
                }
            });

            ((BaseQuickAdapter) historyView.getAdapter()).setNewData(histories);
        }else {
            historyView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Ignores cancelled picks and results for any other request code.
        if (resultCode == RESULT_OK && requestCode == this.requestCode)
        {
            Cursor cursor = managedQuery(data.getData(), null, null, null, null);
            // A null cursor is treated as the contacts permission being denied, and nothing is
            // filled in.
            if (cursor == null)
            {
                ToastHelper.showToast(ICCarChooseContactActivity.this,
                        "联系人读取权限被禁止了！");
                return;
            }

            // Only the first row of the picked contact's URI is read.
            if (cursor.moveToFirst())
            {
                // 获取联系人姓名
                contactName = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                contactNameView.setText(contactName);

                String hasPhone = cursor
                        .getString(cursor
                                .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                String id = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.Contacts._ID));
                // Counts as having a phone only when the HAS_PHONE_NUMBER text equals "1",
                // ignoring case.
                if (Boolean.parseBoolean(hasPhone.equalsIgnoreCase("1") ? "true"
                        : "false"))
                {
                    // Reset before the query, so a contact whose phone rows return nothing leaves
                    // contactPhone null. contactPhoneView keeps whatever it showed before.
                    contactPhone = null;
                    Cursor phones = getContentResolver()
                            .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                    null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                    // Each phone number overwrites the last one, so with several numbers the view
                    // ends up showing the one from the final row.
                    while (phones.moveToNext())
                    {
                        contactPhone = phones
                                .getString(phones
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        // Spaces are removed so the shown number matches what isValidPhone checks
                        // on confirm.
                        contactPhone = contactPhone.replace(" ", "");
                        contactPhoneView.setText(contactPhone);
                    }
                    phones.close();
                } else
                {
                    // The phone view is not cleared, so it can still show an earlier number.
                    contactPhone = null;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cschoosecontact);

        initToolbar();

        contactNameView = (TextView)findViewById(R.id.contact_name);
        contactPhoneView = (TextView)findViewById(R.id.contact_phone);
        addressBookView = (TextView)findViewById(R.id.address_book);
        clearView = (TextView)findViewById(R.id.tv_clear);
        historyView = (RecyclerView)findViewById(R.id.rv_history);
        // Clears the stored history, then passes an empty list so the list is hidden.
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchHistoryCache.clearSearchHistory(ICCarChooseContactActivity.this, "SEARCHCONTACT");
                showHistory(new ArrayList<SearchHistory>());
            }
        });

        addressBookView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The picker opens only when the permission check passes; otherwise the same
                // message as a null cursor is shown.
                if (CommonUtils.checkContactsPermission(ICCarChooseContactActivity.this))
                {
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(intent, requestCode);
                }
                else
                {
                    ToastHelper.showToast(ICCarChooseContactActivity.this,
                            "联系人读取权限被禁止了！");
                }
            }
        });

        // Loads history saved by earlier confirms under the same "SEARCHCONTACT" key.
        showHistory(SearchHistoryCache.getSearchHistory(this, "SEARCHCONTACT"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_choosecontact, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_confirm) {
            // Only the phone text is validated; an empty name is accepted.
            if (!InputCharUtils.isValidPhone(contactPhoneView.getText().toString()))
            {
                Toast.makeText(this, "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
            }
            else {
                // The keys come from the view tags, which only the history click handler sets. Any
                // other path passes whatever tag the views hold, possibly null.
                SearchHistoryCache.addSearchHistory(this, "SEARCHCONTACT",
                        new SearchHistory((String)contactNameView.getTag(), contactNameView.getText().toString(), (String)contactPhoneView.getTag(), contactPhoneView.getText().toString()));

                // Refreshes the list with the new entry before the activity finishes.
                showHistory(SearchHistoryCache.getSearchHistory(this, "SEARCHCONTACT"));

                Intent data = new Intent(ICCarChooseContactActivity.this, ICCarFillOrderActivity.class);
                data.putExtra("name", contactNameView.getText().toString());
                data.putExtra("phone", contactPhoneView.getText().toString());
                setResult(RESULT_OK, data);
                finish();
            }
        }

        // Reached for every item, including after finish() in the confirm branch.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Binds SearchHistory rows, where name2 holds the phone number, to item_searchhistory_contact.
     */
    public class HistoryAdapter extends BaseQuickAdapter<SearchHistory, BaseViewHolder>
    {

        public HistoryAdapter(int layoutResId, List data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, SearchHistory searchHistory) {
            bindHistoryItem(baseViewHolder, searchHistory);
        }

        protected void bindHistoryItem(BaseViewHolder holder, SearchHistory history)
        {
            holder.setText(R.id.name, history.getName());
            holder.setText(R.id.phone, history.getName2());
        }
    }
}
