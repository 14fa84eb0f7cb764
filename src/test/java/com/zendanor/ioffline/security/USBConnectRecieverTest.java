/*
 * Checks that a power-connected broadcast starts SecurityService, and that the service acts on
 * whether the device looks rooted. securityServiceOnPowerConnected first shows that a
 * power-disconnected broadcast starts no service. It then sends power-connected and runs the
 * started service's intent directly. Without a root su the download folder survives. With one, the
 * signed-in user's book pages are deleted, the client is signed out and the process is killed.
 * rootedDevice writes an executable su script into a folder and points the roottools.su.dirs
 * property at it.
 */
package com.zendanor.ioffline.security;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.zendanor.aspen.android.ebookstore.TestServers;
import com.zendanor.client.android.bookstore.BookstoreClient;
import com.zendanor.client.android.bookstore.ServiceClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static com.zendanor.client.android.bookstore.activity.BookshelfTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class USBConnectRecieverTest {

    @Rule
    public TemporaryFolder device = new TemporaryFolder();

    @Test
    public void powerConnectedRunsSecurityServiceWhichKeepsTheBooksWithoutRoot() throws Exception {
        // The su search path is set to the empty temporary folder, so no su is found and the
        // device counts as not rooted.
        System.setProperty("roottools.su.dirs", device.getRoot().getPath());
        File books = new File(Utility.getDefaultDownloadPath());
        books.mkdirs();
        securityServiceOnPowerConnected();
        assertTrue(books.exists());
    }

    @Test
    public void onARootedDeviceSecurityServiceDeletesTheBooksSignsOutAndEndsTheApp() throws Exception {
        TestServers.startBookstore();
        ServiceClient client = BookstoreClient.getInstance(RuntimeEnvironment.getApplication());
        client.login("reader@example.com", "reader123");
        File books = new File(Utility.getDefaultDownloadPath());
        // Places a page in the user-id and book-id folder layout under the download path, so the
        // service has real book content to remove.
        File page = new File(books, ((BookstoreClient) client).getAuthSettings().getuId() + "/bk1001/OEBPS/chapter1.xhtml");
        page.getParentFile().mkdirs();
        Files.write(page.toPath(), "<p>page</p>".getBytes(StandardCharsets.UTF_8));
        rootedDevice(device.getRoot());

        securityServiceOnPowerConnected();
        // Waits until the download folder itself is gone, not only the page.
        await(() -> !books.exists());
        assertFalse(client.isSignedUp());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    private static void securityServiceOnPowerConnected() {
        Application app = RuntimeEnvironment.getApplication();
        // Sent first as a control: disconnecting power must start no service.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedService also removes the entry it returns, so the check after the
        // connected broadcast sees only the service that broadcast started.
        assertNull(shadowOf(app).getNextStartedService());

        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SecurityService.class.getName(), started.getComponent().getClassName());
        // Builds the service from the captured intent and runs its handler on the test thread.
        Robolectric.buildIntentService(SecurityService.class, started).create().handleIntent();
    }

    /** Points the RootTools stand-in at the folder, where an su answers "id" as root, as a rooted device's does. */
    public static void rootedDevice(File folder) throws Exception {
        File su = new File(folder, "su");
        // The script prints a root uid only when its second argument is id, for example when run
        // as su -c id.
        Files.write(su.toPath(), "#!/bin/sh\n[ \"$2\" = id ] && echo 'uid=0(root) gid=0(root)'\n".getBytes(StandardCharsets.UTF_8));
        // Fails the test if the script cannot be made executable, since su would not run
        // otherwise.
        assertTrue(su.setExecutable(true));
        System.setProperty("roottools.su.dirs", folder.getPath());
    }
}
