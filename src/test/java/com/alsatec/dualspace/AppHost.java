package com.alsatec.dualspace;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsatec.dualspace.common.service.DualAccessibilityService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import alsatec.com.mylibrary.collection.CollectionConfig;

/**
 * The start: runs the app in its host (Robolectric, on the real manifest and Application) from
 * the launcher screen to the home screen, prints that screen's texts and writes its picture, then
 * runs the service that the home screen started.
 * Run with `mvn -q test -Dtest=AppHost [-Dbackend=http://localhost:PORT]`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void run() throws Exception {
        // Without -Dbackend the library keeps its configured server URL.
        String backend = System.getProperty("backend");
        if (backend != null && !backend.isEmpty()) {
            CollectionConfig.setServerUrl(backend);
            System.out.println("Backend: " + backend);
        }
        // Device apps are installed before the splash starts, so the home screen can list them.
        DeviceApps.installAll();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View enter = splash.findViewById(R.id.enter_splash);
        // The enter button exists only when the guide is shown. Otherwise the splash moves on by
        // itself.
        if (enter != null) {
            System.out.println("Guide shown, tapping enter");
            enter.performClick();
        }
        Intent next = null;
        // Polls up to 100 times at 50 ms, about 5 seconds, for the delayed start of the next
        // activity. Sleeping lets background work finish between idles.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (next == null) {
            throw new IllegalStateException("the splash never opened the home screen");
        }
        // The home screen is built from the captured intent, so its extras reach it.
        DualMainActivity home = Robolectric.buildActivity(DualMainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View decor = home.getWindow().getDecorView();
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.home_recyclerview);
        System.out.println("Home screen (" + home.getClass().getSimpleName() + "), grid of "
                + grid.getAdapter().getItemCount() + ":");
        printTexts(decor);

        // The decor must be laid out by setup. A width or height of zero makes createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        // The target folder must already exist, as it does under Maven, or the stream can't be
        // opened.
        File file = new File("target/home.png");
        FileOutputStream out = new FileOutputStream(file);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Picture: " + file.getAbsolutePath());

        startServices();
    }

    /** Creates the service that the home screen started, as the device would, with its binding. */
    private static void startServices() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // The accessibility service is built and registered for binding first, so a bind from the
        // started service receives its binder.
        DualAccessibilityService inner = Robolectric.buildService(DualAccessibilityService.class).create().get();
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, DualAccessibilityService.class), inner.onBind(null));
        // The class comes from resolving the captured intent through the manifest rather than
        // being named here.
        Intent started = shadowOf(application).getNextStartedService();
        ResolveInfo resolved = application.getPackageManager().resolveService(started, 0);
        Class<? extends Service> service = Class.forName(resolved.serviceInfo.name).asSubclass(Service.class);
        // Start id 1 marks this as the service's first start.
        Robolectric.buildService(service, started).create().startCommand(0, 1);
        System.out.println("Service started: " + service.getName());
        // Gives the service's background work 3 seconds to run.
        Waits.idleFor(3000);
    }

    private static void printTexts(View view) {
        // Hidden and gone views are skipped along with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
