/*
 * Reuses TopPassengerActivity whole and only answers true to childList(), which switches that
 * screen to its child list.
 */
package com.valrivel.minyun.personal;

/**
 * 携带儿童: the carried children of the account, listed, picked ("type" 1 returns
 * "SelectedContact") and managed like the passengers.
 */
public class ChildContactsActivity extends TopPassengerActivity {

    @Override
    protected boolean childList() {
        return true;
    }
}
