package com.alsatec.dualspace.dual.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.alsatec.dualspace.AppTest;
import com.alsatec.dualspace.DeviceApps;
import com.alsatec.dualspace.DualMainActivity;
import com.alsatec.dualspace.R;
import com.alsatec.dualspace.StoredApps;
import com.alsatec.dualspace.Waits;
import com.alsatec.dualspace.common.util.IntentExtras;
import com.alsatec.dualspace.virtualapp.models.DualAppModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LaunchTest extends AppTest {

    private static final String CONTACTS = "android.permission-group.CONTACTS";
    private static final String CAMERA = "android.permission-group.CAMERA";

    @Test
    public void tappedStoredAppStartsOnceItsPermissionsAreAnswered() throws Exception {
        // CAMERA is dangerous and not held by the host, so launching the app has to ask for it.
        DeviceApps.install("com.example.notes", "Notes", false, Manifest.permission.CAMERA);
        register(Manifest.permission.CAMERA, CAMERA, PermissionInfo.PROTECTION_DANGEROUS);
        StoredApps.store("com.example.notes");
        DualMainActivity home = Robolectric.buildActivity(DualMainActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.home_recyclerview);
        Waits.until(() -> grid.getChildCount() == 1, 5000);

        grid.getChildAt(0).performClick();
        Intent loading = shadowOf(home).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), loading.getComponent().getClassName());

        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class, loading).setup().get();
        // The request also starts the system permission activity. Taking it off the queue here
        // lets the later null check see only new starts.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        // The splash's own delayed start passes while the request is open: nothing else starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Answering the request is what lets the launch go on. The start is awaited, not checked
        // at once.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so the lambda keeps it in the
        // array.
        Waits.until(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null, 5000);
        assertEquals(new ComponentName("com.example.notes", "com.example.notes.MainActivity"), started[0].getComponent());
    }

    @Test
    public void shortcutLaunchesStoredAppOrToastsWhenGone() throws Exception {
        DeviceApps.install("com.example.notes", "Notes", false);
        DeviceApps.install("com.facebook.katana", "Facebook", false);
        StoredApps.store("com.example.notes");
        // The shortcut resolves to ShortCutActivity through its action and this package alone.
        Intent shortcut = new Intent(IntentExtras.SHORTCUT_ACTION).setPackage(context.getPackageName())
                .putExtra(IntentExtras.DUAL_FLAG_KEY, "com.example.notes");
        assertEquals(ShortCutActivity.class.getName(),
                context.getPackageManager().resolveActivity(shortcut, 0).activityInfo.name);

        ShortCutActivity activity = Robolectric.buildActivity(ShortCutActivity.class, shortcut).setup().get();
        // The activity forwards to the loading screen and finishes. The stored model travels under
        // "MODEL_ARGUMENT".
        Waits.until(activity::isFinishing, 5000);
        Intent loading = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), loading.getComponent().getClassName());
        assertEquals("com.example.notes", ((DualAppModel) loading.getParcelableExtra("MODEL_ARGUMENT")).packageName);

        // Facebook is on the device but not stored, so the shortcut only toasts and starts
        // nothing.
        shortcut.putExtra(IntentExtras.DUAL_FLAG_KEY, "com.facebook.katana");
        ShortCutActivity gone = Robolectric.buildActivity(ShortCutActivity.class, shortcut).setup().get();
        Waits.until(gone::isFinishing, 5000);
        assertEquals("Facebook is no longer in Dual Space", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(gone).getNextStartedActivity());
    }

    @Test
    public void requestsOneMissingDangerousPermissionPerGroup() throws Exception {
        register(Manifest.permission.INTERNET, null, PermissionInfo.PROTECTION_NORMAL);
        register(Manifest.permission.READ_CONTACTS, CONTACTS, PermissionInfo.PROTECTION_DANGEROUS);
        register(Manifest.permission.WRITE_CONTACTS, CONTACTS, PermissionInfo.PROTECTION_DANGEROUS);
        register(Manifest.permission.CAMERA, CAMERA, PermissionInfo.PROTECTION_DANGEROUS);
        // The host itself holds this one, so it is not missing.
        register(Manifest.permission.READ_PHONE_STATE, "android.permission-group.PHONE", PermissionInfo.PROTECTION_DANGEROUS);

        // INTERNET is normal and the unknown name is not registered, so both are skipped.
        // READ_PHONE_STATE is held. WRITE_CONTACTS shares the group of READ_CONTACTS, which comes
        // first. The result keeps declaration order.
        String[] requested = requestedOnLaunch(Manifest.permission.INTERNET, "com.example.notes.UNKNOWN",
                Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.CAMERA);
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA}, requested);
    }

    @Test
    public void dangerousPermissionWithProtectionFlagsIsRequested() throws Exception {
        // Devices declare CAMERA as "dangerous|instant".
        register(Manifest.permission.CAMERA, CAMERA,
                PermissionInfo.PROTECTION_DANGEROUS | PermissionInfo.PROTECTION_FLAG_INSTANT);

        // Only the base protection level decides, so flag bits such as instant must not hide
        // "dangerous".
        String[] requested = requestedOnLaunch(Manifest.permission.CAMERA);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, requested);
    }

    /**
     * Stores a device app asking for the permissions, launches it and returns what the loading
     * screen requested (none: an empty array).
     */
    private String[] requestedOnLaunch(String... permissions) throws Exception {
        DeviceApps.install("com.example.notes", "Notes", false, permissions);
        StoredApps.store("com.example.notes");
        LoadingActivity.launch(context, new DualAppModel("com.example.notes"));
        // The launch is started from the application context, so the intent is read from the
        // application.
        Intent loading = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class, loading).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // A null request means nothing was asked for.
        return request == null ? new String[0] : request.requestedPermissions;
    }

    private void register(String name, String group, int protectionLevel) {
        PermissionInfo info = new PermissionInfo();
        info.name = name;
        info.group = group;
        info.protectionLevel = protectionLevel;
        shadowOf(context.getPackageManager()).addPermissionInfo(info);
    }
}
