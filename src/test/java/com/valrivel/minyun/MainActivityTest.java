/*
 * Checks MainActivity's start-up against StandInServer. The first test reads what MyApp set up: a
 * web client, a base url on the loopback address, the last location and the city, the last two
 * available only after the main looper runs. It then shows that only the first MainActivity
 * launches APPIntroActivity. The second test sets the server's update version through
 * StandInServer.admin. The update dialog is built from an answer that comes from another thread,
 * so waitForDialog keeps the main looper running until the dialog appears.
 */
package com.valrivel.minyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.valrivel.data.StandInServer;
import com.valrivel.minyun.base.MyApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        StandInServer.start();
    }

    /** Runs the main looper for a while, for answers that come from other threads. */
    private static Dialog waitForDialog(long millis) throws InterruptedException {
        // Polls every 10 ms until a dialog exists or the time runs out. On timeout it returns
        // null, which the first update case relies on to show that no dialog appeared.
        long end = System.currentTimeMillis() + millis;
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void startInitialisesTheAppAndShowsTheGuideOnce() {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        assertNotNull(app.getPWebAPI());
        assertTrue(app.getGlobalPara().getBaseurl().startsWith("http://127.0.0.1:"));
        // The location becomes available after one idle. The city is checked only after a second
        // idle, once the location is known.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(39.90374, app.getManager().getLastLocation().getLatitude(), 1e-6);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("北京市", app.getCity());

        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(APPIntroActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        // A second launch in the same test starts nothing, so the guide is shown only on the first
        // launch.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void updateDialogShowsOnlyForANewerVersion() throws Exception {
        StandInServer.admin("setupdate?update_ver_code=1");
        Robolectric.buildActivity(MainActivity.class).setup();
        // With the server at version code 1, 1.5 s without a dialog counts as no prompt. At code 2
        // the wait below allows up to 10 s.
        assertNull(waitForDialog(1500));

        StandInServer.admin("setupdate?update_ver_code=2");
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = waitForDialog(10000);
        assertNotNull(dialog);
        assertEquals("修复已知问题，提升稳定性", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // Sets the server back to 1, so later launches in the same run do not get the prompt.
        StandInServer.admin("setupdate?update_ver_code=1");
    }
}
