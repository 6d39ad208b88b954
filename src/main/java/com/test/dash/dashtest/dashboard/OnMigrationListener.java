/*
 * Single no-argument callback that implementers receive through onMigrated.
 */
package com.test.dash.dashtest.dashboard;

public interface OnMigrationListener {
    void onMigrated();
}
