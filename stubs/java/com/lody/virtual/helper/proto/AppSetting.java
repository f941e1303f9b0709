// Stand-in for the app-virtualization engine's record of an installed app.
package com.lody.virtual.helper.proto;

public class AppSetting {

    public String packageName;
    public String apkPath;
    public boolean dependSystem;
}
