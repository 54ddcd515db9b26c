/*
 * Drives MainActivity under Robolectric against the Google Play services stubs, with shared
 * helpers that shape the device. installServices and removeServices set what the stub's
 * availability check returns. addAccount feeds the stub's AccountManager-based sign-in. answer
 * delivers a result to an activity that the code under test started for a result. Each login test
 * logs its callbacks through the recorder and checks the whole ordered list at the end. Stub work
 * posted to the main looper, such as a client connecting, runs only when idle is called, so steps
 * that depend on it call idle first.
 */
package dwd.core.android;

import static android.os.BatteryManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.facebook.device.yearclass.YearClass;
import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * SIGNED_IN is the line the recorder logs when PLAYER signs in with the display name and
     * tokens that addAccount stores for the client ID "client".
     */
    static final String PLAYER = "ann@x.org", SIGNED_IN = "onSuccess ann@x.org,Ann,id,code";

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every callback is added here in the order it arrives; assertCalls compares the full list, so
     * an extra or a missing callback fails the test.
     */
    final List<String> calls = new ArrayList<>();
    final Recorder recorder = new Recorder();
    MainActivity activity;

    /**
     * One object serves login, silent login and logout. Each call becomes one line: the callback
     * name, then its arguments joined by commas, with a null argument printed as null by string
     * concatenation.
     */
    class Recorder implements IGooglePlayLoginCallback, IGooglePlayLogoutCallback {
        public void onSuccess(String id, String displayName, String idToken, String authToken) {
            calls.add("onSuccess " + id + "," + displayName + "," + idToken + "," + authToken);
        }

        public void onError(String error, int statusCode) { calls.add("onError " + error + "," + statusCode); }

        public void onResult(boolean success, String message, int statusCode) { calls.add("onResult " + success + "," + message + "," + statusCode); }
    }

    @Before
    public void launch() {
        // Services are installed before the activity is built, so anything the activity does at
        // launch finds a signed services package; setup then takes it through create, start and
        // resume.
        installServices(true);
        activity = Robolectric.buildActivity(MainActivity.class, app.getPackageManager().getLaunchIntentForPackage("com.melvibex.lanterns")).setup().get();
    }

    void installServices(boolean signed) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        // A null signature array makes the stub's availability check return SERVICE_INVALID (9),
        // which the stub does not treat as resolvable; one signature gives SUCCESS.
        info.signatures = signed ? new Signature[] {new Signature("01")} : null;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * With the package gone, the stub reports SERVICE_MISSING (1), a resolvable error that gets
     * the stub's error dialog.
     */
    void removeServices() { shadowOf(app.getPackageManager()).removePackage("com.google.android.gms"); }

    void addAccount(String name) {
        Account account = new Account(name, "com.google");
        AccountManager accounts = AccountManager.get(app);
        shadowOf(accounts).addAccount(account);
        // Only PLAYER gets a display name and tokens, stored under the keys the Auth stub builds
        // from the client ID "client"; other accounts sign in with these values absent.
        if (name.equals(PLAYER)) {
            accounts.setUserData(account, "displayName", "Ann");
            accounts.setAuthToken(account, "id_token:client", "id");
            accounts.setAuthToken(account, "server_auth_code:client", "code");
        }
    }

    /**
     * Runs everything queued on the main looper, such as a client's posted connect and the work
     * waiting on it.
     */
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    void answer(int requestCode, int resultCode, String accountName) {
        // Takes the oldest activity started for a result, so answers must come in the order the
        // requests were made. The account name may be null, which the Auth stub turns into a
        // cancelled sign-in.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        shadowOf(activity).receiveResult(started.intent, resultCode, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, accountName));
    }

    void visitStoreFromDialog(int resultCode) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // AlertDialog passes a button click to its listener through a message, so idle is needed
        // before the store request is started.
        idle();
        // Services are reinstalled before the answer arrives, as if the user had installed them
        // from the store; with RESULT_CANCELED the tests still expect an error.
        installServices(true);
        // The stub's dialog starts the store with the request code the activity gave
        // getErrorDialog, so this also checks that the code is ERROR_RESOLUTION.
        answer(activity.ERROR_RESOLUTION, resultCode, null);
    }

    void loginAs(String accountName) {
        activity.loginGooglePlay(recorder, "client");
        answer(activity.REQUEST_LOGIN, Activity.RESULT_OK, accountName);
    }

    void assertCalls(String... expected) { assertEquals(List.of(expected), calls); }

    @Test
    public void launcherStartsMainActivity() {
        assertEquals(MainActivity.class.getName(), activity.getIntent().getComponent().getClassName());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void hasLowStorageFollowsStickyBroadcast() {
        assertFalse(activity.hasLowStorage());
        // The broadcast is sent after launch, yet the answer changes, so the low-storage state is
        // not fixed when the activity starts.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_DEVICE_STORAGE_LOW));
        assertTrue(activity.hasLowStorage());
    }

    @Test
    public void batteryLevelIsFractionAndFullCountsAsCharging() {
        for (int status : new int[] {BATTERY_STATUS_CHARGING, BATTERY_STATUS_FULL, BATTERY_STATUS_DISCHARGING}) {
            // Each sticky broadcast replaces the previous one: level 45 of scale 100 must read as
            // 0.45.
            app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(EXTRA_LEVEL, 45).putExtra(EXTRA_SCALE, 100).putExtra(EXTRA_STATUS, status));
            assertEquals(0.45f, activity.getBatteryLevel(), 1e-6f);
            // FULL counts as charging, as CHARGING does; only DISCHARGING gives false.
            assertEquals(status != BATTERY_STATUS_DISCHARGING, activity.getIsCharging());
        }
    }

    @Test
    public void deviceYearIsYearClass() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 6L << 30 is 6 GiB of total memory; together with the device's other values in this
        // environment, the test expects year class 2016.
        memory.totalMem = 6L << 30;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        assertEquals(YearClass.CLASS_2016, activity.getDeviceYear());
    }

    @Test
    public void obbPathIsCreated() {
        String path = activity.GetObbExpansionPath();
        assertTrue(path, path.endsWith("/Android/obb/com.melvibex.lanterns"));
        activity.CreateObbPath();
        assertTrue(new File(path).isDirectory());
    }

    @Test
    public void refreshObbStartsDummyActivityWhichFinishes() {
        activity.RefreshOBB();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The started intent is resolved through the package manager, so the check holds whether
        // the intent names DummyActivity directly or not.
        assertEquals(DummyActivity.class.getName(), app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        // Building the dummy from that same intent shows that it finishes during its own setup.
        assertTrue(Robolectric.buildActivity(DummyActivity.class, started).setup().get().isFinishing());
    }

    @Test
    public void assertGooglePlayServicesKeepsReplacesAndDropsClient() {
        // 0 means services are available. The new client connects only after idle, because the
        // stub posts its connect to the main looper.
        assertEquals(0, activity.assertGooglePlayServices("a"));
        idle();
        GoogleApiClient first = activity.googleApiClient;
        assertTrue(first.isConnected());
        // The same argument keeps the existing client.
        activity.assertGooglePlayServices("a");
        assertSame(first, activity.googleApiClient);
        // A different argument replaces the client; after idle the new client is connected and the
        // old one is disconnected.
        activity.assertGooglePlayServices("b");
        GoogleApiClient second = activity.googleApiClient;
        idle();
        assertTrue(second.isConnected() && !first.isConnected());
        removeServices();
        // With services missing, the call returns 1, shows the resolution dialog and drops the
        // client, disconnecting the one it held.
        assertEquals(1, activity.assertGooglePlayServices("b"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(activity.googleApiClient);
        assertFalse(second.isConnected());
    }

    @Test
    public void loginReturnsChosenAccountResolvesMissingOneAndReportsUnresolvableErrors() {
        addAccount(PLAYER);
        // Services start out missing, so this first login shows the dialog. After a successful
        // store visit, the activity starts the account chooser under REQUEST_LOGIN.
        removeServices();
        activity.loginGooglePlay(recorder, "client");
        visitStoreFromDialog(Activity.RESULT_OK);
        answer(activity.REQUEST_LOGIN, Activity.RESULT_OK, PLAYER);
        // No account name gives the stub's cancelled status 12501 with no resolution, which is
        // logged as an error.
        loginAs(null);
        loginAs("bo@x.org");
        addAccount("bo@x.org");
        answer(activity.ERROR_RESOLUTION, Activity.RESULT_OK, null);
        answer(activity.REQUEST_LOGIN, Activity.RESULT_OK, "bo@x.org");

        // Unsigned services make the stub return SERVICE_INVALID, which is not resolvable, so
        // login reports code 9 at once and starts nothing.
        installServices(false);
        activity.loginGooglePlay(recorder, "client");
        removeServices();
        activity.loginGooglePlay(recorder, "client");
        // Cancelling the store visit ends in an error with code 0, even though services are back
        // by then.
        visitStoreFromDialog(Activity.RESULT_CANCELED);
        assertCalls(SIGNED_IN, "onError Error without resolution,12501", "onSuccess bo@x.org,,null,Null", "onError SERVICE_INVALID,9",
                "onError Unable to resolve error,0");
    }

    @Test
    public void silentLoginAnswersRememberedAccount() {
        // A null callback is rejected at once with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> activity.silentLoginGooglePlay(null, "client"));
        addAccount(PLAYER);
        // The interactive login stores PLAYER in the stub's preferences, and silent login reads it
        // back from there.
        loginAs(PLAYER);
        activity.silentLoginGooglePlay(recorder, "client");
        // There is still only one call, because the silent answer waits for the client to connect,
        // which happens only at idle.
        assertEquals(1, calls.size());
        idle();
        activity.silentLoginGooglePlay(recorder, "client");
        removeServices();
        // With services missing and the store visit cancelled, silent login reports code 4.
        activity.silentLoginGooglePlay(recorder, "client");
        visitStoreFromDialog(Activity.RESULT_CANCELED);
        assertCalls(SIGNED_IN, SIGNED_IN, SIGNED_IN, "onError Google Play services missing,4");
    }

    @Test
    public void logoutAnswersOnlyWithServices() {
        // With services present, logout answers once idle lets the client connect.
        activity.logoutGooglePlay(recorder, "client");
        idle();
        removeServices();
        // With services removed, no callback arrives at all, not even an error, as the single
        // expected entry shows.
        activity.logoutGooglePlay(recorder, "client");
        idle();
        assertCalls("onResult true,,0");
    }
}
