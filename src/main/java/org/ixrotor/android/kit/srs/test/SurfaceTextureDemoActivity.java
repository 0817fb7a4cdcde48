/*
 * Host activity that only returns 0 as its layout id.
 */
package org.ixrotor.android.kit.srs.test;

import host.HostContext;

public class SurfaceTextureDemoActivity extends HostContext {
    @Override
    public final int getLayoutId() {
        return 0;
    }
}
