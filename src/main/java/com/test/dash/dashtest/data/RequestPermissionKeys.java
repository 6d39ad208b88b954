/*
 * Holds the integer request code for the write-external-storage permission request.
 */
package com.test.dash.dashtest.data;

public class RequestPermissionKeys {

    public static final int PERMISSIONS_WRITE_EXTERNAL_STORAGE = 1;
}
