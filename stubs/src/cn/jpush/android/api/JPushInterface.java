// Stand-in for the JPush Android SDK (cn.jpush.android.api), whose Android SDK no registry here
// serves; a push service can't be had here. It keeps the alias the app sets and, like the SDK,
// announces the registration to the app's receiver as the broadcast it handles.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class JPushInterface {
    private static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    private static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";

    private static boolean debugMode;
    private static String alias;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** Registers this install: the app's receiver hears the registration id. */
    public static void init(Context context) {
        Intent intent = new Intent(ACTION_REGISTRATION_ID);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_REGISTRATION_ID, "standin-" + context.getPackageName());
        context.sendBroadcast(intent);
    }

    /** The alias pushes are addressed to (the app uses "C" + customer id). */
    public static void setAlias(Context context, int sequence, String newAlias) {
        // The alias is only stored here; the SDK also registers it with its push service and
        // reports the result to the app's JPushMessageReceiver.
        alias = newAlias;
        if (debugMode) {
            Log.i("JPush", "alias " + sequence + ": " + newAlias);
        }
    }
}
