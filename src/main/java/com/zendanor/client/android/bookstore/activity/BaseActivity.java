/*
 * Provides an abstract base for the bookstore screens. It turns horizontal flings into page moves
 * on a shared paged adapter and keeps the previous and next arrows in step with that adapter. It
 * also hosts full-screen dialogs for sign-in and sign-out, account creation, category filtering,
 * sorting and search. onCreate builds the service client and four broadcast receivers and then
 * calls the subclass createView. onResume re-sends download requests for some backed-up shelf
 * items and registers the receivers, and onPause unregisters them. Subclasses must supply the
 * adapter and both arrow views before anything reaches setNavigation. The static fields hold one
 * value shared by all instances.
 */
package com.zendanor.client.android.bookstore.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendanor.android.commons.FlurryImpl;
import com.zendanor.android.commons.StringUtil;
import com.zendanor.android.commons.log.Logger;
import com.zendanor.aspen.android.ebookstore.R;
import com.zendanor.client.android.bookstore.BookstoreClient;
import com.zendanor.client.android.bookstore.ServiceClient;
import com.zendanor.client.android.bookstore.adapters.BaseAdapter;
import com.zendanor.client.android.bookstore.adapters.CategoryAdapter;
import com.zendanor.client.android.bookstore.asynctask.DownloadConfig;
import com.zendanor.client.android.bookstore.asynctask.Login;
import com.zendanor.client.android.bookstore.asynctask.NewAccount;
import com.zendanor.client.android.bookstore.asynctask.logout;
import com.zendanor.client.android.bookstore.view.FullScreenDialog;
import com.zendanor.client.android.bsa.dao.model.CatalogItem;
import com.zendanor.client.android.bsa.dao.model.Category;
import com.zendanor.client.android.bsa.dao.model.ShelfItem;

import org.emdev.ui.uimanager.IUIManager;

/**
 * Subclasses supply the layout, click handling and navigation text. This class passes itself to
 * the GestureDetector built in onCreate, so it receives gesture callbacks.
 */
public abstract class BaseActivity extends Activity implements
        GestureDetector.OnGestureListener {
    /**
     * Minimum horizontal travel, in pixels, between the down and up events of a fling before it
     * turns the page.
     */
    private static final int SWIPE_MIN_DISTANCE = 50;

    /**
     * Minimum absolute horizontal fling velocity, in pixels per second as GestureDetector reports
     * it, needed to turn the page.
     */
    private static final int SWIPE_THRESHOLD_VELOCITY = 100;
    /**
     * Created at the end of onCreate. dispatchTouchEvent feeds it every touch event after normal
     * view dispatch.
     */
    private GestureDetector detector;
    protected ProgressDialog mDialog;
    // connection receiver
    private Connectiochange connectionchange;
    // refresh receiver
    private RefreshReceiver refreshReceiver;
    /**
     * Static, so one value is shared by every BaseActivity instance. The accessors near the end of
     * the class read and write it.
     */
    public static boolean mAccountDialogIsVisible;
    /**
     * Separate from onCreate's parameter of the same name. This field is what
     * onConfigurationChanged passes to createView.
     */
    protected Bundle savedInstanceState;
    /**
     * Written by onConfigurationChanged: true when the display is wider than it is tall, false
     * when it is taller. A square display leaves the flag unchanged.
     */
    public static boolean config_change = false;
    public static String bookshelfbool = "false";
    /**
     * Arrow views supplied through setleftArrow and setrightArrow. setNavigation enables or dims
     * them, so they must be set before it runs.
     */
    private ImageView bookshelfArrowright;
    private ImageView bookshelfArrowleft;
    /**
     * Scratch flag that setNavigation reuses for each arrow in turn. After a call it holds the
     * left arrow's state.
     */
    boolean enablehome = false;
    /**
     * The dialog most recently built by onCreateDialog, whatever its id.
     */
    public FullScreenDialog dialog;
    /**
     * Assigned only when an account dialog is created. Every dialog built or prepared afterwards
     * gets it in its own dialog field, and it is null until then.
     */
    public FullScreenDialog currentDialog;
    /**
     * Copied into each dialog's showBack in onCreateDialog and onPrepareDialog. Nothing in this
     * class assigns it, so it stays false unless a subclass sets it.
     */
    boolean showBackOnDialog;
    // Back Press Issue
    public static boolean Back_key = false;

    /**********************************
     * NAVIGATION ****
     ***************************************/
    public String catename = " All";// Category name
    /**
     * Initialised by a field initialiser to the activity itself. It is therefore valid before
     * onCreate runs and can be used as a Context by inner listeners and receivers.
     */
    protected Context context = this;
    /**
     * Assigned once in onCreate. onResume and the dialog listeners read it, so it must exist
     * before the first resume.
     */
    protected ServiceClient client;
    /**
     * Paged adapter installed by subclasses through setAdapter. Flings, receivers, and the
     * category, sort and search dialogs all page, sort or filter through it.
     */
    protected BaseAdapter adapter; // current adapter

    /**
     * Static sort code shared by all instances. It starts at 5, and a choice in the sort dialog
     * sets it to 5 or 6. It is passed to the FullScreenDialog constructor and to filterByCategory.
     */
    public static int currentSortOrder = 5;

    /**
     * Becomes "ALL" when the all category is picked, or the chosen category id otherwise. In the
     * second case it is handed to filterByCategory with mode 4.
     */
    protected String categoryFilter = "All";
    /**
     * Set to true when a category or sort item is chosen. Nothing in this class resets it.
     */
    protected boolean backKeyDisabled;

    /**
     * Header label. The category, search and refresh code looks it up from store_navigator_text1
     * when needed, so it can be null until one of them runs or a subclass sets it.
     */
    public TextView navigationStatus;
    // connection
    private DownloadConfigListner downloadConfig;
    private UrlnotFoundReceiver urlnotReceiver;

    String logout = "logout";
    /**
     * Error label of the new-account dialog, captured when that dialog's listeners are wired.
     * validateInput writes to it, so that wiring has to happen first.
     */
    TextView rerror;
    /**
     * Parent id used by onPrepareDialog to refresh the category list. showSubCategory sets it for
     * a single showDialog call, and it is "0" otherwise.
     */
    public String pid= "0";
    /**
     * The most recent sign-in task started from the account dialog.
     */
    public Login login;
    /**
     * Label in the account dialog. It shows the new-user text when signed out and the sign-out
     * text when signed in.
     */
    TextView signout;
    /**
     * Private "account" preferences. The signed-in label reads the stored UserName from them.
     */
    SharedPreferences settings;
    SharedPreferences.Editor editor;

    /**
     * The order matters. The client must exist before createView runs and before onResume reads
     * its backups. The receivers are only constructed here; they are registered in onResume.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses the context field, which already points to this activity because field initialisers
        // run before onCreate.
        this.client = BookstoreClient
                .getInstance(BaseActivity.this.context);
        IUIManager.instance.setTitleVisible(this, true);
        // refresh receiver coding
        this.refreshReceiver = new RefreshReceiver();

        this.connectionchange = new Connectiochange();
        this.downloadConfig = new DownloadConfigListner();

        this.urlnotReceiver = new UrlnotFoundReceiver();

        // Subclass layout is built here, before settings and the gesture detector exist, so
        // createView must not rely on either.
        this.createView(savedInstanceState);
        settings = getSharedPreferences("account", MODE_PRIVATE);
        editor = settings.edit();
        System.out.println("orientationcha");

        // Subclass hook, run once the layout and the preferences are in place.
        this.setConnectionAlert();
        // Passes this activity as the OnGestureListener, so onFling below receives the flings the
        // detector recognises.
        this.detector = new GestureDetector(this, this);

    }



    /**
     * For down events, the value returned here becomes the value returned by dispatchTouchEvent.
     */
    @Override
    public boolean onDown(final MotionEvent e) {
        Log.d("onDown", "onDown");
        return true;
    }

    /**
     * Checks only horizontal movement; vertical travel and velocityY are ignored. It does nothing
     * when no adapter is set, and it returns false in every case.
     */
    @Override
    public boolean onFling(final MotionEvent e1, final MotionEvent e2,
            final float velocityX, final float velocityY) {
        // right to left swipe
        if (this.adapter != null) {
            // Right-to-left swipe: a down at x=300 and an up at x=200 with velocityX=-800 gives
            // 300-200=100>50 and |-800|>100, so the adapter moves to the next page.
            if (((e1.getX() - e2.getX()) > SWIPE_MIN_DISTANCE)
                    && (Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)) {
                this.adapter.moveNext();
                // The navigation text is refreshed before the arrows, and both read the adapter's
                // new page window, so they must run after the move.
                this.updateNavigationStatus();
                this.setNavigation();
            }

            // left to right swipe
            else if (((e2.getX() - e1.getX()) > SWIPE_MIN_DISTANCE)
                    && (Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)) {
                System.err.println("onFling Right Swipe");
                // Mirror case: the up point is more than 50 pixels to the right of the down point
                // with enough speed, so the adapter steps back a page.
                this.adapter.movePrevious();
                this.updateNavigationStatus();
                this.setNavigation();
            }
        }
        return false;
    }

    @Override
    public void onLongPress(final MotionEvent e) {

    }

    @Override
    public boolean onScroll(final MotionEvent e1, final MotionEvent e2,
            final float distanceX, final float distanceY) {

        return false;
    }

    @Override
    public void onShowPress(final MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(final MotionEvent e) {

        return false;
    }

    /**
     * Acts only when an adapter exists. It rebuilds the view, then derives the orientation from
     * the current display size rather than from newConfig, and refreshes the page.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        if (Logger.isDebugLevel()) {
            Logger.debug(this.getClass(), "onConfigurationChanged method -");
        }
        super.onConfigurationChanged(newConfig);
        if (this.adapter != null) {
            try {
                // A failure while rebuilding is logged and swallowed, so the orientation check
                // below still runs.
                this.createView(this.savedInstanceState);
                this.updateNavigationStatus();
                this.setNavigation();
            } catch (Exception e) {
                Log.e("BaseActivity", "createView failed on configuration change", e);
            }
            final Display getOrient = this.getWindowManager().getDefaultDisplay();
            // For example, 800x1280 is taller than wide, so config_change becomes false; 1280x800
            // makes it true. A square display skips both branches, leaving the flag as it was and
            // the page not refreshed again.
            if (getOrient.getWidth() != getOrient.getHeight()) {
                if (getOrient.getWidth() < getOrient.getHeight()) {
                    config_change = false;
                    this.adapter.refreshPage();
                    this.updateNavigationStatus();
                    this.setNavigation();
                } else {
                    config_change = true;
                    this.adapter.refreshPage();
                    this.updateNavigationStatus();
                    this.setNavigation();
                }
            }
        }

    }

    @Override
    protected void onPause() {

        super.onPause();

        // Unregisters the four receivers that onResume registers. Android throws
        // IllegalArgumentException for a receiver that is not registered, so these calls must stay
        // paired with the registrations.
        this.unregisterReceiver(this.downloadConfig);
         this.unregisterReceiver(this.connectionchange);
        this.unregisterReceiver(this.refreshReceiver);

        this.unregisterReceiver(this.urlnotReceiver);

    }

    @Override
    protected void onResume() {
        if (Logger.isDebugLevel()) {
            Logger.debug(this.getClass(), "onResume method -");
        }
        // Before anything else, each backed-up shelf item whose download status is 3 or 5 gets a
        // download broadcast, but only while the client has no download basket. For example,
        // backups with statuses 1, 3 and 5 and a null basket produce two broadcasts; with a
        // non-null basket, none are sent.
        if (this.client.getBackup() != null) {
            for (final ShelfItem item : this.client.getBackup()) {

                if (item.getDownloadStatus() == 3
                        || (item.getDownloadStatus() == 5)) {

                    if (this.client.getDownloadBasket() == null) {
                        final Intent intent = new Intent(
                                "com.zendanor.aspen.android.bookstore.downloadbook");
                        intent.putExtra("book.id", item);
                        // Restricts delivery of the broadcast to receivers in this application's
                        // package.
                        intent.setPackage(this.context.getPackageName());
                         this.context.sendBroadcast(intent);
                    }
                }
            }
        }

        // Subclass resume work runs before super.onResume and before the receivers are registered.
        this.resume();

        final int titleId = Resources.getSystem().getIdentifier(
                "action_bar_title", "id", "android");
        final TextView yourTextView = (TextView) this
                .findViewById(titleId);

        super.onResume();

        // Registered after super.onResume and unregistered in onPause, so these receivers fire
        // only between those two calls.
        this.registerReceiver(
                this.refreshReceiver,
                new IntentFilter(
                        "com.zendanor.aspen.android.bookstore.refresh.ui"));

        this.registerReceiver(
                this.urlnotReceiver,
                new IntentFilter(
                        "com.zendanor.aspen.android.bookstore.refresh.urlnotfound"));

      this.registerReceiver(
                this.connectionchange,
               new IntentFilter(
                        "com.zendanor.aspen.android.bookstore.activity.connection.change"));

     // Broadcasts with this action reach DownloadConfigListner, which starts a DownloadConfig
     // task.
     this.registerReceiver(
                this.downloadConfig,
                new IntentFilter(
                        "com.zendanor.aspen.android.bookstore.downloadimageshelf"));

    }

    /**
     * Note the parameter order: message first, then title. The alert cannot be cancelled with back
     * or an outside tap; only its OK button dismisses it.
     */
    public void showAlert(final String message, final String title) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(
                this.context);
        builder.setTitle(title);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.txt_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog,
                                    final int id) {
                                dialog.dismiss();
                            }
                        });
        final AlertDialog alert = builder.create();
        alert.show();
    }

 
    /**
     * Counts a network that is still connecting as online. It returns false when there is no
     * active network, and also when any exception is thrown, for example a SecurityException
     * without network-state permission; that exception is printed and the result stays false.
     */
    boolean isOnline() {
        boolean status = false;
        try {
            final ConnectivityManager cm = (ConnectivityManager) this.context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null) {
                status = ni.isConnectedOrConnecting();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return status;

    }

    @Override
    protected void onActivityResult(final int requestCode,
            final int resultCode, final Intent data) {
        if (Logger.isDebugLevel()) {
            Logger.debug(this.getClass(), "onActivityResult method -");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Lets the subclass release its resources while the activity is still alive, before the
     * platform teardown in super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        if (Logger.isDebugLevel()) {
            Logger.debug(this.getClass(), "onDestroy method -");
        }
        this.destroyView();
        super.onDestroy();
    }

    /**
     * The platform calls this once per id on the first showDialog and reuses the instance
     * afterwards. The current sort order is therefore baked in only when the dialog is first
     * built.
     */
    @Override
    protected Dialog onCreateDialog(final int id) {
        if (Logger.isDebugLevel()) {
            Logger.debug(this.getClass(), "onCreateDialog method -");
        }
        this.dialog = new FullScreenDialog(this, id, currentSortOrder);
        // Only the account dialog is remembered as currentDialog. Every dialog, including this
        // one, then receives whatever currentDialog holds, which is null until an account dialog
        // has been built.
        if (id == FullScreenDialog.SCREEN_ACCOUNT) {
            this.currentDialog = this.dialog;
        }

        this.dialog.dialog = this.currentDialog;

        this.dialog.showBack = this.showBackOnDialog;

        // updateListenersorting wires only the category dialog and updateListener wires the rest;
        // each one ignores ids it does not handle.
        this.updateListenersorting(this.dialog);
        this.updateListener(this.dialog);

        return this.dialog;
    }

    /**
     * Runs before every showing, so the listeners are rebuilt with fresh state each time the
     * dialog appears. Activity.showDialog calls this synchronously, which is why showSubCategory
     * can restore pid right after its call.
     */
    @Override
    protected void onPrepareDialog(final int id, final Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        // The rewiring happens before the category list is refreshed with the current pid.
        this.updateListenersorting((FullScreenDialog) dialog);
        this.updateListener((FullScreenDialog) dialog);
        if(dialog!=null){
        ((FullScreenDialog) dialog).category.refreshPage(pid);
        ((FullScreenDialog) dialog).dialog = this.currentDialog;

        ((FullScreenDialog) dialog).showBack = this.showBackOnDialog;

        }

        System.out.println("onPrepareDial" + dialog + "," + this.currentDialog);
    }

    /**
     * The sort buttons only log here. The account buttons open the account dialog, and any other
     * id goes to the subclass handleClickEvents.
     */
    public void onViewClick(final View v) {

        switch (v.getId()) {

            case R.id.store_all_button:
            case R.id.store_btn_sortby_all:

                if (Logger.isDebugLevel()) {
                    Logger.debug(this.getClass(), " Sort all =" + v.getId());
                }
                break;

            case R.id.store_sort_button:
                if (Logger.isDebugLevel()) {
                    Logger.debug(this.getClass(), "A_Z Sort Button clicked ="
                            + v.getId());
                }
                break;
                
                case R.id.store_account_border:
                case R.id.store_account_button:
                    if (Logger.isDebugLevel()) {
                        Logger.debug(this.getClass(),
                                "Show Bookinfo dialog =" + v.getId());
                    }
                    Log.d("Account screen", "From onViewClick BaseActivity ");

                    // The first call builds the dialog through onCreateDialog; onPrepareDialog
                    // then rewires it for every showing.
                    this.showDialog(FullScreenDialog.SCREEN_ACCOUNT);
                    break;


            default:
                if (Logger.isDebugLevel()) {
                    Logger.debug(this.getClass(), "handleClickEvents ");
                }

                this.handleClickEvents(v);
                break;
        }

    }

    /**
     * Positions are 1-based. With 25 items and a page showing 11 to 20, last 20≠25 enables the
     * right arrow and first 11≠1 enables the left one; on the page 21 to 25 the right arrow is
     * disabled. It needs the adapter and both arrows to be set.
     */
    public void setNavigation() {
       
        if (this.adapter.getLastPosition() == this.adapter.getTotalItemsCount()) {
            // disable next button
            this.enablehome = false;
            this.bookshelfArrowright.setEnabled(this.enablehome);
            // ImageView.setAlpha(int) takes 0 to 255, so 50 dims the disabled arrow to roughly a
            // fifth of full opacity, and 255 restores it.
            this.bookshelfArrowright.setAlpha(50);

        } else {
            this.enablehome = true;
            this.bookshelfArrowright.setAlpha(255);
            this.bookshelfArrowright.setEnabled(this.enablehome);
        }

        if (this.adapter.getFirstPosition() == 1) {

            // disable previous button
            this.enablehome = false;
            this.bookshelfArrowleft.setEnabled(this.enablehome);
            this.bookshelfArrowleft.setAlpha(50);

        } else {
            this.enablehome = true;
            this.bookshelfArrowleft.setAlpha(255);
            this.bookshelfArrowleft.setEnabled(this.enablehome);
        }
    
    }

    /**
     * Only the category dialog is handled here. Its list adapter must be a CategoryAdapter,
     * otherwise the cast below throws ClassCastException.
     */
    private void updateListenersorting(final FullScreenDialog dialog) {
        switch (dialog.getDialogId()) {
// for categories
            case FullScreenDialog.SCREEN_CATEGORY:
            final ListView categoryList = (ListView) dialog
                    .findViewById(R.id.store_category_list);

                final CategoryAdapter ada = (CategoryAdapter) categoryList
                        .getAdapter();
                // Invalidates the list data so the rows are redrawn each time the dialog is
                // prepared.
                ada.notifyDataSetInvalidated();

                categoryList
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(final AdapterView<?> adapterView,
                                    final View view, final int position, final long id) {

                                if (Logger.isDebugLevel()) {
                                    Logger.debug(BaseActivity.class,
                                            "Sort By Category ");
                                }

                                BaseActivity.this.backKeyDisabled = true;

                                // Looked up again on every click, because navigationStatus may
                                // still be null when the category dialog is first used.
                                BaseActivity.this.navigationStatus = (TextView) BaseActivity.this
                                        .findViewById(R.id.store_navigator_text1);

                                final Category category = (Category) ((Adapter) adapterView
                                        .getAdapter()).getItem(position);



                                if (category != null) {

                                // Three ids are special and compared ignoring case: "all",
                                // "yettodownload" and "downloaded". Each branch resets the offset
                                // to 0 and the page to 1 before querying, so results always open
                                // at the first page.
                                if (category.getId().equalsIgnoreCase("all")) {
                                        // Filter for all

                                        BaseActivity.this.categoryFilter = "ALL";

                                        BaseActivity.this.adapter.setOffSet(0);

                                        BaseActivity.this.adapter
                                                .setCurrentPage(1);

                                        // Mode 0 with no category id is the unfiltered listing,
                                        // kept in the current sort order.
                                        BaseActivity.this.adapter.filterByCategory(0, null,
                                                BaseActivity.currentSortOrder);

                                        BaseActivity.this.navigationStatus
                                                .setText(R.string.all);

                                        BaseActivity.this
                                                .updateNavigationStatus();

                                        BaseActivity.this.setNavigation();

                                    } else if (category.getId()
                                            .equalsIgnoreCase(
                                                    "yettodownload")) {
                                        // Filter for yet to download
                                        // category
                                        BaseActivity.this.adapter
                                                .setOffSet(0);
                                        BaseActivity.this.adapter
                                                .setCurrentPage(1);
                                        // The two status categories go through sortBy with modes 1
                                        // and 2 rather than through filterByCategory, and they
                                        // leave categoryFilter unchanged.
                                        BaseActivity.this.adapter
                                                .sortBy(1, null,
                                                        BaseActivity.currentSortOrder);
                                        BaseActivity.this
                                                .updateNavigationStatus();

                                        BaseActivity.this.setNavigation();

                                    } else if (category.getId()
                                            .equalsIgnoreCase("downloaded")) {
                                        // Filter for downloaded
                                        // category
                                        BaseActivity.this.adapter
                                                .setOffSet(0);
                                        BaseActivity.this.adapter
                                                .setCurrentPage(1);
                                        BaseActivity.this.adapter
                                                .sortBy(2, null,
                                                        BaseActivity.currentSortOrder);
                                        BaseActivity.this
                                                .updateNavigationStatus();

                                        BaseActivity.this.setNavigation();

                                    } else {
                                        // Filter by category other than all,
                                        // downloaded,
                                        // yettodownload

                                        BaseActivity.this.categoryFilter = category
                                                .getId();

                                        BaseActivity.this.adapter
                                                .setCurrentPage(1);

                                        BaseActivity.this.adapter
                                                .setOffSet(0);

                                        // Any other category is filtered by its id with mode 4.
                                        BaseActivity.this.adapter
                                                .filterByCategory(4,
                                                        BaseActivity.this.categoryFilter,
                                                        BaseActivity.currentSortOrder);

                                        BaseActivity.this
                                                .updateNavigationStatus();

                                        BaseActivity.this.setNavigation();

                                    }
                                }
                                // The breadcrumb replaces any text set above. A category named
                                // "Fiction" shows "All>>Fiction", while a name equal to "all" in
                                // any case shows just that name with a leading space, for example
                                // " All".
                                BaseActivity.this.catename = "All"
                                        + ">>" + category.getName();
                                if (category.getName().equalsIgnoreCase("all")) {
                                    BaseActivity.this.catename = category
                                            .getName();
                                    BaseActivity.this.navigationStatus
                                      .setText(" "
                                     + BaseActivity.this.catename);
                                } else {
                                    BaseActivity.this.navigationStatus
                                           .setText(BaseActivity.this.catename);
                                }
                               // Static flag on CategoryAdapter, cleared before the dialog closes.
                               CategoryAdapter.saubcategoriesVisible = false;
                                BaseActivity.this.dismissDialog(FullScreenDialog.SCREEN_CATEGORY);

                            }
                        });

                break;
        }
    }

    // sorting dialog for sub categories
    public void showSubCategory(String pid) {
        // The pid is set only for the synchronous showDialog call, during which onPrepareDialog
        // refreshes the category list with it. Restoring "0" afterwards means later showings use
        // "0" again.
        Log.i("", "showSubCategory"+pid);
        this.pid = pid;
        this.showDialog(FullScreenDialog.SCREEN_CATEGORY);
        this.pid = "0";
    }

    void updateCategoryOnNavigation(String categoryName) {
        // Requires navigationStatus to be non-null.
        this.navigationStatus.setText(categoryName);
    }

    /**
     * Wires the account, new-account, sort and search dialogs by id. onCreateDialog and
     * onPrepareDialog both call it, so every showing gets new listeners bound to the current
     * views.
     */
    private void updateListener(final FullScreenDialog dialog) {
        switch (dialog.getDialogId()) {
            // account dialog
            case FullScreenDialog.SCREEN_ACCOUNT:
            // Static flag, set to true every time the account dialog is wired.
            Back_key = true;
            this.signout = (TextView) dialog
                    .findViewById(R.id.store_login_newuser_label);
            final TextView loginlvl = (TextView) dialog
                    .findViewById(R.id.store_login_label);
                final Button submit = (Button) dialog
                        .findViewById(R.id.store_login_submit);
                final EditText uName = (EditText) dialog
                        .findViewById(R.id.store_login_username);
                final EditText pwd = (EditText) dialog
                        .findViewById(R.id.store_login_password);
                final TextView error = (TextView) dialog
                        .findViewById(R.id.store_login_error_label);
                uName.setTypeface(Typeface.DEFAULT);
                pwd.setTypeface(Typeface.DEFAULT);
                // The password is masked by a transformation method, and the default typeface
                // keeps both fields in the same font.
                pwd.setTransformationMethod(new PasswordTransformationMethod());
                // Hides any error left over from a previous showing.
                error.setVisibility(View.INVISIBLE);
                loginlvl.setVisibility(View.VISIBLE);
                loginlvl.setText(R.string.store_login_text);

                // When signed in, the label shows the prefix plus the stored UserName (an empty
                // string if none), the input fields are hidden and disabled, and submit becomes
                // sign out. When signed out, the fields are shown and enabled and submit becomes
                // sign in.
                if (BaseActivity.this.client.isSignedUp()) {
                    System.out.println("isSignedUp()");

                    loginlvl.setText(BaseActivity.this
                                .getResources()
                                .getString(
                                        R.string.txt_username_prefix)
                                + " "
                                + BaseActivity.this.settings
                                        .getString("UserName",
                                                ""));
                    loginlvl.setMinWidth(463);
                    Log.d("Login",
                            "isSignedUp():-"
                                    + BaseActivity.this.settings
                                            .getString("UserName",
                                                    "abc"));
                    this.signout.setText(R.string.txt_signout_msg);
                    uName.setVisibility(View.INVISIBLE);
                    pwd.setVisibility(View.INVISIBLE);
                    uName.setEnabled(false);
                    pwd.setEnabled(false);
                    submit.setText(R.string.btn_signout);

                } else {
                    loginlvl.setText(R.string.store_login_text);

                    this.signout.setText(R.string.txt_new_user);
                    uName.setVisibility(View.VISIBLE);
                    pwd.setVisibility(View.VISIBLE);
                    uName.setEnabled(true);
                    pwd.setEnabled(true);
                    submit.setText(R.string.btn_signin);
                }

                // Handles Done or Go on the password field. It hides the keyboard and, when signed
                // out, tries to sign in with both trimmed values. It returns true for these two
                // actions even when signed in, so the action is consumed either way.
                final TextView.OnEditorActionListener
                textlistener = new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(final TextView v,
                            final int actionId, final KeyEvent event) {

                        if (actionId == EditorInfo.IME_ACTION_DONE
                                || actionId == EditorInfo.IME_ACTION_GO) {
                            final InputMethodManager imm = (InputMethodManager) v
                                    .getContext().getSystemService(
                                            INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(
                                    v.getWindowToken(), 0);
                            if (!BaseActivity.this.client
                                    .isSignedUp()) {
                                System.out
                                        .println("isSignedUp()*************");
                                BaseActivity.this.signout
                                        .setText(R.string.txt_new_user);
                                loginlvl.setText(R.string.store_login_text);
                                uName.setVisibility(View.VISIBLE);
                                pwd.setVisibility(View.VISIBLE);
                                final String username = uName.getText()
                                        .toString().trim();
                                final String password = pwd.getText()
                                        .toString().trim();
                                // Both trimmed values must be non-blank. For example " reader " is
                                // sent as "reader", while a password made only of spaces fails
                                // this check.
                                if (StringUtil
                                        .isNotBlank(username)
                                        && StringUtil
                                                .isNotBlank(password)) {
                                    // The fields are cleared before the network check, so an
                                    // offline attempt also forces the user to retype.
                                    uName.setText(null);
                                    pwd.setText(null);
                                    if (!BaseActivity.this
                                            .isOnline()) {
                                        BaseActivity.this
                                                .showAlert(
                                                        BaseActivity.this
                                                                .getResources()
                                                                .getString(
                                                                        R.string.network_not_available),
                                                        BaseActivity.this
                                                                .getResources()
                                                                .getString(
                                                                        R.string.network));
                                    } else {
                                        BaseActivity.this.login = new Login(
                                                        BaseActivity.this.context,
                                                        BaseActivity.this.client,
                                                        username,
                                                        password,
                                                        BaseActivity.this);

                                        // The dialog is dismissed right after execute is called,
                                        // without waiting here for the sign-in result.
                                        BaseActivity.this.login
                                                .execute();
                                        loginlvl.setText(R.string.store_login_text);
                                        error.setVisibility(View.INVISIBLE);
                                        BaseActivity.this
                                                .dismissDialog(FullScreenDialog.SCREEN_ACCOUNT);

                                    }
                                }else {
                                    // This path also hides the heading, which the submit-button
                                    // path below does not do.
                                    error.setVisibility(View.VISIBLE);
                                    loginlvl.setVisibility(View.INVISIBLE);
                                }
                            }
                            return true;
                        }
                        return false;
                    }
                };
                pwd.setOnEditorActionListener(textlistener);

                System.out
                        .println("isSignedUpaaaaaaa=" + BaseActivity.this.client
                                .isSignedUp());

                // One listener serves both the submit button and the new-account label and
                // branches on the view id. For submit, a signed-out user gets the same sign-in
                // flow as the keyboard path, and a signed-in user is signed out.
                final View.OnClickListener listener = new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        Log.i("", "view" + v.getId());
                        switch (v.getId()) {
                            case R.id.store_login_submit:

                                if (Logger.isDebugLevel()) {
                                    Logger.debug(
                                            this.getClass(),
                                            "Login Button Clicked"
                                                    + BaseActivity.this.client
                                                            .isSignedUp());
                                }

                                if (!BaseActivity.this.client
                                        .isSignedUp()) {
                                    final InputMethodManager imm = (InputMethodManager) v
                                            .getContext()
                                            .getSystemService(
                                                    INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(
                                            v.getWindowToken(), 0);
                                    BaseActivity.this.signout
                                            .setText(R.string.txt_new_user);
                                    loginlvl.setText(R.string.store_login_text);

                                    System.out
                                            .println("Please Log in with your X**"
                                                    + loginlvl.getWidth());
                                    uName.setVisibility(View.VISIBLE);
                                    pwd.setVisibility(View.VISIBLE);
                                    final String username = uName.getText()
                                            .toString().trim();
                                    final String password = pwd.getText()
                                            .toString().trim();
                                    if (StringUtil
                                            .isNotBlank(username)
                                            && StringUtil
                                                    .isNotBlank(password)) {
                                        uName.setText(null);
                                        pwd.setText(null);
                                        if (!BaseActivity.this
                                                .isOnline()) {
                                            BaseActivity.this
                                                    .showAlert(
                                                            BaseActivity.this
                                                                    .getResources()
                                                                    .getString(
                                                                            R.string.network_not_available),
                                                            BaseActivity.this
                                                                    .getResources()
                                                                    .getString(
                                                                            R.string.network));
                                        } else {
                                            BaseActivity.this.login = new Login(
                                                            BaseActivity.this.context,
                                                            BaseActivity.this.client,
                                                            username,
                                                            password,
                                                            BaseActivity.this);

                                            BaseActivity.this.login
                                                    .execute();
                                            loginlvl.setText(R.string.store_login_text);

                                            // Only the button path hands the username to
                                            // FlurryImpl.setUser; the keyboard path above does
                                            // not.
                                            FlurryImpl
                                                    .setUser(username);
                                            BaseActivity.this
                                                    .dismissDialog(FullScreenDialog.SCREEN_ACCOUNT);

                                        }
                                    }else {
                                        // A blank field shows the error but leaves the heading
                                        // visible.
                                        error.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    if (!BaseActivity.this
                                            .isOnline()) {
                                        BaseActivity.this
                                                .showAlert(
                                                        BaseActivity.this
                                                                .getResources()
                                                                .getString(
                                                                        R.string.network_not_available),
                                                        BaseActivity.this
                                                                .getResources()
                                                                .getString(
                                                                        R.string.network));
                                    } else {
                                         // An exception from starting the sign-out or from
                                         // resetting the list is logged and swallowed, so the
                                         // click handler does not propagate it.
                                         try{
                            final logout logout = 
                                   new logout(
                                                    BaseActivity.this.context,
                                                    BaseActivity.this.client,
                                                    BaseActivity.this);

                            logout.execute();
							  // The reset runs whenever the stored sort order is nonzero, and both
							  // 5 and 6 qualify. It re-sorts with mode 0 and resets the header to
							  // the all label, but it does not change currentSortOrder itself.
							  if (BaseActivity.currentSortOrder != 0) {
                            BaseActivity.this.adapter.sortBy(0, null);

                        BaseActivity.this.catename = BaseActivity.this
                                .getResources().getString(R.string.all);// Category
                                                        // name
                        BaseActivity.this
                                .updateCategoryOnNavigation(BaseActivity.this.catename);
                    }
							  }catch(Exception e){
                                             Log.e("BaseActivity", "Sign out or category reset failed", e);
                                         }
                                    }
                                }
                                break;

                            case R.id.store_login_newaccount:

                                if (Logger.isDebugLevel()) {
                                    Logger.debug(this.getClass(),
                                            "New Account  Clicked");
                                }
                                // The new-account dialog is shown first and the account dialog is
                                // dismissed after it.
                                BaseActivity.this
                                        .showDialog(FullScreenDialog.SCREEN_NEW_ACCOUNT);
                                BaseActivity.this
                                        .dismissDialog(FullScreenDialog.SCREEN_ACCOUNT);
                                break;

                            default:
                                break;
                        }
                    }

                };
                submit.setOnClickListener(listener);
                // The same listener is attached to both views; the switch on the id decides what
                // each click does.
                dialog.findViewById(R.id.store_login_newaccount).setOnClickListener(listener);
                break;

                // create account dialog
                case FullScreenDialog.SCREEN_NEW_ACCOUNT:
                final Button register = (Button) dialog
                        .findViewById(R.id.fullscreen_register_submit);

                final EditText ruName = (EditText) dialog
                        .findViewById(R.id.fullscreen_register_username);
                // All three input fields get black text.
                ruName.setTextColor(Color.BLACK);


                final EditText rpwd = (EditText) dialog
                        .findViewById(R.id.fullscreen_register_password);
                rpwd.setTextColor(Color.BLACK);

                // Kept in a field rather than a local, so that validateInput can show or hide it
                // too.
                BaseActivity.this.rerror = (TextView) dialog
                        .findViewById(R.id.fullscreen_register_error_label);

                final EditText confirm = (EditText) dialog
                        .findViewById(R.id.fullscreen_confirm_password);
                confirm.setTextColor(Color.BLACK);

                BaseActivity.this.rerror.setVisibility(View.INVISIBLE);

                // Each field's Enter key moves focus forward: username to password, then password
                // to confirm. Enter on the confirm field submits through validateInput. Only
                // ACTION_DOWN with KEYCODE_ENTER is consumed; the key-up is left to the default
                // handling.
                ruName.setOnKeyListener(new View.OnKeyListener() {

                    @Override
                    public boolean onKey(final View v, final int keyCode,
                            final KeyEvent event) {

                        if ((event.getAction() == KeyEvent.ACTION_DOWN)
                                && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                            ruName.clearFocus();
                            rpwd.requestFocus();
                            return true;
                        }
                        return false;
                    }
                });

                rpwd.setOnKeyListener(new View.OnKeyListener() {

                    @Override
                    public boolean onKey(final View v, final int keyCode,
                            final KeyEvent event) {

                        if ((event.getAction() == KeyEvent.ACTION_DOWN)
                                && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                            rpwd.clearFocus();
                            confirm.requestFocus();
                            return true;
                        }
                        return false;
                    }
                });

                confirm.setOnKeyListener(new View.OnKeyListener() {

                    @Override
                    public boolean onKey(final View v, final int keyCode,
                            final KeyEvent event) {

                        if ((event.getAction() == KeyEvent.ACTION_DOWN)
                                && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                            confirm.clearFocus();
                            // Here all three values are trimmed before the comparison, so "pass "
                            // and "pass" match. The editor and click paths below compare the
                            // untrimmed password and confirm texts.
                            validateInput(ruName.getText().toString()
                                    .trim(), rpwd.getText().toString()
                                    .trim(), confirm.getText().toString()
                                    .trim());
                            return true;
                        }
                        return false;
                    }
                });

                // Handles Go or Done on the confirm field. It requires a non-blank trimmed
                // username and password and equal raw password and confirm texts, and it returns
                // true for these actions whether or not validation passes.
                final TextView.OnEditorActionListener
                textlistener_new =
                new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(final TextView v,
                            final int actionId, final KeyEvent event) {

                        if (actionId == EditorInfo.IME_ACTION_GO
                                || actionId == EditorInfo.IME_ACTION_DONE) {
                            final InputMethodManager imm = (InputMethodManager) v
                                    .getContext().getSystemService(
                                            INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(
                                    v.getWindowToken(), 0);
                            if (Logger.isDebugLevel()) {
                                Logger.debug(this.getClass(),
                                        "Create New account Button Clicked");
                            }

                            final String username = ruName.getText()
                                    .toString().trim();
                            final String password = rpwd.getText()
                                    .toString().trim();
                            if (StringUtil.isNotBlank(username)
                                    && StringUtil
                                            .isNotBlank(password)
                                    && rpwd.getText()
                                            .toString()
                                            .equals(confirm.getText()
                                                    .toString())) {
                                if (!BaseActivity.this
                                        .isOnline()) {
                                    BaseActivity.this
                                            .showAlert(
                                                    BaseActivity.this
                                                            .getResources()
                                                            .getString(
                                                                    R.string.network_not_available),
                                                    BaseActivity.this
                                                            .getResources()
                                                            .getString(
                                                                    R.string.network));
                                } else {
                                    final NewAccount newacc = 
                                        new NewAccount(
                                                        BaseActivity.this.context,
                                                        BaseActivity.this.client,
                                                        username,
                                                        password,
                                                        BaseActivity.this);

                                    newacc.execute();
                                    BaseActivity.this.rerror
                                            .setVisibility(View.GONE);
                                    // Closes this dialog instance directly rather than through
                                    // dismissDialog.
                                    dialog.dismiss();
                                }
                            } else {
                                System.out.println("els***");
                                BaseActivity.this.rerror
                                        .setText(R.string.error_wrong_info);
                                BaseActivity.this.rerror
                                        .setVisibility(View.VISIBLE);
                            }
                            return true;
                        }
                        return false;
                    }
                };

                confirm.setOnEditorActionListener(textlistener_new);

                // Also attached to the three input fields, but it acts only when the clicked view
                // is the register button, so taps on the fields pass the id test and do nothing.
                final View.OnClickListener
                rlistener = new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        if (v.getId() == R.id.fullscreen_register_submit) {
                            if (Logger.isDebugLevel()) {
                                Logger.debug(this.getClass(),
                                        "Create New account Button Clicked");
                            }

                            final String username = ruName.getText()
                                    .toString().trim();
                            final String password = rpwd.getText()
                                    .toString().trim();
                            if (StringUtil.isNotBlank(username)
                                    && StringUtil
                                            .isNotBlank(password)
                                    && rpwd.getText()
                                            .toString()
                                            .equals(confirm.getText()
                                                    .toString())) {
                                if (!BaseActivity.this
                                        .isOnline()) {
                                    BaseActivity.this
                                            .showAlert(
                                                    BaseActivity.this
                                                            .getResources()
                                                            .getString(
                                                                    R.string.network_not_available),
                                                    BaseActivity.this
                                                            .getResources()
                                                            .getString(
                                                                    R.string.network));
                                } else {
                                    final NewAccount newacc = 
                                       new NewAccount(
                                                        BaseActivity.this.context,
                                                        BaseActivity.this.client,
                                                        username,
                                                        password,
                                                        BaseActivity.this);

                                    newacc.execute();

                                    BaseActivity.this.rerror
                                            .setVisibility(View.GONE);
                                    dialog.dismiss();
                                }
                            } else {
                                System.out.println("els***");
                                BaseActivity.this.rerror
                                        .setText(R.string.error_wrong_info);
                                BaseActivity.this.rerror
                                        .setVisibility(View.VISIBLE);
                            }
                        }
                    }
                };
                // The register button and the three fields share this listener, and only the
                // button's id triggers a registration.
                register.setOnClickListener(rlistener);
                ruName.setOnClickListener(rlistener);
                rpwd.setOnClickListener(rlistener);
                confirm.setOnClickListener(rlistener);
                break;

        // sort dialog
        case FullScreenDialog.SCREEN_SORT:

                // Only the first two rows do anything. Row 0 sorts with mode 5 and row 1 with mode
                // 6, each from page 1 and offset 0, and the chosen mode is then stored in
                // currentSortOrder. Any other row just closes the dialog.
                final ListView listview = (ListView) dialog
                        .findViewById(R.id.store_sort_list);
               listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(final AdapterView<?> adapterView,
                            final View view, final int position, final long id) {

                        if (Logger.isDebugLevel()) {
                            Logger.debug(BaseActivity.class,
                                    "Sort By Title/Author " + position);
                        }
                        BaseActivity.this.backKeyDisabled = true;

                        final ImageView img = (ImageView) view
                                .findViewById(R.id.checkmark);

                        if (position == 0) {
                            img.setVisibility(View.VISIBLE);
                            dialog.sorting.az = 0;
                            // invalidateViews redraws every row after az changes, so each row can
                            // redraw itself against the new value.
                            listview.invalidateViews();
                            BaseActivity.this.adapter.setCurrentPage(1);
                            BaseActivity.this.adapter.setOffSet(0);
                            BaseActivity.this.adapter.sortBy(5, null);

                            BaseActivity.this.updateNavigationStatus();
                            BaseActivity.this.setNavigation();
                            // Stored after the sort call, which is given the mode explicitly, so
                            // the order of these two lines does not affect the sort.
                            currentSortOrder = 5;
                        } else if (position == 1) {
                            img.setVisibility(View.VISIBLE);
                            dialog.sorting.az = 1;
                            listview.invalidateViews();
                            BaseActivity.this.adapter.setCurrentPage(1);
                            BaseActivity.this.adapter.setOffSet(0);
                            BaseActivity.this.adapter.sortBy(6, null);
                            
                            BaseActivity.this.updateNavigationStatus();
                            BaseActivity.this.setNavigation();
                            currentSortOrder = 6;
                        }

                        BaseActivity.this.dismissDialog(FullScreenDialog.SCREEN_SORT);
                    }
                });

                break;


// search
        case FullScreenDialog.SEARCH:
            // A tap on the search icon sorts by the trimmed query with mode 3 from the first page
            // and sets the header to the all label plus ">>" and the query. An empty query still
            // runs, and the dialog stays open.
            Log.i("", "search has been clicked");
                final EditText searchBox = (EditText) dialog
                        .findViewById(R.id.search_text);
               final View btnSearch = dialog
                        .findViewById(R.id.icon_search_last_page);
                btnSearch.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        String searchFilter = searchBox.getText()
                                .toString().trim();
                    BaseActivity.this.navigationStatus = (TextView) BaseActivity.this
                            .findViewById(R.id.store_navigator_text1);
                    BaseActivity.this.navigationStatus.setText(BaseActivity.this.getResources()
                            .getString(R.string.all) + ">>" + searchFilter);
                    BaseActivity.this.adapter.setCurrentPage(1);
                    BaseActivity.this.adapter.setOffSet(0);
                    BaseActivity.this.adapter.sortBy(
                            3, searchFilter);
                    BaseActivity.this.updateNavigationStatus();
                    BaseActivity.this.setNavigation();
            }

        });

      break;
      default:
        break;

    }

}

    /**
     * Not called anywhere in this class.
     */
    public abstract void createView();

    /**
     * Called from onCreate and again on configuration changes whenever an adapter is set, so
     * implementations must cope with being run more than once.
     */
    protected abstract void createView(Bundle savedInstanceState);

    public abstract void deleteDownloaded();

    /**
     * Separated method to release resources used by the activity
     */
    protected abstract void destroyView();

    // Separation of event handling from onViewClick
    protected abstract void handleClickEvents(View v);

    /**
     * onPause in this class does not call it, whereas onResume does call resume.
     */
    public abstract void pause();

    /**
     * Runs when activity is resumed
     */
    protected abstract void resume();

    /**
     * Called before setNavigation after every page change, sort, filter or refresh in this class.
     */
    protected abstract void updateNavigationStatus();

    /**
     * Until this is called, flings and both refresh receivers do nothing because they check for a
     * null adapter. The dialog listeners and onConfigurationChanged's rebuild also depend on it.
     */
    public void setAdapter(final BaseAdapter adapter) {
        this.adapter = adapter;
    }

     /**
      * Needed before setNavigation runs, because that method dereferences both arrows.
      */
     public void setleftArrow(final ImageView left) {
        this.bookshelfArrowleft = left;
    }

    public void setrightArrow(final ImageView right) {
         this.bookshelfArrowright = right;
     }

    /**
     * Called once from onCreate, after createView and the preferences are ready and before the
     * gesture detector exists.
     */
    public abstract void setConnectionAlert();




    // receiver for downloading
    class DownloadConfigListner extends BroadcastReceiver {

        /**
         * Reads a CatalogItem from the "book.id" extra and starts a DownloadConfig task for its
         * id. The task uses the client obtained from the receiver's context.
         */
        @Override
        public void onReceive(final Context context, final Intent intent) {
            CatalogItem item = null;
            if ((intent != null) && intent.hasExtra("book.id")) {
                item = (CatalogItem) intent.getExtras().get("book.id");
            }
            final DownloadConfig downlaod = 
                    new DownloadConfig(context,
                            BookstoreClient
                                    .getInstance(context), item
                                    .getId());

            downlaod.execute();

        }

    }

    class Connectiochange extends BroadcastReceiver {

        @Override
        public
                void
                onReceive(final Context context, final Intent intent) {

            // Every broadcast with the connection-change action shows the same fixed alert,
            // whatever the intent carries.
            BaseActivity.this.showAlert("Connection not available",
                    "NetWork");

        }

    }

    /**
     * Does nothing without an adapter. A "SyncIntent" extra equal to "syncIntent" resets the list
     * to page 1, offset 0 and sort mode 0 with a " All" header. Any other or missing value only
     * refreshes the current page. Both cases then update the navigation text and arrows.
     */
    class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            System.out.println("intent.getString "
                    + intent.getStringExtra("ItemId"));

            if (BaseActivity.this.adapter != null) {
                if (intent.getStringExtra("SyncIntent") != null) {
                    if (intent.getStringExtra("SyncIntent").equals(
                            "syncIntent")) {
                        // Overwrites the marker on this received intent object only.
                        intent.putExtra("SyncIntent", "xyz");
                        BaseActivity.this.catename = " All";
                        BaseActivity.this.adapter.setOffSet(0);
                        BaseActivity.this.adapter.setCurrentPage(1);
                        BaseActivity.this.adapter.sortBy(0, null);

                        // navigationStatus may still be null if no category or search has been
                        // used, so it is looked up before the text is set.
                        if (BaseActivity.this.navigationStatus != null) {
                            BaseActivity.this.navigationStatus
                                    .setText(BaseActivity.this.catename);
                        } else {
                            BaseActivity.this.navigationStatus = (TextView) BaseActivity.this
                                    .findViewById(R.id.store_navigator_text1);
                            BaseActivity.this.navigationStatus
                                    .setText(BaseActivity.this.catename);
                        }
                    } else {
                        BaseActivity.this.adapter.refreshPage();
                    }
                } else {
                    BaseActivity.this.adapter.refreshPage();
                }
                BaseActivity.this.updateNavigationStatus();
                BaseActivity.this.setNavigation();
            }

        }

    }

    /**
     * Does nothing without an adapter. For the DownloadUrl values "downloadnu", "connection" and
     * "fileNotFoundException", it stores the item id and that value on the adapter. Other or
     * missing values store nothing, but the page is refreshed in every case.
     */
    class UrlnotFoundReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {

            System.out.println("intent.getString "
                    + intent.getStringExtra("ItemId"));
            if (BaseActivity.this.adapter != null) {
                if (intent.getStringExtra("DownloadUrl") != null) {
                    if (intent.getStringExtra("DownloadUrl").equals(
                            "downloadnu")) {
                        // For example, DownloadUrl "connection" with ItemId "42" calls
                        // setItemId("42") and setConnectionId("connection") before the refresh
                        // below.
                        BaseActivity.this.adapter.setItemId(intent
                                .getStringExtra("ItemId"));
                        BaseActivity.this.adapter.setConnectionId(intent
                               .getStringExtra("DownloadUrl"));

                 System.out.println("intent.getStringExtra()" + intent.getStringExtra("ItemId"));

                    } else if (intent.getStringExtra("DownloadUrl").equals("connection")) {
                        BaseActivity.this.adapter.setItemId(intent
                                .getStringExtra("ItemId"));
                        BaseActivity.this.adapter.setConnectionId(intent
                                .getStringExtra("DownloadUrl"));
               System.out.println("intent.getStringExtra()" + intent.getStringExtra("ItemId"));

                    } else if (intent.getStringExtra("DownloadUrl").equals("fileNotFoundException")) {
                        BaseActivity.this.adapter.setItemId(intent
                                .getStringExtra("ItemId"));
                        BaseActivity.this.adapter.setConnectionId(intent
                                .getStringExtra("DownloadUrl"));
               System.out.println("intent.getStringExtra()" + intent.getStringExtra("ItemId"));

                    }

                }

                BaseActivity.this.adapter.refreshPage();
            }
        }
    }

    /**
     * Reached from the Enter key on the confirm field. It relies on rerror, which is set when the
     * new-account dialog is wired. On success it dismisses through dismissDialog, while the other
     * new-account paths call dismiss on the dialog directly.
     */
    void validateInput(final String userName, final String password,
            final String passwordConfirm) {
        if (Logger.isDebugLevel()) {
            Logger.debug(this.getClass(), "Create New account Button Clicked");
        }


        // An empty username, an empty password or a mismatch shows the error label. With valid
        // input but no network, only the alert appears and the dialog stays open.
        if (StringUtil.isNotBlank(userName)
                && StringUtil.isNotBlank(password)
                && password.equals(passwordConfirm)) {
            if (!this.isOnline()) {
                this.showAlert(
                        this.getResources().getString(
                                R.string.network_not_available),
                        this.getResources().getString(R.string.network));

            } else {
                final NewAccount newacc = 
                        new NewAccount(this.context, this.client, userName,
                                password, BaseActivity.this);

                newacc.execute();
                this.rerror.setVisibility(View.GONE);
                this.dismissDialog(FullScreenDialog.SCREEN_NEW_ACCOUNT);
            }
        } else {
            System.out.println("els***");
            this.rerror.setText(R.string.error_wrong_info);
            this.rerror.setVisibility(View.VISIBLE);

        }

    }

   

    /**
     * Normal dispatch to the views runs first, so buttons and lists still get their events. The
     * activity then returns the detector's result, whatever the views did with the event.
     */
    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        super.dispatchTouchEvent(ev);
        return this.detector.onTouchEvent(ev);
    }

    /**
     * Instance getter for a static field, so every instance returns the same value.
     */
    public boolean ismAccountDialogIsVisible() {
        return mAccountDialogIsVisible;
    }

    /**
     * Static setter; the value it stores is seen by all instances.
     */
    public static void setmAccountDialogIsVisible(
            boolean mAccountDialogIsVisible) {
        BaseActivity.mAccountDialogIsVisible = mAccountDialogIsVisible;
    }

    

}
