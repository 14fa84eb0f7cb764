/*
 * Runs a PDF viewer screen on top of ViewerActivity. It adds a brightness slider dialog, a search
 * dialog, a dialog listing the links on the current page, bookmarks stored through BookmarksDAO,
 * and hand-offs to bookmark and table-of-contents screens. onCreate reads the book extras, builds
 * the brightness listener and restores the controller and bar flags kept across configuration
 * changes, then calls the superclass. Menu items route to private methods that either open a
 * dialog through showDialog and readerDialog or start another activity. Brightness is applied to
 * the window attributes and kept in private SharedPreferences. Static fields hand the document
 * model, outline and controller to other screens and are nulled in onDestroy, while the DAO is
 * closed in onPause and rebuilt in onResume.
 */
package com.zendanor.bowker.android;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.zendanor.android.commons.FlurryImpl;
import com.zendanor.android.commons.log.Logger;
import com.zendanor.aspen.android.ebookstore.R;
import com.zendanor.bowker.android.adapter.BookmarksPDFAdapter;
import com.zendanor.bowker.android.adapter.GotoUrlAdapter;
import com.zendanor.bowker.android.db_client.BookmarksDAO;
import com.zendanor.bowker.android.reader.common.ReaderConstants;
import com.zendanor.bowker.android.reader.common.SearchDialog;
import com.zendanor.bowker.android.reader.common.Utility;

import java.util.List;

import org.ebookdroid.common.bitmaps.BitmapManager;
import org.ebookdroid.core.Page;
import org.ebookdroid.core.codec.OutlineLink;
import org.ebookdroid.core.models.DocumentModel;
import org.ebookdroid.ui.viewer.ViewerActivity;
import org.ebookdroid.ui.viewer.ViewerActivityController;
import org.emdev.utils.android.AndroidVersion;

/**
 * Implements the seek bar and touch listener interfaces with empty or non-consuming bodies; the
 * brightness dialog is driven by brightnessSeekBarListener instead.
 */
public class PDFReader extends ViewerActivity implements SeekBar.OnSeekBarChangeListener,
        View.OnTouchListener {

    /**
     * Dialog ids passed to showDialog and matched in readerDialog, together with SEARCH_DIALOG and
     * GOTO_URL below.
     */
    private static final int BRIGHTNESS_DIALOG = 0;
    /**
     * readerDialog overwrites this for every id, so getDialog and onDestroy only ever see the most
     * recently created dialog.
     */
    private Dialog dialog = null;
    GotoUrlAdapter gotoUrlAdapter;
    private static final String TAG = "PDFReader";
    public static String LOG_TAG = "PDFReader";
    /**
     * Stays -1 until onNewIntent receives a page number and jumps to it.
     */
    private int pageNo = -1;
    /**
     * These statics outlive the activity; onDestroy clears all of them.
     */
    public static DocumentModel tocDocumentModel;
    public static List<OutlineLink> tocList;
    public static ViewerActivityController tocController;
    public static DocumentModel documentModelForSearch;
    /**
     * Brightness as a fraction from 0 to 1, taken from the slider or from getBrightness, saved
     * when the slider is released and passed to the bookmark and contents screens as
     * "app_brightness".
     */
    private float backLightValue;
    /**
     * Both flags are carried across a configuration change by MyBackup and reset to false on a
     * fresh start.
     */
    public boolean mShowNavigationBar;
    public boolean mShowSearchBar;
    private static final int SEARCH_DIALOG = 2;
    private static final int GOTO_URL=3;
    LayoutInflater linflater;


    //bookmark
    public BookmarksDAO datasource = new BookmarksDAO(this);
    private String bookid;
    private String filePath;
    public String bookName;

    private SharedPreferences preferences;

    /**
     * Writes the level into a private preferences file; getBrightness reads the same file and key
     * back, so the two names must stay identical.
     */
    void saveBrightness(float level) {
        preferences = getSharedPreferences(
                "bowker_test_pdf_book_2.pdfbrightness", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat("bowker_test_pdf_book_2.pdfbrightness level", level);
        if (Logger.isInfoLevel()) {
            Log.i("", "brightnessLevel from savebrightness" + level);
        }
        editor.commit();
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Starts from the system brightness scaled from 0–255 to a fraction, e.g. a setting of 128
     * gives about 0.502. It falls back to -1 if the setting is missing. A level saved by
     * saveBrightness overrides either value.
     */
    float getBrightness() {

        float brightnessLevel = -1;
        try {
            brightnessLevel = (float) android.provider.Settings.System
                    .getInt(getContentResolver(),
                            android.provider.Settings.System.SCREEN_BRIGHTNESS)/ 255;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        preferences = getSharedPreferences(
                "bowker_test_pdf_book_2.pdfbrightness", Context.MODE_PRIVATE);

        if (Logger.isInfoLevel()) {
            Log.i("", "brightnessLevel from getbrightness"
                    + preferences.getFloat(
                            "bowker_test_pdf_book_2.pdfbrightness level",
                            brightnessLevel));
        }

        return preferences.getFloat(
                "bowker_test_pdf_book_2.pdfbrightness level", brightnessLevel);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
      
        // The custom title feature has to be set before setContentView.
        if(AndroidVersion.is2x){
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);
        }
        setContentView(R.layout.pdf_reader);

        // frameLayout, layoutParams and controller are assigned here but declared outside this
        // class.
        frameLayout = (FrameLayout) findViewById(com.zendanor.aspen.android.ebookstore.R.id.reader_body);

        
        // The brightness listener changes this attribute object and writes it back to the window
        // on each move.
        layoutParams = getWindow().getAttributes();

        Intent intent = getIntent();
        // Each value is read from its own intent extra key; a missing extra leaves the field null.
        filePath = intent.getStringExtra("filepathbsa");
        bookid = getIntent().getStringExtra("ReaderConstants.BOOK_ID");
        bookName = intent.getStringExtra("book-name");
      
        // Reads the slider's start value on touch, applies every move to the window, and saves the
        // final value only when tracking stops.
        brightnessSeekBarListener  = new SeekBar.OnSeekBarChangeListener() {
          
            public void onStopTrackingTouch(SeekBar seekBar) {

                if (Logger.isDebugLevel())
                    Log.e("Brightness", "Change brightness stoped");
                saveBrightness(backLightValue);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                if (Logger.isDebugLevel())
                    Log.e("Brightness", "Change brightness start");
                backLightValue = getBrightness();
            }

            public void onProgressChanged(SeekBar seekBark, int progress,
                    boolean fromUser) {

                if (Logger.isDebugLevel())
                    Log.e("Brightness", "Change brightness is updating");
                // Slider progress is a percentage; e.g. progress 65 gives 0.65, while progress 10
                // gives 0.10, which the check below raises to 0.20.
                backLightValue = (float) progress / 100;
                // the window brightness never goes below 0.2
                if (backLightValue >= (float) .20) {
                    layoutParams.screenBrightness = backLightValue;
                } else {
                    layoutParams.screenBrightness = (float) .20;
                }
                PDFReader.this.getWindow().setAttributes(layoutParams);
            }
        };
        // Seeds the value before any slider touch, so showBookmark and showTOC can pass a real
        // level.
        backLightValue=getBrightness();

        // Passes the launch intent to Utility.setBrightness for this activity.
        Utility.setBrightness(this, intent);

        // Non-null only after a configuration change, when onRetainNonConfigurationInstance
        // returned a MyBackup; its controller is put back before super.onCreate runs.
        MyBackup myBackup = (MyBackup) getLastNonConfigurationInstance();
        if (myBackup != null) {
            mShowNavigationBar = myBackup.isShowNavigationBar();
            mShowSearchBar = myBackup.isShowSearchBar();
            controller = myBackup.getController();
            Log.i("", "getLastNonConfigurationInstance from PDFReader");
        } else {
            mShowNavigationBar = false;
            mShowSearchBar = false;
        }
      
        super.onCreate(savedInstanceState);
      
        // Read only after super.onCreate, so controller must be non-null by this point.
        documentModelForSearch = controller.getDocumentModel();
      
    }
  
  
    /**
     * Packs the bar flags and the live controller so the recreated activity can restore them in
     * onCreate without reloading the document.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        Log.i("", "onRetainNonConfigurationInstance from PDFReader");
        super.onRetainNonConfigurationInstance();
        MyBackup backup = new MyBackup();
        backup.createBackup(mShowSearchBar, mShowNavigationBar, controller);
        return backup;
    }
  
  
    /**
     * Closing the menu releases the orientation lock and the view's layout lock.
     */
    @Override
    public void onOptionsMenuClosed(Menu menu) {
      
       removeOrientationLock();
       view.changeLayoutLock(false);
    }
   
    /**
     * Unlocks layout, frees memory through callGC and redraws before the superclass handles the
     * new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
      
      view.changeLayoutLock(false);
      callGC();
      view.redrawView();
      
      super.onConfigurationChanged(newConfig);
  }
  

    /**
     * Returns the outline stored by showTOC, or null before that or after onDestroy.
     */
    public static List<OutlineLink> getTocList() {

        return tocList;
    }

    /**
     * Returns the model stored by showTOC, or null before that or after onDestroy.
     */
    public static DocumentModel getDocumentModel() {
        return tocDocumentModel;
    }

    /**
     * Returning false leaves the touch unconsumed so other handlers still receive it.
     */
    public boolean onTouch(View v, MotionEvent event) {
       
        return false;
    }

    @Override
    protected void onRestart() {
      
        super.onRestart();
        System.err.println("Tag onRestart");
    }

    @Override
    protected void onResume() {
      
        super.onResume();
        FlurryImpl.startFlurry(this);
        System.err.println("Tag onResume");
        System.err.println("Tag PDFReader deleteHighlight = "+BookmarksPDFAdapter.deleteHighlight);
        // The bookmarks adapter sets this flag; invalidating the menu makes onPrepareOptionsMenu
        // pick the bookmark icon again, and the flag is cleared so this happens once.
        if(BookmarksPDFAdapter.deleteHighlight){
          ActivityCompat.invalidateOptionsMenu(PDFReader.this);
          BookmarksPDFAdapter.deleteHighlight = false;
        }

      
        if (Logger.isDebugLevel()) {
            Log.d(TAG, "PDFReader from onResume");
        }
        // Replaces the DAO that onPause closed and set to null.
        datasource = new BookmarksDAO(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.i(TAG, "PDFReader from onNewIntent ");
        super.onNewIntent(intent);
        // Bundle.getInt returns 0 for a missing key, so an intent without the extra passes this
        // test and jumps to page 0; only an explicit -1 skips the jump.
        if (intent != null && intent.getExtras() != null
                && intent.getExtras().getInt("com.zendanor.bowker.android.reader.pageno") != -1) {
          
            pageNo = intent.getExtras().getInt("com.zendanor.bowker.android.reader.pageno");
            controller.jumpToPage(pageNo, 0, 0, false);
            System.err.println("12t onNewIntent pageNo = "+pageNo);
            System.err.println("Tag onNewIntent = ");
        }
        if (Logger.isDebugLevel()) {
            Log.i(TAG, "PDFReader from onNewIntent " + pageNo);
        }
    }

    /**
     * Returns false after opening the app's own search dialog.
     */
    @Override
    public boolean onSearchRequested() {
        showSearchDialog();
        removeOrientationLock();
        return false;
    }

    @Override
    protected void onDestroy() {
        if (Logger.isDebugLevel()) {
            Log.d("", "onDestroy from PDFReader");
        }

        // Only the latest dialog held in the field is dismissed.
        if (dialog != null) {
            dialog.dismiss();
        }

        // Clears the statics named in the Javadoc above, along with the DAO, before the activity
        // goes away.
        if (tocDocumentModel != null) {
            tocDocumentModel = null;
        }
        if (documentModelForSearch != null) {
            documentModelForSearch = null;
        }
        tocList = null;
        tocController = null;

        if (datasource != null) {
            datasource.close();
            datasource = null;
        }

        // Runs the memory check before the superclass tears down the viewer.
        callGC();
        super.onDestroy();
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        return readerDialog(id);

    }

    /**
     * Closes the navigation bar and releases the DAO; onResume builds a new one.
     */
    @Override
    protected void onPause() {
        Log.i("", "onPause from PDFReader");
        controller.closeNavigationBar();
        if (datasource != null) {
            datasource.close();
            datasource = null;
        }

        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Frees memory and ends the analytics session that onResume started.
     */
    @Override
    protected void onStop() {
        Log.i("", "onStop from pdfreader");
        callGC();
        FlurryImpl.endFlurry(this);
        super.onStop();
    }

    /**
     * Clears the bitmap cache only when used heap (total minus free) is at least a third of the
     * maximum, e.g. max 48 MB and used 20 MB gives 20 >= 16, so it clears; a GC is requested in
     * every case.
     */
    void callGC() {
        if (Logger.isDebugLevel()) {
            Log.i("", "callGC :start");
        }

        long totalBytes = Runtime.getRuntime().totalMemory();
        long freeBytes = Runtime.getRuntime().freeMemory();
        long maxMemory = Runtime.getRuntime().maxMemory();

        if (Logger.isInfoLevel()) {
            Log.i("", "callGC :" + "total:" + totalBytes + "free:"
                    + freeBytes + "max:" + maxMemory);
        }
        if ((totalBytes - freeBytes) >= maxMemory / 3) {
            if (Logger.isDebugLevel()) {
                Log.i("", "callGC :gc has been called");
            }
          
            BitmapManager.clear("called from pdfreader");
        }
        Runtime.getRuntime().gc();
        if (Logger.isDebugLevel()) {
            Log.i("", "callGC :end");
        }

    }

    /**
     * Always reports the tap as handled.
     */
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    /**
     * Runs the memory check before inflating the reader menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        callGC();
        getMenuInflater().inflate(R.menu.reader_mainmenu, menu);
        return true;
    }

    /**
     * Chooses the bookmark icon on each menu preparation: highlighted if BookmarkActivity raised
     * its flag, which is then cleared, or if the current page already has a bookmark; plain
     * otherwise.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        callGC();
        System.err.println("Tag PDFReader bookmarkFlag = "+BookmarkActivity.bookmarkFlag);
        if(BookmarkActivity.bookmarkFlag){
          menu.findItem(R.id.reader_mainmenu_add_bookmark).
          setIcon(R.drawable.menu_bookmark_icon_heighlight);
          BookmarkActivity.bookmarkFlag = false;
        }else if(isAlreadyBookmarked("Page "+getCurrentPage())){
          menu.findItem(R.id.reader_mainmenu_add_bookmark).
          setIcon(R.drawable.menu_bookmark_icon_heighlight);
          System.err.println("12t onPrepareOptionsMenu getCurrentPage() = "+getCurrentPage());
        }else{
          menu.findItem(R.id.reader_mainmenu_add_bookmark).
          setIcon(R.drawable.menu_bookmark_icon);
          System.err.println("12t onPrepareOptionsMenu getCurrentPage() else = "+getCurrentPage());
        }

        return super.onPrepareOptionsMenu(menu);
    }
    
    /**
     * Clears a requested orientation only when AndroidVersion.is4x is false; otherwise nothing
     * changes.
     */
    void removeOrientationLock (){     
            if(!AndroidVersion.is4x){
              setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);            
            }
          
    }

    /**
     * Every branch, including the default, releases the orientation lock; handled items return
     * true.
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.reader_mainmenu_search:
                onSearchRequested();
                removeOrientationLock();
                return true;
            case R.id.reader_mainmenu_add_bookmark:
                addNewBookmark(item);
                removeOrientationLock();
                return true;
          
            case R.id.reader_mainmenu_goto:
                showGotoBar();
                removeOrientationLock();
                return true;
            case R.id.reader_mainmenu_bookmark:
                showBookmark();
                removeOrientationLock();
                return true;

            case R.id.reader_mainmenu_toc:
                showTOC();
                removeOrientationLock();
                return true;
            case R.id.reader_mainmenu_brightness:
                showBrightnessDialog();
                removeOrientationLock();
                return true;
            default:
                removeOrientationLock();
                return super.onMenuItemSelected(featureId, item);

        }
       

    }

    /**
     * Activity.showDialog reuses a dialog already built for an id, so the existing adapter gets
     * the current page's links before showing; on first use readerDialog builds the adapter.
     */
    private void gotoURL() {
        if (gotoUrlAdapter != null) {
            gotoUrlAdapter.list = controller.getDocumentModel()
                    .getCurrentPageObject().getLinks();
            gotoUrlAdapter.notifyDataSetChanged();
        }
        showDialog(GOTO_URL);
    
    }

    /**
     * Sends the current page view index as a string, the book id and the brightness to
     * BookmarkActivity.
     */
    private void showBookmark() {
        Intent i = new Intent(this, BookmarkActivity.class);
        Bundle bookmarkBundle = new Bundle();
        final Page page = controller.getDocumentModel().getCurrentPageObject();
        bookmarkBundle.putString("PAGENO",
                Integer.toString(page.index.viewIndex));
        bookmarkBundle.putString("bookid", bookid);
        bookmarkBundle.putFloat("app_brightness",backLightValue);/* keeps the brightness in the bookmark screen */
        i.putExtras(bookmarkBundle);
        startActivity(i);

    }

    /**
     * Opens the DAO, looks up a bookmark by page key and book id, and closes it again; returns
     * false when the DAO is null, the lookup finds nothing, or an SQLException occurs. Only the
     * "unable to open database file" message shows a toast.
     */
    private boolean isAlreadyBookmarked(String pageno) {
      
        if (datasource != null) {
            try {
                datasource.open();
                if (datasource.getBookmark(pageno, bookid) != null) {
                    datasource.close();
                    return true;
                }
            } catch (SQLException ex) {
                if (ex.getMessage().equalsIgnoreCase(
                        "unable to open database file")) {
                    Toast.makeText(this, R.string.error_opening_database,
                            1000).show();
                }
            }
           
            datasource.close();
          
        }
        return false;
    }

    /**
     * Gives the current page view index as text, e.g. 5 gives "5", while 0 or no current page
     * gives "Cover ", so the bookmark key becomes "Page Cover ".
     */
    private String getCurrentPage() {

        int ino = 0;
        if (controller.getDocumentModel().getCurrentPageObject() != null) {
            ino = controller.getDocumentModel().getCurrentPageObject().index.viewIndex;
          
        }
        return (ino == 0) ? "Cover " : Integer.toString(ino);
    }

    /**
     * Creates a bookmark only if none exists for this page; createBookmark returning -1 counts as
     * failure. On success the menu icon is highlighted.
     */
    void addNewBookmark(MenuItem item) {
        if (!isAlreadyBookmarked("Page "
                + getCurrentPage())) {
            datasource.open();

            if (Logger.isDebugLevel()) {
                Log.d(LOG_TAG, "getCurrentPage()" + getCurrentPage()
                        + "bookid=" + bookid);
            }
          
            Long id1 = datasource.createBookmark(
                    "Page " + getCurrentPage(), bookid);
            System.err.println("pageText ReaderConstants.BOOKMARK_PREFIX = Page ");
            System.err.println("pageText getCurrentPage() = "+getCurrentPage());
            datasource.close();
            if (id1 != -1) {
                Utility.showToast(
                        this,
                        R.string.msg_bookmark_added,
                        ReaderConstants.TOAST_SHOWTIME);
              
              item.setIcon(R.drawable.menu_bookmark_icon_heighlight);
              
            } else {
                Utility.showToast(
                        this,
                        R.string.error_add_bookmark,
                        ReaderConstants.ERROR_TOAST_SHOWTIME);
            }
        } else {
            Utility.showToast(
                    this,
                    R.string.error_already_bookmark,
                    ReaderConstants.ERROR_TOAST_SHOWTIME);
        }
    }

    /**
     * Raises the flag that MyBackup keeps, so the bar state is known across a rotation.
     */
    private void showGotoBar() {
        mShowNavigationBar = true;
        controller.showNavigationBar();
    }

    /**
     * Stores the outline, model and controller in the statics before starting TOCActivity; they
     * stay set until onDestroy clears them.
     */
    private void showTOC() {

        tocList = controller.getDocumentModel().getDecodeService().getOutline();
        tocDocumentModel = controller.getDocumentModel();

        tocController = controller;
        Bundle tocBundle =new Bundle();
        tocBundle.putFloat("app_brightness", backLightValue);
        Intent tocIntent = new Intent(this, TOCActivity.class);
        tocIntent.putExtra("bsafilepath", filePath);
        tocIntent.putExtras(tocBundle);
        startActivity(tocIntent);
    }

    private void showBrightnessDialog() {

        showDialog(BRIGHTNESS_DIALOG);
    }

    SeekBar.OnSeekBarChangeListener brightnessSeekBarListener ;

    WindowManager.LayoutParams layoutParams;

    /**
     * Makes the dialog half the display height in portrait or half the width in landscape, with
     * height a fifth of that; e.g. portrait on an 800 pixel tall display gives 400 by 80. It also
     * refreshes layoutParams from the window.
     */
    int[] setDialogDimention(Context context) {

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        layoutParams = getWindow().getAttributes();
        int width=0, height=0;
        int[] dimention = {width,height};
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            width = (int) (display.getHeight() * 0.5);
            height = (int) (width * 0.2);
        } else {
            width = (int) (display.getWidth() * 0.5);
            height = (int) (width * 0.2);
        }
        if (Logger.isDebugLevel())
            Log.i("TestDialogWidth", "width" + width + "height" + height+"orientation"+display.getOrientation());
        dimention[0] = width;
        dimention[1] = height;
        return dimention;

    } 

    /**
     * Called by onCreateDialog the first time each id is shown; builds the dialog for that id,
     * stores it in the dialog field and returns it.
     */
    Dialog readerDialog(int id) {

        // Only the brightness dialog uses these computed dimensions.
        int[] dialogDimention = setDialogDimention(this);
        int width = dialogDimention[0];
        int height = dialogDimention[1];
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout;
        switch (id) {
        case BRIGHTNESS_DIALOG:
            dialog = new Dialog(this,R.style.Theme_AnimatedTransparentFromBottom);
            float brightnessLevel = getBrightness();

            if (Logger.isDebugLevel()) {
                Log.i("TestDialogWidth", "brightnessLevel:-" + brightnessLevel);
            }

            layout = inflater
                    .inflate(
                            R.layout.brightness,
                            (ViewGroup) findViewById(R.id.change_brightness_main_layout));

            
            dialog.setContentView(layout);
            final SeekBar dialogSeekBar = (SeekBar) layout
                    .findViewById(R.id.brightness_seekbar);
            dialogSeekBar.requestFocus();
            dialogSeekBar.setOnSeekBarChangeListener(brightnessSeekBarListener);

            // Maps the stored fraction back to slider percent, e.g. 0.65 gives 65.
            dialogSeekBar.setProgress((int) (brightnessLevel * 100));
            dialog.getWindow().setLayout(width, height);
            dialog.setCanceledOnTouchOutside(true);
            break;

        case SEARCH_DIALOG:

            dialog = new SearchDialog(this, this, controller);
            dialog.getWindow().setGravity(Gravity.TOP);
            mShowSearchBar = true;
            break;
            
        case GOTO_URL:
            Log.d(TAG,"GOTOURL:menu clicked");
            // The field is replaced just below in any case.
            if (dialog != null) {
                dialog = null;
            }
            
            dialog = new Dialog(this,
                    R.style.transparent_dialog_theme);
            layout = inflater
                    .inflate(
                            R.layout.goto_url_dialog,
                            (ViewGroup) findViewById(R.id.change_gotourl_main_layout));

            
            dialog.setContentView(layout);
            final ListView mList = (ListView) dialog
                    .findViewById(R.id.urlListView);

            // Lists the current page's links; gotoURL refreshes this list on later showings.
            gotoUrlAdapter = new GotoUrlAdapter(this, controller.getDocumentModel()
                    .getCurrentPageObject().getLinks());
            dialog.setCanceledOnTouchOutside(true);
            mList.setAdapter(gotoUrlAdapter);
            mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    if (gotoUrlAdapter != null) {

                        // Opens the link at the tapped row using the adapter's current list.
                        String url= gotoUrlAdapter.list.get(position).url;
                        goToUrl(url);
                    }

                }
            });
      
            break;
            

        }
        return dialog;
    }
    
    /**
     * Opens the URL with ACTION_VIEW; if no app can handle it, the error is logged and a short
     * toast is shown instead.
     */
    void goToUrl(String url){
        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri
                .parse((url)));

        try {
            startActivity(myIntent);
        } catch (ActivityNotFoundException activityNotFoundException) {
            if (Logger.isErrorLevel()) {
                Log.e(TAG, "unknown URI"
                        + activityNotFoundException.getMessage());
            }
            Toast.makeText(PDFReader.this, "No supported action found",
                   Toast.LENGTH_SHORT)
                    .show();
        }
        
    }

    /**
     * Holder handed from onRetainNonConfigurationInstance to the next onCreate so the controller
     * and bar flags survive a configuration change.
     */
    class MyBackup {

        ViewerActivityController controller;

        boolean showNavigationBar;
        boolean showSearchBar;

        /**
         * The parameter order is search flag before navigation flag, the reverse of the field
         * order; callers must keep that order.
         */
        MyBackup createBackup(boolean showSearchBar,
                boolean showNavigationBar, ViewerActivityController controller) {
            this.showNavigationBar = showNavigationBar;
            this.showSearchBar = showSearchBar;
            this.controller = controller;

            return this;

        }

        public ViewerActivityController getController() {
            return controller;
        }

        public void setController(ViewerActivityController controller) {
            this.controller = controller;
        }

        public boolean isShowNavigationBar() {
            return showNavigationBar;
        }

        public void setShowNavigationBar(boolean showNavigationBar) {
            this.showNavigationBar = showNavigationBar;
        }

        public boolean isShowSearchBar() {
            return showSearchBar;
        }

        public void setShowSearchBar(boolean showSearchBar) {
            this.showSearchBar = showSearchBar;
        }

    }

    private void showSearchDialog() {
        showDialog(SEARCH_DIALOG);

    }

    /**
     * No-op; the activity is not the listener the brightness dialog uses.
     */
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {

    }

    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public static ViewerActivityController getDocumentController() {
        return tocController;
    }

}
