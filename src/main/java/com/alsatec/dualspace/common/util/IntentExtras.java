/*
 * Holds intent extra keys and builds home-screen shortcuts whose icons carry a watermark.
 * createShortcut takes the app's icon bitmap and has addWatermark draw the watermark resource over
 * a new copy of it. It then broadcasts a launcher INSTALL_SHORTCUT intent carrying the name,
 * marked icon and launch intent, and shows a success toast.
 */
package com.alsatec.dualspace.common.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.alsatec.dualspace.R;

/**
 * 附加的intent参数
 */
public class IntentExtras {
    public static String SHORTCUT_ACTION = "com.alsatec.dualspace.SHORTCUT_DUAL";
    public static String DUAL_FLAG_KEY = "dual_flag";

    /**
     * iconResId must be a BitmapDrawable, since the cast below reads its bitmap directly.
     */
    public static void createShortcut(Context context, String name, Drawable iconResId,
                                      Intent intent) {
        Bitmap waterMark = BitmapFactory.decodeResource(context.getResources(), R.drawable
                .watermark);


        Bitmap iconRes = ((BitmapDrawable)iconResId).getBitmap();

        Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // duplicate set to false asks the launcher not to add a second shortcut with the same
        // name.
        shortcutintent.putExtra("duplicate", false);
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);

        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON, addWatermark(context, iconRes,
                waterMark));
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        // The toast follows the broadcast right away, without waiting for any answer from the
        // launcher.
        context.sendBroadcast(shortcutintent);
        Toast.makeText(context, context.getString(R.string.success), Toast.LENGTH_SHORT).show();
    }

    /**
     * The result has the icon's size and is ARGB_8888, so transparent pixels stay transparent.
     */
    public static Bitmap addWatermark(Context context, Bitmap icon, Bitmap watermark) {
        Bitmap newB = null;
        int icWidth = icon.getWidth();
        int icHeight = icon.getHeight();
        int waWidth = watermark.getWidth();
        int waHeight = watermark.getHeight();
        try {
            newB = Bitmap.createBitmap(icWidth, icHeight, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The new bitmap becomes the canvas target, so the icon and watermark below are drawn into
        // it, not into the original icon.
        Canvas cv = new Canvas(newB);
        cv.drawBitmap(icon, 0, 0, null);// 0，0坐标开始画入icon
        float waterMarkMargin = context.getResources().getDimension(R.dimen.markwater_margin);
        // The watermark's top-left corner goes waterMarkMargin pixels in from the right and bottom
        // edges; e.g. a 96x96 icon with a 30-pixel margin places it at (66, 66), and any part past
        // the icon's edges is clipped.
        cv.drawBitmap(watermark, icWidth - waterMarkMargin, icHeight - waterMarkMargin, null);// 从右下角开始画入

        cv.save(Canvas.ALL_SAVE_FLAG);// 保存

        cv.restore();// 恢复

        return newB;
    }
}
