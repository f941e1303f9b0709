// Stand-in for the app-virtualization engine's service manager; the authority is only kept.
package com.lody.virtual.client.service;

public class ServiceManagerNative {

    public static String SERVICE_CP_AUTH;
}
