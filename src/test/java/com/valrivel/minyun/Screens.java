/*
 * Helpers that drive screens the way a person would. start builds and sets up an activity, then
 * drains the main looper; click and clickRow also drain it after the click. startNext and
 * waitForRows wait through StandInServer.waitUntil for answers that arrive from other threads.
 * Navigation is followed by hand: a screen asks for another, startNext reads that intent and
 * starts the screen, and returnResult hands the finished screen's result code and intent back to
 * the caller. pick and pickPassengers combine these steps for choosers that are opened for a
 * result.
 */
package com.valrivel.minyun;

import static com.valrivel.data.StandInServer.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.robolectric.Robolectric;

/** Test helper: screens started and used as a person would, under Robolectric. */
public class Screens {

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    public static <T extends Activity> T start(Class<T> screen) {
        return start(screen, null);
    }

    /** Starts the screen the activity asked for last, as the system would. */
    public static <T extends Activity> T startNext(Activity from, Class<T> screen) {
        try {
            // peek leaves the intent queued, so getNextStartedActivity below can still take it. On
            // timeout the error is rethrown with the expected screen and the latest toast text.
            waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        } catch (AssertionError e) {
            throw new AssertionError(screen.getSimpleName() + " not started; last toast: "
                    + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), e);
        }
        // getNextStartedActivity removes the intent from the queue, so a later call sees the next
        // one.
        Intent next = shadowOf(from).getNextStartedActivity();
        // An intent for another class fails here instead of starting an unexpected screen.
        if (next == null || !next.getComponent().getClassName().equals(screen.getName())) {
            throw new AssertionError("expected " + screen.getSimpleName() + " to be started, got " + next);
        }
        // The screen is started with the caller's own intent, so it sees the extras the caller put
        // on it.
        return start(screen, next);
    }

    /** Hands a finished screen's result back to the screen that started it for a result. */
    public static void returnResult(Activity caller, Activity finished) {
        // Works only if the caller used startActivityForResult. The popped intent carries the
        // request code that receiveResult matches.
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    /** Picks a row of the indexed list (a station or city chooser) that the caller opened, hands the pick back and answers the chooser. */
    public static <T extends Activity> T pick(Activity caller, Class<T> picker, int position) {
        T list = startNext(caller, picker);
        final RecyclerView rows = list.<me.yokeyword.indexablerv.IndexableLayout>findViewById(R.id.indexableLayout).getRecyclerView();
        // Waits for the row to exist in the adapter and also to be bound to a view holder, because
        // the click needs its item view.
        waitUntil(() -> rows.getAdapter().getItemCount() > position && rows.findViewHolderForAdapterPosition(position) != null);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        // A pick must finish the chooser; otherwise there is no result to hand back.
        if (!list.isFinishing()) {
            throw new AssertionError(picker.getSimpleName() + " did not close on a pick");
        }
        returnResult(caller, list);
        return list;
    }

    /** Opens the passenger list from the form, ticks those rows, confirms and hands them back to the form. */
    public static void pickPassengers(Activity form, int opener, int... rows) {
        // The opener is a view on the form. The rows are ticked in the order given, and each tick
        // waits for its row to be shown.
        click(form, opener);
        com.valrivel.minyun.personal.TopPassengerActivity passengers = startNext(form, com.valrivel.minyun.personal.TopPassengerActivity.class);
        for (int row : rows) {
            clickRow(passengers, R.id.rv_list, row);
        }
        click(passengers, R.id.btn_confirm);
        returnResult(form, passengers);
    }

    /** The first view of a type in a tree (with the given text, for text views). */
    public static <T extends View> T findView(View root, Class<T> type, String... text) {
        // Text may only be given when type is a TextView kind, because root is cast to TextView
        // before its text is compared. Only the first text argument is used.
        if (type.isInstance(root) && (text.length == 0 || ((TextView) root).getText().toString().equals(text[0]))) {
            return type.cast(root);
        }
        // Searches depth first, children in order, so the first match in drawing order wins.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = findView(((ViewGroup) root).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Shows the home tab that holds a fragment of that class and answers the fragment. */
    @SuppressWarnings("unchecked")
    public static <T extends android.support.v4.app.Fragment> T homeTab(MainActivity home, Class<T> tab) {
        android.support.v4.view.ViewPager pager = home.findViewById(R.id.vp_home);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            android.support.v4.app.Fragment fragment = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            // Pages are scanned in order, and the first whose fragment is an instance of tab is
            // made current.
            if (tab.isInstance(fragment)) {
                pager.setCurrentItem(i);
                idle();
                return (T) fragment;
            }
        }
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    public static void idle() {
        // Runs everything queued on the main looper. Work posted from other threads only runs here
        // once it has been queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static RecyclerView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** Waits until the list shows at least that many rows. */
    public static RecyclerView waitForRows(Activity activity, int id, int rows) {
        final RecyclerView list = list(activity, id);
        // Three conditions must hold: enough items, a non-empty data list when the adapter is a
        // BaseQuickAdapter (so an item count made only of non-data views does not count as
        // loaded), and a bound holder for the last wanted row.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= rows
                && !(list.getAdapter() instanceof BaseQuickAdapter && ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty())
                && list.findViewHolderForAdapterPosition(rows - 1) != null);
        return list;
    }

    public static void clickRow(Activity activity, int listId, int position) {
        // Position n needs n + 1 rows; for example, position 0 waits for one row.
        waitForRows(activity, listId, position + 1).findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    public static String rowText(Activity activity, int listId, int position, int id) {
        return ((TextView) waitForRows(activity, listId, position + 1).findViewHolderForAdapterPosition(position)
                .itemView.findViewById(id)).getText().toString();
    }
}
