/*
 * Sets up a device with a full battery, low storage and the PLAYER account, then launches
 * MainActivity through MainActivityTest's helpers. It prints each query's answer, followed by the
 * ordered callbacks of a silent login, an interactive login, a second silent login and a logout.
 * Nothing is asserted; the printout is the result.
 */
package dwd.core.android;

import static android.os.BatteryManager.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Plays Unity's part: calls each job of the launched app and prints what comes back. */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() {
        // Built by hand, so JUnit runs none of its @Before steps; launch is called below, once the
        // broadcasts and the account exist, so the activity starts with them in place.
        MainActivityTest host = new MainActivityTest();
        // A FULL status should print as charging, with level 0.45.
        host.app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(EXTRA_LEVEL, 45).putExtra(EXTRA_SCALE, 100).putExtra(EXTRA_STATUS, BATTERY_STATUS_FULL));
        host.app.sendStickyBroadcast(new Intent(Intent.ACTION_DEVICE_STORAGE_LOW));
        host.addAccount(MainActivityTest.PLAYER);
        host.launch();
        MainActivity activity = host.activity;
        activity.CreateObbPath();
        activity.RefreshOBB();
        System.out.println(String.join("\n", "launched " + activity.getComponentName(),
                "hasLowStorage " + activity.hasLowStorage(),
                "getBatteryLevel " + activity.getBatteryLevel(),
                "getIsCharging " + activity.getIsCharging(),
                "getDeviceYear " + activity.getDeviceYear(),
                "GetObbExpansionPath " + activity.GetObbExpansionPath(),
                "RefreshOBB started " + shadowOf(activity).getNextStartedActivity().getComponent(),
                "assertGooglePlayServices " + activity.assertGooglePlayServices("client"),
                "Google Play sign-in callbacks:"));
        // This runs before any interactive login, so the stub has no remembered account and
        // answers SIGN_IN_REQUIRED once idle lets the client connect.
        activity.silentLoginGooglePlay(host.recorder, "client");
        MainActivityTest.idle();
        host.loginAs(MainActivityTest.PLAYER);
        // After the interactive login the account is remembered, so this silent login can succeed.
        activity.silentLoginGooglePlay(host.recorder, "client");
        // Logout clears the remembered account in the stub; the idle that follows lets any waiting
        // work run before the calls are printed.
        activity.logoutGooglePlay(host.recorder, "client");
        MainActivityTest.idle();
        host.calls.forEach(System.out::println);
    }
}
