package com.alsatec.dualspace;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.internal.NavigationMenuView;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import com.alsatec.dualspace.collect.CollectPresenterImpl;
import com.alsatec.dualspace.common.util.prefs.DualModeSettings;
import com.alsatec.dualspace.common.util.DualServiceUtils;
import com.alsatec.dualspace.common.util.StatusBarUtils;
import com.alsatec.dualspace.home.DualHomeFragment;
import com.alsatec.dualspace.privacypolicy.NavSettingActivity;
import com.alsatec.dualspace.update.UpdateChecker;

import alsatec.com.mylibrary.collection.SingleEventReporter;
import alsatec.com.mylibrary.share.ShareDialog;
import alsatec.com.mylibrary.share.ShareSelectionListener;

public class DualMainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, ShareSelectionListener {
    private DrawerLayout drawerLayout;

    private NavigationView navigationView;

    private DualHomeFragment homeFragment;

    private Toolbar toolbar;
    /**
     * Used only for postDelayed in startActivityDelayed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);
        initViews();
        initHomeFragment();
        DualServiceUtils.startDualServiceIfNotRunning(getApplicationContext());
        //上传用户行为数据
        new CollectPresenterImpl(this).uploadUserActionInfo();
        // 更新检查
        if ("C".equals("B"))
            new UpdateChecker(this).setUpdateEnabled(true);
    }



    private void initViews() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);


        navigationView = (NavigationView) findViewById(R.id.nav_view);

        setSupportActionBar(toolbar);
        // Swipes cannot open the locked drawer; the toolbar's menu button does.
        DrawerArrowDrawable menuIcon = new DrawerArrowDrawable(this);
        menuIcon.setColor(Color.WHITE);
        toolbar.setNavigationIcon(menuIcon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.START);
            }
        });
        // Below Lollipop the drawer does not fit system windows.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            drawerLayout.setFitsSystemWindows(false);
        }

        // Locked closed, so a swipe gesture cannot open the drawer.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        navigationView.setNavigationItemSelectedListener(this);
        disableMenuScrollbar(navigationView);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.colorPrimary));
    }

    private void initHomeFragment() {
        homeFragment = DualHomeFragment.newInstance();
        FragmentManager fm = getSupportFragmentManager();
        // The fragment is added only when the layout has the content frame.
        if (findViewById(R.id.contentFrame) != null) {
            fm.beginTransaction()
                    .replace(R.id.contentFrame, homeFragment, "DualHomeFragment")
                    .commit();
        }
    }

    private void disableMenuScrollbar(NavigationView navigationView) {
        if (navigationView == null) return;
        // Assumes the first child is the menu view; any other child makes the cast throw.
        NavigationMenuView menuView = (NavigationMenuView) navigationView.getChildAt(0);
        if (menuView != null)
            menuView.setVerticalScrollBarEnabled(false);
    }

    /**
     * 侧滑菜单点击处理
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        Intent intent = new Intent();
        final int id = menuItem.getItemId();
        if (id == R.id.nav_share) {
            SingleEventReporter.report(getApplicationContext(), "flank_model_click", "item", "nav_share");
            shareApp();
            return false;
        }
        else if (id == R.id.nav_feedback) {
                SingleEventReporter.report(getApplicationContext(), "flank_model_click", "item", "nav_feedback");
                intent.setClass(this, NavSettingActivity.class);
                intent.putExtra("fragment_id", 4);
            } else if (id == R.id.nav_comment) {
                SingleEventReporter.report(getApplicationContext(), "flank_model_click", "item", "nav_comment");
                try {
                    // getLaunchIntentForPackage returns null when the store app is absent. The
                    // call below then throws, and the catch opens the web page instead.
                    Intent intent1 = getPackageManager().getLaunchIntentForPackage("com.android.vending");
                    intent1.setComponent(new ComponentName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
                    intent1.setAction("android.intent.action.VIEW");
                    intent1.setData(Uri.parse("market://details?id=" + getPackageName()));
                    startActivity(intent1);
                } catch (Exception e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en")));
                }
                closeDrawer();
                return false;
            } else if (id == R.id.nav_about) {
                SingleEventReporter.report(getApplicationContext(), "flank_model_click", "item", "nav_about");
                intent.setClass(this, NavSettingActivity.class);
                intent.putExtra("fragment_id", 7);
            } else if (id == R.id.nav_help) {
                SingleEventReporter.report(getApplicationContext(), "flank_model_click", "item", "nav_help");
                intent.setClass(this, NavSettingActivity.class);
                intent.putExtra("fragment_id", 8);
            }

            // The drawer closes first and the activity starts 250 ms later, so the close animation
            // is not covered.
            if (drawerLayout != null) {
                closeDrawer();
                startActivityDelayed(intent);
            }

            return false;
        }


    /**
     * The runnable is posted on the activity's handler. It still runs if the activity finishes
     * within the delay.
     */
    private void startActivityDelayed(final Intent intent) {
        final int delayMillis = 250;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(intent);
            }
        }, delayMillis);
    }

    private void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    private void shareApp(){
        Intent intent = createShareIntent();
        ShareDialog dialog = new ShareDialog(this, intent, this);
        dialog.show();
    }

    private Intent createShareIntent() {
        String content = getString(R.string.share_app_content);
        String link = getString(R.string.google_app_link);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // The link is followed directly by the package name, with no separator between them.
        shareIntent.putExtra(Intent.EXTRA_TEXT,  content + " "+link + getPackageName());
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType("text/plain");
        return shareIntent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("DualMainActivity", "onActivityResult: requestCode:" + requestCode);
        // homeFragment is set in onCreate, so results always go to the home fragment.
        homeFragment.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onAppSelected(ResolveInfo choice) {
        // The share intent is rebuilt and pointed at the chosen activity. A failure is only
        // printed.
        Intent shareIntent = createShareIntent();
        try {
            shareIntent.setComponent(new ComponentName(choice.activityInfo.packageName, choice.activityInfo.name));
            startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCancel() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing this makes the next SplashActivity launch show the splash instead of the guide.
        DualModeSettings.setDualMode(this, false);
    }
}
