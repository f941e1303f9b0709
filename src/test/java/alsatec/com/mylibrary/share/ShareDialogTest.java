package alsatec.com.mylibrary.share;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.alsatec.dualspace.AppTest;

import org.junit.Test;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareDialogTest extends AppTest {

    @Test
    public void removeOwnAppDropsOnlyThisAppKeepingOrder() throws Exception {
        String own = context.getPackageName();
        // Starts with the own name, so only an exact package match may be dropped.
        String similar = own + ".helper";
        assertEquals(Arrays.asList("a", "b"), removeOwnApp("a", own, "b"));
        assertEquals(Arrays.asList("a", similar), removeOwnApp(own, "a", similar));
        assertEquals(Arrays.asList("a", "b"), removeOwnApp("a", "b", own));
        assertEquals(Arrays.asList(similar, "a", "b"), removeOwnApp(similar, "a", "b"));
        // An empty list stays empty.
        assertEquals(Arrays.asList(), removeOwnApp());
    }

    @SuppressWarnings("unchecked")
    private List<String> removeOwnApp(String... packages) throws Exception {
        List<ResolveInfo> apps = new ArrayList<>();
        for (String packageName : packages) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = packageName;
            apps.add(info);
        }
        // The method is private, so it is reached by reflection. Renaming it or changing its List
        // parameter breaks this lookup.
        Method method = ShareDialog.class.getDeclaredMethod("removeOwnApp", List.class);
        method.setAccessible(true);
        // The dialog is built only to have an instance to call the method on. An empty intent and
        // a null third argument do for that.
        List<ResolveInfo> kept = (List<ResolveInfo>) method.invoke(new ShareDialog(context, new Intent(), null), apps);
        List<String> names = new ArrayList<>();
        for (ResolveInfo info : kept) {
            names.add(info.activityInfo.packageName);
        }
        return names;
    }
}
