// Stand-in for the app-virtualization engine's IO hook switch; nothing reads the flag here.
package com.lody.virtual;

public class IOHook {

    public static boolean ENABLE_IO_HOOK;
}
