/*
 * Drives StoreHome's account and register dialogs under Robolectric against the test bookstore
 * server that TestServers starts before each test. Setup opens StoreHome and waits until the
 * client has loaded categories, so every test starts from a store that has already talked to the
 * server. Helpers open a dialog through the menu or the new-account link, fill in its fields and
 * click submit. The sign-in, sign-out and register tasks finish in the background, so their
 * results are read through await, which idles the main looper and polls. The tests share the
 * BookstoreClient singleton and the account SharedPreferences with the activity.
 */
package com.zendanor.client.android.bookstore.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zendanor.android.commons.AESEncryption;
import com.zendanor.aspen.android.ebookstore.R;
import com.zendanor.aspen.android.ebookstore.TestServers;
import com.zendanor.client.android.bookstore.BookstoreClient;
import com.zendanor.client.android.bookstore.view.FullScreenDialog;
import com.zendanor.client.platform.api.task.PostRequest;
import com.zendanor.ioffline.sdk.eservice.webservices.GoogleVersionPreferences;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;


import static com.zendanor.client.android.bookstore.activity.BookshelfTest.await;
import static com.zendanor.client.android.bookstore.activity.BookshelfTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account (1) and register (2) dialogs as StoreHome's account menu item opens them, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountDialogsTest {

    private StoreHome store;
    private BookstoreClient client;

    @Before
    public void openStore() throws Exception {
        TestServers.startBookstore();
        store = Robolectric.buildActivity(StoreHome.class).setup().get();
        // The declared type of getInstance needs a cast to reach BookstoreClient calls such as
        // getSetting and getStorage used below.
        client = (BookstoreClient) BookstoreClient.getInstance(store);
        // Categories arrive from the server asynchronously; waiting for at least one means the
        // store's first load is done before any dialog is opened.
        await(() -> client.getCategories().size() > 0);
    }

    @Test
    public void signInSyncsTheShelfAndOpensTheBookshelf() throws Exception {
        // Sets the bookshelf flag under BaseActivity.bookshelfbool in the account preferences;
        // this test relies on it for a successful sign-in to start Bookshelf, as asserted below.
        store.getSharedPreferences("account", 0).edit().putBoolean(BaseActivity.bookshelfbool, true).commit();
        signIn(accountDialog(), "reader@example.com", "reader123");
        // store.login holds the task the submit click started; FINISHED means its end step ran, so
        // the started activity and the saved user name can be checked.
        await(() -> store.login.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals(Bookshelf.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
        assertEquals("reader@example.com", store.getSharedPreferences("account", 0).getString("UserName", null));
        assertTrue(client.isSignedUp());
        // 3 is the demo account's shelf size, the same count BookshelfTest's paging shows as "1 -
        // 2 of 3".
        assertEquals(3, client.getBookselfItemsCount());
    }

    @Test
    public void emptyFieldWrongPasswordAndDeviceLimitAreRefused() throws Exception {
        View dialog = accountDialog();
        // A blank password is refused before any task starts: the error label shows and
        // store.login stays null.
        signIn(dialog, "reader@example.com", " ");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.store_login_error_label).getVisibility());
        assertNull(store.login);

        // A wrong password reaches the server, and the task shows the server's message in an alert
        // when it ends.
        signIn(accountDialog(), "reader@example.com", "wrong");
        assertEquals("Invalid user credentials", alert());

        // System.nanoTime makes the name unique, so the register call below cannot hit an existing
        // account.
        String name = "limit" + System.nanoTime() + "@example.com";
        // Registers and then signs in as two other devices straight against the server, so this
        // device's sign-in is one too many and is refused with the limit message.
        post("register", "newusername", "newpassword", name, "phone");
        post("login", "uname", "pass", name, "tablet");
        signIn(accountDialog(), name, "pw");
        assertEquals("Max device limit", alert());
        assertFalse(client.isSignedUp());
    }

    @Test
    public void signOutClearsTheAccountAndReturnsToTheStore() throws Exception {
        // Signing in through the client skips the dialog, so the dialog opens already in its
        // signed-in form with a Sign Out button.
        client.login("reader@example.com", "reader123");
        View dialog = accountDialog();
        assertEquals("Signed in as reader@example.com", text(dialog, R.id.store_login_label));
        assertEquals("Sign Out", text(dialog, R.id.store_login_submit));
        // The Sign Out click runs a task that restarts StoreHome when it ends and shows the
        // account dialog again, which accountDialogAgain waits for.
        dialog.findViewById(R.id.store_login_submit).performClick();
        View after = accountDialogAgain();
        assertEquals(StoreHome.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
        assertFalse(client.isSignedUp());
        assertEquals(0, client.getBookselfItemsCount());
        assertNull(client.getStorage().getSettings("app.bookshelf.syncanchor"));
        // The user name is reset to an empty string rather than removed, so the null default of
        // getString is not returned.
        assertEquals("", store.getSharedPreferences("account", 0).getString("UserName", null));
        assertEquals("Please sign in with your account", text(after, R.id.store_login_label));
    }

    @Test
    public void createAccountFromTheNewUserLinkSignsTheNewUserIn() throws Exception {
        View register = registerDialog();
        // A password and a confirmation that differ fail the form check locally, and the error
        // label appears with its message.
        register(register, "someone@example.com", "pw", "other");
        assertEquals(View.VISIBLE, register.findViewById(R.id.fullscreen_register_error_label).getVisibility());
        assertEquals("Please fill in every field correctly.", text(register, R.id.fullscreen_register_error_label));

        // Reuses the same dialog, still open after the local refusal; a name that already exists
        // on the server comes back as an alert.
        register(register, "reader@example.com", "pw", "pw");
        assertEquals("This user name is already taken.", alert());

        String name = "new" + System.nanoTime() + "@example.com";
        // A fresh register dialog with a unique name succeeds; the task signs the new user in and
        // shows the account dialog again with the new name in its label.
        register(registerDialog(), name, "pw", "pw");
        assertEquals("Signed in as " + name, text(accountDialogAgain(), R.id.store_login_label));
        assertEquals(name, store.getSharedPreferences("account", 0).getString("UserName", null));
        // The AuthSettings value in the client's settings must equal the uId kept in
        // GoogleVersionPreferences, so both places that hold the id agree after registering.
        assertEquals(client.getSetting().get("AuthSettings"), GoogleVersionPreferences.getGoogleAppVersion(store).getuId());
        // A new account's shelf holds 2 books; that sync can finish after the dialog appears, so
        // it is awaited.
        await(() -> client.getBookselfItemsCount() == 2);
    }

    private View accountDialog() {
        // The account menu item makes StoreHome show dialog 1; shown then prepares it and returns
        // its views.
        shadowOf(store).clickMenuItem(R.id.account_icon_new_cat);
        return shown();
    }

    private View registerDialog() {
        accountDialog().findViewById(R.id.store_login_newaccount).performClick();
        return shown();
    }

    /** The account dialog a task shows again when it ends. */
    private View accountDialogAgain() throws InterruptedException {
        // Both checks are needed: until the task ends, the latest dialog can still be another
        // FullScreenDialog, such as the register dialog.
        await(() -> ShadowDialog.getLatestDialog() instanceof FullScreenDialog
                && ((FullScreenDialog) ShadowDialog.getLatestDialog()).getDialogId() == 1);
        return shown();
    }

    /** The dialog just shown, prepared as Android's showDialog does each time (Robolectric's only when it creates it). */
    private View shown() {
        // Idles first so that a dialog requested by a click or a task's end is actually created
        // and shown before it is read.
        idle();
        FullScreenDialog dialog = (FullScreenDialog) ShadowDialog.getLatestDialog();
        // Without this call, a dialog opened a second time would keep the text it was first
        // prepared with, such as the signed-out label after a sign-in.
        store.onPrepareDialog(dialog.getDialogId(), dialog);
        return dialog.getWindow().getDecorView();
    }

    private static void signIn(View dialog, String name, String password) {
        ((EditText) dialog.findViewById(R.id.store_login_username)).setText(name);
        ((EditText) dialog.findViewById(R.id.store_login_password)).setText(password);
        // The click runs on the test thread, but any task it starts still has to be awaited.
        dialog.findViewById(R.id.store_login_submit).performClick();
    }

    private static void register(View dialog, String name, String password, String confirm) {
        ((EditText) dialog.findViewById(R.id.fullscreen_register_username)).setText(name);
        ((EditText) dialog.findViewById(R.id.fullscreen_register_password)).setText(password);
        ((EditText) dialog.findViewById(R.id.fullscreen_confirm_password)).setText(confirm);
        dialog.findViewById(R.id.fullscreen_register_submit).performClick();
    }

    /** Another device's call straight to the server stand-in. */
    private void post(String call, String nameKey, String passKey, String name, String device) throws Exception {
        // Builds the JSON a device sends: the password "pw" is AES-encrypted with the client's
        // privatekey setting and stored under the key names each call expects (newusername and
        // newpassword for register, uname and pass for login).
        JSONObject request = new JSONObject().put("deviceId", device).put(nameKey, name)
                .put(passKey, AESEncryption.encrypt("pw", client.getSetting().get("privatekey")));
        // The third argument is null; the test needs only the server-side effect of the call, not
        // its reply.
        new PostRequest(client.getSetting().get("server.url") + "/api/v1/" + call, request, null).execute();
    }

    /** The message of the alert a task shows when it ends. */
    private static String alert() throws InterruptedException {
        await(() -> {
            AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
            // ProgressDialog is an AlertDialog subclass, so a task's progress dialog would
            // otherwise match; only a showing alert that is not a progress dialog counts.
            return a != null && !(a instanceof ProgressDialog) && a.isShowing();
        });
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Dismissing it means the next alert call waits for a new alert instead of matching this
        // one again, because a dismissed alert no longer shows.
        alert.dismiss();
        return shadowOf(alert).getMessage().toString();
    }

    private static String text(View dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
