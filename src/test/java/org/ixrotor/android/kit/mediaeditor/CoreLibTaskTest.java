/*
 * Runs CoreLibTask.doInBackground directly against a local CoreHostServer and checks the install
 * results: -1 for a failed download, 0 for an install, and the version that MediaEditor reports
 * afterwards.
 */
package org.ixrotor.android.kit.mediaeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import coreserver.CoreHostServer;

@RunWith(RobolectricTestRunner.class)
public class CoreLibTaskTest {

    @Test
    public void aFailedDownloadGivesMinusOneAndAServedCoreIsInstalledAndLoaded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File installDir = new File(context.getFilesDir(), "plugins/MediaEditorSo");
        // loadedVersion is static, so it is reset to give a fresh start.
        MediaEditor.loadedVersion = 0;
        CoreHostServer host = new CoreHostServer(0);
        String url = host.baseUrl() + "/static/srs/core/v5_x86.zip";
        try {
            CoreLibTask task = new CoreLibTask(context);
            assertEquals(-1, (int) task.doInBackground(installDir.getPath(), host.baseUrl() + "/missing", "x86", "5"));
            assertEquals(0, MediaEditor.getVersion(context));

            // Same arguments, but this time the zip is served, so the download succeeds and
            // version 5 is installed.
            assertEquals(0, (int) task.doInBackground(installDir.getPath(), url, "x86", "5"));
        } finally {
            host.stop();
        }
        assertEquals(5, MediaEditor.getVersion(context));
        assertTrue(new File(installDir, "srscore_x86.zip").length() > 0);
        // Only the zip stays in the install folder; the unpacked srscore folder is gone.
        assertFalse(new File(installDir, "srscore").exists());

        // A newer version is wanted: the old zip goes and, with no host, the install fails.
        MediaEditor.loadedVersion = 0;
        assertEquals(-1, (int) new CoreLibTask(context).doInBackground(installDir.getPath(), url, "x86", "6"));
        // File.length gives 0 for a missing file, so this checks that the version 5 zip was
        // removed.
        assertFalse(new File(installDir, "srscore_x86.zip").length() > 0);
    }
}
