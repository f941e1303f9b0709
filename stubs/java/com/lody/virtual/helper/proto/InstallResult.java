// Stand-in for the app-virtualization engine's install result.
package com.lody.virtual.helper.proto;

public class InstallResult {

    public boolean isSuccess;
    public String error;
    public String packageName;
}
