// Stand-in for the "once" library; the app only initialises it.
package jonathanfinerty.once;

import android.content.Context;

public class Once {

    private static Context context;

    /**
     * Keeps the application context.
     */
    public static void initialise(Context context) {
        Once.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
