// Stand-in for the app-virtualization engine's stub manifest settings; the value is only kept.
package com.lody.virtual.client.stub;

public class StubManifest {

    public static String STUB_CP_AUTHORITY;
}
