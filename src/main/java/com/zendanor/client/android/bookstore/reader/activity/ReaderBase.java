package com.zendanor.client.android.bookstore.reader.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.zendanor.android.commons.log.Logger;
import com.zendanor.client.android.bookstore.BookstoreClient;
import com.zendanor.client.android.bookstore.ServiceClient;
import com.zendanor.client.android.bookstore.reader.EPUBManager;
import com.zendanor.client.android.bookstore.reader.R;
import com.zendanor.client.android.bsa.dao.model.ShelfItem;
import com.zendanor.epub.vo.EPub;
import com.zendanor.epub.vo.TOCItem;

import java.io.File;

/*** Base activity for the ePUB Reader Activities
 * 
 */
public abstract class ReaderBase extends Activity implements GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener {

    /**
     * The BookStore Client Instance
     */
    protected ServiceClient client;
    
    /**
     * The Book Id
     */
    private String bookId;

    /**
     * The Book Item
     */
    protected ShelfItem mBookItem;

    /**
     * Chapter item which is to be read
     */
    protected ClipData.Item chapterItem;
    protected TOCItem tocItem;

    /**
     * The Intent Value
     */
    private Intent intent;

    /**
     * Public instance for EPUBManager
     */
    public EPUBManager manager;

    /**
     * Current Chapter index
     */
    protected int chapterIndex = 0;

    /**
     * Instance variable for GestureDetector
     */
    protected GestureDetector detector;

    /**
     * Instance variable for defining the swipe gestures
     */
    protected View onTouchView;

    /**
     * Font size setting
     */
    public static int fontsize = 24;
    private int brightness;

    /**
     * Font style setting
     */
    public static String fontstyle = "Arial";

    /**
     * Instant variable to store the velocity of gesture movements
     */
    public int yv = 0;

    /**
     * Percentage of last read page
     */
    public String percentage = "";

    /**
     * Last progress of the book
     */
    public String lastprogress = "";

    /**
     * Instance to check whether Bookmarks exists or not
     */
    public boolean isbookmark = false;
    public String iv_string;
    public String key_string;

    /**
     * SWIPE MIN Distance value
     */
    private static final int SWIPE_MIN_DISTANCE = 120;

    /**
     * SWIPE MAX OFF Path value
     */
    private static final int SWIPE_MAX_OFF_PATH = 250;

    /**
     * SWIPE THRESHOLD Velocity
     */
    private static final int SWIPE_THRESHOLD_VELOCITY = 150;

    /**
     * requestWindowFeature must run before any content is set, so it comes before super.onCreate
     * and before createView builds the layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        // The action bar is styled and then hidden, so subclasses start with no visible header.
        if (getActionBar() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getActionBar().setDisplayShowHomeEnabled(false);
            getActionBar().setDisplayShowTitleEnabled(false);
            getActionBar().setDisplayShowHomeEnabled(false);
            getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.reader_header));
            getActionBar().hide();
        }
        super.onCreate(savedInstanceState);
        // client and manager must be assigned before setChapterIndex and extractIntent, which both
        // use manager.
        client = BookstoreClient.getInstance(ReaderBase.this);
        manager = EPUBManager.getInstance();
        // This pushes index 0 to the shared manager first. An index extra in the intent replaces
        // it later.
        setChapterIndex(chapterIndex);
        // Vertical is the default mode. A READER_MODE extra read in extractIntent overrides it, so
        // this call must stay before that.
        manager.setReaderMode(ReaderConstants.READER_MODE_VERTICAL);
        extractIntent(getIntent());
        // extractIntent takes the item from the catalog extra or, with only app.bookid, from the
        // shelf.
        String title = mBookItem.getName();
        // This replaces the numeric entity with a plain apostrophe. For example, "Reader&#8217;s
        // Guide" becomes "Reader's Guide".
        if (title.contains("&#8217;")) {
            this.setTitle(title.replaceAll("&#8217;", "'"));
        } else {
            this.setTitle(title);
        }
        // Subclasses build their views last, after the intent has set chapter, mode, font and
        // brightness.
        createView(savedInstanceState);
    }

    /**
     * Abstract method for Create
     * 
     * @param savedInstanceState
     */
    public abstract void createView(Bundle savedInstanceState);

    /**
     * Abstract method for OndoubleTap
     */
    public abstract void ondoubletap();

    /**
     * Abstract method for getting Bookmark Percentage
     */
    public abstract String getBookMarkPercent();

    /**
     * Abstract method for LastProgressPercentage
     */
    public abstract String lastProgressPercent();

    /**
     * Abstract method for BookPageCount
     */
    public abstract void startBookPageCount();

    /**
     * Abstract method for HandleOnClick
     * 
     * @param view
     */
    public abstract void handleOnClick(View view);

    /**
     * Abstract method for onScrolling
     * 
     * @param scrolly
     * @param yvelocity
     */
    public abstract boolean onScrolling(int scrolly, int yvelocity);

    /**
     * Abstract method for onSwiping Left
     * 
     * @param view
     */
    public abstract boolean onSwipeLeft(View view);

    /**
     * Abstract method for onSwiping Right
     * 
     * @param view
     */
    public abstract boolean onSwipeRight(View view);

    /**
     * Abstract method for onSwiping UP
     * 
     * @param view
     */
    public abstract boolean onSwipeUp(View view);

    /**
     * Abstract method for onSwiping Down
     * 
     * @param view
     */
    public abstract boolean onSwipeDown(View view);

    /**
     * Abstract method for onLongClick
     * 
     * @param e
     */
    public abstract void onLongclick(MotionEvent e);

    /**
     * Shows an alert that deletes the downloaded book folder and closes the reader
     * 
     * @param title
     * @param message
     */
    protected void showAlert(String title, String message) {

        // Ids starting with "not@ipc" are also removed from the books table before the dialog
        // appears.
        if (mBookItem.getId().startsWith("not@ipc")) {
            client.deleteBookFromBooksTable(mBookItem.getId());
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        // The dialog cannot be cancelled, so Ok is the only way out. Ok always deletes the book
        // folder and finishes the activity.
        builder.setMessage(message).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                // The folder deleted is external storage plus /book/ plus the id. For example, id
                // "drop12" gives .../book/drop12.
                String m_book_path = Environment.getExternalStorageDirectory().getPath() + File.separatorChar + "book"
                + File.separatorChar + mBookItem.getId();
                Log.i("ReaderBase", "Path to delete::" + m_book_path);
                File m_book_path_file = new File(m_book_path);
                if (manager.deleteDir(m_book_path_file)) {
                    Log.i("ReaderBase", "File deleted::" + m_book_path);
                }
                dialog.dismiss();
                finish();

            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Font size and style are static, so every reader instance shares them and they outlive a
     * single activity.
     */
    public static int getFontsize() {
        return fontsize;
    }

    public static void setFontsize(int fontsize) {
        ReaderBase.fontsize = fontsize;
    }

    public static String getFontstyle() {
        return fontstyle;
    }

    public static void setFontstyle(String fontstyle) {
        ReaderBase.fontstyle = fontstyle;
    }

    /**
     * Method for getBrightness Level
     */
    public int getBrightness() {
        return brightness;
    }

    /**
     * Method for setBrightness Level
     * 
     * @param brightness
     */
    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    /**
     * Method for SetChapterIndex
     * 
     * @param c
     */
    public void setChapterIndex(int c) {
        // The index lives in the shared manager, so getChapterIndex returns the last value set
        // here rather than the chapterIndex field.
        manager.setChapterindex(c);
    }

    /**
     * Method for getChapter Index
     */
    public int getChapterIndex() {
        return manager.getChapterindex();
    }

    /**
     * Method for onHeaderMenu
     * 
     * @param view
     */
    public void onHeaderMenu(View view) {
        int id = view.getId();
        handleOnClick(view);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Intent information about the book to be read
     * 
     * @param in The Intent
     */
    protected void extractIntent(Intent in) {

        // Extras are read in a fixed order, and later blocks override earlier ones. A chapter id
        // replaces the index from BUNDLE_CHAPTER_INDEX, and LAST_PERCENT replaces the percentage
        // read with the chapter id.
        if (Logger.isDebugLevel()) {
            Logger.debug(ReaderBase.class, "extractIntent() -" + in.getAction());
        }
        if (in.hasExtra("com.zendanor.aspen.android.bookstore.reader.catalog")) {
            mBookItem = (ShelfItem) in.getSerializableExtra("com.zendanor.aspen.android.bookstore.reader.catalog");
            // An id starting with "drop" sets the manager's Dropbox flag. Any other id clears it.
            if (mBookItem.getId().startsWith("drop")) {
                manager.setIsDropbox(true);
            } else {
                manager.setIsDropbox(false);
            }
        } else if (in.hasExtra("app.bookid")) {
            bookId = in.getStringExtra("app.bookid");
            mBookItem = client.getShelfItem(bookId);
        } else {
            if (Logger.isDebugLevel()) {
                Logger.debug(getClass(), " BookId/Book not found ");
            }
        }
        if (in.hasExtra(ReaderConstants.BUNDLE_CHAPTER_INDEX)) {
            Logger.debug(getClass(), "Reader activity extract intent BUNDLE_CHAPTER_INDEX");
            chapterIndex = in.getIntExtra(ReaderConstants.BUNDLE_CHAPTER_INDEX, 0);
            // Opening by index clears isbookmark. The chapter-id and last-percent blocks below set
            // it again.
            isbookmark = false;
            setChapterIndex(chapterIndex);
            // A NullPointerException here is ignored. The index has already been set, and tocItem
            // keeps its previous value.
            try {
                tocItem = manager.getTocChapter(chapterIndex);
                manager.setTocItem(tocItem);
            } catch (NullPointerException e) {
            }
        }
        if (in.hasExtra(ReaderConstants.BUNDLE_CHAPTER_ID)) {
            Logger.debug(getClass(), "Reader activity extract intent BUNDLE_CHAPTER_ID");
            String idref = in.getStringExtra(ReaderConstants.BUNDLE_CHAPTER_ID);
            percentage = in.getStringExtra("percentage");
            isbookmark = true;
            try {
                EPub book = manager.getEPub();
                tocItem = manager.getTocItemFromOpfId(idref);
                // The index is the TOC page number of the item resolved from the OPF id. If that
                // item is null, the rest is skipped and any index from BUNDLE_CHAPTER_INDEX stays.
                chapterIndex = book.getTableOfContents().getPageNumber(tocItem.getId());
                setChapterIndex(chapterIndex);
                manager.setTocItem(tocItem);
                Logger.debug(ReaderBase.class, " TOC ITEM URL :- " + manager.getFileSystemURL(tocItem));
            } catch (NullPointerException e) {
            }
        }
        if (in.hasExtra(ReaderConstants.READER_MODE)) {
            // One value sets both reader mode and navigation.
            int readingMode = in.getIntExtra(ReaderConstants.READER_MODE, ReaderConstants.READER_MODE_VERTICAL);
            manager.setReaderMode(readingMode);
            manager.setReaderNavigation(readingMode);
        }
        if (in.hasExtra(ReaderConstants.BOOK_FONT_SIZE)) {
            // Each read is guarded by hasExtra, so defaults such as 22 and 2 apply only when the
            // extra has the wrong type.
            // This writes a static field, so it changes the font for every reader.
            fontsize = in.getIntExtra(ReaderConstants.BOOK_FONT_SIZE, 22);
        }
        if (in.hasExtra(ReaderConstants.BOOK_FONT_STYLE)) {
            fontstyle = in.getStringExtra(ReaderConstants.BOOK_FONT_STYLE);
        }
        if (in.hasExtra(ReaderConstants.READER_BRIGHTNESS)) {
            brightness = in.getIntExtra(ReaderConstants.READER_BRIGHTNESS, 2);
        }
        if (in.hasExtra(ReaderConstants.LAST_PERCENT)) {
            percentage = in.getStringExtra(ReaderConstants.LAST_PERCENT);
            isbookmark = true;
        }
        if (in.hasExtra("iv_string")) {
            iv_string = in.getStringExtra("iv_string");
            manager.setIvString(iv_string);
        }
        if (in.hasExtra("key_string")) {
            key_string = in.getStringExtra("key_string");
            manager.setKeyString(key_string);
        }
        if (Logger.isDebugLevel()) {
            Logger.debug(getClass(), "Opening Book Name " + mBookItem.getName());
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The vertical speed is stored as an absolute value capped at 10000. For example, -12500
        // becomes 10000.
        yv = (int) Math.abs(velocityY);
        float maxY = 10000;
        if (yv > maxY) {
            yv = (int) maxY;
        }
        // Tests run in the order left, right, up, down, so a diagonal fling that passes a
        // horizontal test counts as horizontal. Each test needs more than 120 px of travel and
        // more than 150 px/s on that axis.
        try {
            // right to left swipe
            if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                Logger.isInfoLevel();
                return onSwipeLeft(onTouchView);
            } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                // left to right swipe
                Logger.isInfoLevel();
                return onSwipeRight(onTouchView);
            } else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
                // bottom to top swipe
                Logger.isInfoLevel();
                return onSwipeUp(onTouchView);
            } else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
                // top to bottom swipe
                Logger.isInfoLevel();
                return onSwipeDown(onTouchView);
            } else {
                // Flings below the thresholds still page by vertical direction alone. A purely
                // horizontal short fling reaches return true without paging.
                int y_down = (int) (e1.getY() - e2.getY());
                int y_up = (int) (e2.getY() - e1.getY());
                if (y_down > 0) {
                    Logger.isInfoLevel();
                    return onSwipeUp(onTouchView);
                } else if (y_up > 0) {
                    Logger.isInfoLevel();
                    return onSwipeDown(onTouchView);
                }
            }
        } catch (Exception e) {
        }
        // Exceptions, including a null start event, are swallowed and the fling is reported as
        // consumed.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        // Vertical drags over 10 px refresh the options menu and leave the scroll unconsumed.
        // Smaller drags return true.
        int y_down = (int) (e1.getY() - e2.getY());
        int y_up = (int) (e2.getY() - e1.getY());
        boolean result = false;
        if (y_down > 10) {
            Logger.isInfoLevel();
            ActivityCompat.invalidateOptionsMenu(ReaderBase.this);
        } else if (y_up > 10) {
            Logger.isInfoLevel();
            ActivityCompat.invalidateOptionsMenu(ReaderBase.this);
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // A double tap is always consumed after the subclass handles it.
        ondoubletap();
        return true;
    }

}
