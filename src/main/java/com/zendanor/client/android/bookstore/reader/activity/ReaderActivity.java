/*
 * Loads the book named in the launching intent on a background task, then hands it to EPUPReader
 * with saved reading and display settings, and closes itself. extractIntent fills the static
 * shelfItem and bookId, which everything after it relies on. ReadBook prepares the EPUBManager and
 * syncs bookmarks and highlights, showing each step as progress text. On success it builds the
 * reader intent from the "EpubBookSettings" preferences. On failure it turns the exception message
 * into an alert whose OK button deletes the local book folder and finishes. A missing container
 * file on a book read before triggers a delete and reload instead.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendanor.android.commons.log.Logger;
import com.zendanor.client.android.bookstore.BookstoreClient;
import com.zendanor.client.android.bookstore.ServiceClient;
import com.zendanor.client.android.bookstore.reader.EPUBManager;
import com.zendanor.client.android.bookstore.reader.R;
import com.zendanor.client.android.bsa.dao.model.ShelfItem;
import com.zendanor.epub.parser.ParserException;
import com.zendanor.epub.vo.EPub;

import java.io.File;

/**
 * Description: Reads the book passed in the intent, opens it and hands it on
 * to the EPUB reader.
 * 
 */
public class ReaderActivity extends Activity implements OnItemClickListener {

  public static String bookId;
  protected ServiceClient client;
  private EPub epub;
  private String key_string, iv_string;
  private static ShelfItem shelfItem;
  private Context context;
  private TextView mProgressText;
  private ProgressBar progressBar;
  private ReadBook readBookTask;

  @SuppressLint("NewApi")
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public void onCreate(final Bundle savedInstanceState) {
    // getActionBar exists only from API 11, so older devices keep their bar and status bar.
    if (Build.VERSION.SDK_INT >= 11) {
      getActionBar().setDisplayShowHomeEnabled(false);
      getActionBar().hide();
      hideStatusBar();
    }
    super.onCreate(savedInstanceState);

    setContentView(R.layout.reader_ui);
    client = BookstoreClient.getInstance(this);
    context = this;
    // This must run before shelfItem is read below. If neither book extra is present, the static
    // shelfItem keeps the value from an earlier launch.
    extractIntent(getIntent());

    final String titleName = shelfItem.getName();
    // "&#8217;" is the HTML entity for a right single quote. It is shown as a plain apostrophe in
    // the title.
    if (titleName != null && titleName.contains("&#8217;")) {
      setTitle(titleName.replaceAll("&#8217;", "'"));
    } else {
      setTitle(titleName);
    }
    progressBar = (ProgressBar) findViewById(R.id.reader_toc_progresss1);
    mProgressText = (TextView) findViewById(R.id.bookOpenProgress);
    // The parameter passed is ignored by doInBackground. The thread pool executor lets this task
    // run alongside other AsyncTasks instead of waiting in the serial queue.
    if (readBookTask == null) {
      readBookTask = new ReadBook();
      readBookTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

  }

  private void hideStatusBar() {
    final WindowManager.LayoutParams attrs = getWindow().getAttributes();
    // OR sets only the fullscreen bit and leaves the other window flags as they are.
    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
    getWindow().setAttributes(attrs);
  }

  private void showStatusBar() {
    final WindowManager.LayoutParams attrs = getWindow().getAttributes();
    // AND with the complement clears only the fullscreen bit.
    attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
    getWindow().setAttributes(attrs);
  }

  protected void extractIntent(final Intent intent) {

    if (Logger.isDebugLevel()) {
      Logger.debug(ReaderActivity.class,
          "extractIntent() -" + intent.getAction());
    }
    // The shelf extra carries the whole ShelfItem. The catalog extra carries only the id, so the
    // item is looked up through client, which onCreate sets before this call.
    if (intent.hasExtra("com.zendanor.aspen.android.bookstore.reader.shelf")) {
      shelfItem = (ShelfItem) intent
          .getSerializableExtra("com.zendanor.aspen.android.bookstore.reader.shelf");
      bookId = shelfItem.getId();
    } else if (intent.hasExtra("com.zendanor.aspen.android.bookstore.reader.catalog")) {
      bookId = intent.getStringExtra("com.zendanor.aspen.android.bookstore.reader.catalog");
      shelfItem = client.getShelfItem(bookId);
    } else {
      if (Logger.isDebugLevel()) {
        Logger.debug(getClass(), " BookId/Book not found ");
      }
      
    }
    
    // The iv and key strings are not used here. They are only forwarded to EPUPReader when the
    // book opens.
    if(intent.hasExtra("iv_string")){
    	iv_string=intent.getStringExtra("iv_string");
    }
    
    if(intent.hasExtra("key_string")){
    	key_string=intent.getStringExtra("key_string");
    }
    
    
  }

  @Override
  protected void onNewIntent(final Intent intent) {
    super.onNewIntent(intent);
  }

  @Override
  public boolean onKeyDown(final int keyCode, final KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (Logger.isDebugLevel()) {
        Logger.debug(getClass(), " Inside For Back Key on Reader activity ");
      }
      // Cancelling with interrupt can break the sleep in doInBackground. onCancelled then runs
      // instead of onPostExecute, so the reader is not started.
      readBookTask.cancel(true);
    }
    return super.onKeyDown(keyCode, event);
  }

  public static ShelfItem getShelfItem() {
    return shelfItem;
  }

  @Override
  protected void onPause() {
    progressBar.setVisibility(View.GONE);
    super.onPause();
  }
  @Override
  public void onItemClick(final AdapterView<?> adapter,
      final View selectedView, final int selectedPos, final long selectedId) {
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  /**
   * Background load of the book. It returns null on success or the caught exception, which
   * onPostExecute uses to choose between launching the reader and showing an alert.
   */
  public class ReadBook extends AsyncTask<String, String, Exception> {

    @SuppressLint("NewApi")
    @Override
    protected void onCancelled(final Exception result) {
      Log.i("", "Inside OnCancelled::" + result);
      super.onCancelled(result);
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      progressBar.setVisibility(View.VISIBLE);
      mProgressText.setVisibility(View.VISIBLE);
      mProgressText.setText("Opening book ...");
    }

    @Override
    protected Exception doInBackground(final String... params) {

      Exception e = null;
      // A non-EPUB item, or an epub that is already set, skips all loading and returns null.
      if (shelfItem.isEPUB()) {
        if (epub == null) {
          Logger.isDebugLevel();
          try {
            final EPUBManager ePubManager = EPUBManager.getInstance();
            ePubManager.setSearchData(null);

            publishProgress("Opening book");
            ePubManager.init(shelfItem, this);

            publishProgress("Syncing bookmarks");
            BookstoreClient.getInstance(ReaderActivity.this)
                .syncOnlineBookMarks();

            publishProgress("Syncing highlights and notes");
            BookstoreClient.getInstance(ReaderActivity.this)
                .syncOnlineHighlights();

            // Two passes of 500 ms add a one-second pause after syncing before the task returns.
            for (int count = 0; count != 2; count++) {
              Thread.sleep(500);
            }
          } catch (ParserException e1) {
            e = e1;
            e.printStackTrace();

          } catch (Exception e1) {
            e = e1;
            e.printStackTrace();
          }
        }
      }

      return e;
    }

    @Override
    protected void onProgressUpdate(final String... values) {
      // Only the first published string is shown.
      mProgressText.setText(values[0]);
      super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(final Exception result) {
      super.onPostExecute(result);
      mProgressText.setVisibility(View.INVISIBLE);
      // When there is no error but the item is not EPUB, nothing is launched and this activity
      // stays open.
      if (result == null) {
        if (shelfItem.isEPUB()) {
          Logger.debug(getClass(), "Book Type EPUB ");
          final Intent intent = new Intent(ReaderActivity.this,
              EPUPReader.class);
          intent.putExtra("com.zendanor.aspen.android.bookstore.reader.catalog",
              shelfItem);
          intent.putExtra("iv_string",iv_string);
          intent.putExtra("key_string",key_string);
          final SharedPreferences myPrefs = context.getSharedPreferences(
              "EpubBookSettings", Activity.MODE_PRIVATE);
          // Per-book settings are keyed by the book id and joined with "@". Field 0 is the chapter
          // index and field 3 the last percent. For example "5@a@b@42" gives chapter_index 5 and
          // last_percent "42".
          final String booksetting = myPrefs.getString(shelfItem.getId(),
              "nothing");
          final String readersetting = myPrefs.getString("Reader_Setting",
              "nothing");
         if (booksetting.equals("nothing")) {
            Logger.debug(getClass(), "Book Type EPUB setting is nothing");
            intent.putExtra("chapter_index", 0);

          } else {
            Logger.debug(getClass(), "Book Type EPUB setting is !nothing");

            final String data[] = booksetting.split("@");
            final int page = Integer.parseInt(data[0]);
            intent.putExtra("chapter_index", page);
            intent.putExtra("last_percent", data[3]);
          }

          // The global setting uses the form mode@size@style@brightness. For example
          // "1@28@Serif@3" gives mode 1, font size 28, style Serif and brightness 3. Without a
          // saved value the defaults are 24, Arial, mode 1 and brightness 2.
          if (readersetting.equals("nothing")) {
            intent.putExtra("fontsize", 24);
            intent.putExtra("fontstyle", "Arial");
            intent.putExtra("Reader_Mode", 1);
            intent.putExtra("Reader_Brightness", 2);
          } else {

            final String Readerdata[] = readersetting.split("@");
            final int mode = Integer.parseInt(Readerdata[0]);
            final int size = Integer.parseInt(Readerdata[1]);
            final int brightness = Integer.parseInt(Readerdata[3]);
            intent.putExtra("Reader_Mode", mode);
            intent.putExtra("fontsize", size);
            intent.putExtra("fontstyle", Readerdata[2]);
            intent.putExtra("Reader_Brightness", brightness);
          }

          startActivity(intent);
          // Finishing here removes the loading screen from the back stack, so Back from the reader
          // does not return to it.
          ReaderActivity.this.finish();
        }
      } else {
        final String str = result.getMessage();
        System.out.println("Error Message::" + str);
        // An exception with a null message shows no alert and leaves this activity open.
        if (str != null) {
          if (str.contains("Epub File Not Available")) {
            showAlert("Book not Available,Please Download Again", "Error");
          } else if (str.contains("Memory Not Available")) {
            showAlert("No space left on device", "Error");
          } else if (str.contains("Container File Not Available")) {
            // A book that has been read before gets its local copy deleted and reloaded. A
            // first-time open reports that it can't be opened.
            if (shelfItem.getReadCount() > 0) {
              loadBookAgain();
            } else {
              showAlert("Book can't open", "Error");
            }
          } else if (str.contains("OPF File Not Available")
              || str.contains("NCX File Not Available")) {
            showAlert(getString(R.string.book_currupted), "Error");
          } else {
            showAlert(str, "Error");
          }
        }
      }
    }

    /**
     * Deletes the external storage folder book/<id> and starts a new load only if the deletion
     * succeeds. Otherwise nothing further happens and no alert is shown.
     */
    public void loadBookAgain() {
      final String path = Environment.getExternalStorageDirectory().getPath()
          + File.separatorChar + "book" + File.separatorChar
          + shelfItem.getId();
      Log.i("ReaderActivity", "Path to delete::" + path);
      final File file = new File(path);
      final boolean deleted = EPUBManager.getInstance().deleteDir(file);
      if (deleted) {
        Log.i("ReaderActivity", "File deleted::" + path);
        // Replacing the field lets the Back key cancel this new task rather than the finished one.
        // execute() runs it on the default serial executor, not the thread pool used in onCreate.
        readBookTask = new ReadBook();
        readBookTask.execute();
      }
    }
  }

  /**
   * Ids starting with "not@ipc" are removed from the books table before the dialog appears. The
   * dialog can't be cancelled, so only OK closes it, and OK deletes the book folder and finishes
   * this activity.
   */
  public void showAlert(final String message, final String Tittle) {
    if (shelfItem.getId().startsWith("not@ipc")) {
      client.deleteBookFromBooksTable(shelfItem.getId());
    }
    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(Tittle);
    builder.setMessage(message)
        .setCancelable(false)
        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(final DialogInterface dialog, final int id) {
            final String path = Environment.getExternalStorageDirectory()
                .getPath()
                + File.separatorChar
                + "book"
                + File.separatorChar
                + shelfItem.getId();
            final File file = new File(path);
            final boolean deleted = EPUBManager.getInstance().deleteDir(file);
            if (deleted) {
              Log.i("ReaderActivity", "File deleted::" + path);
            }
            dialog.dismiss();
            ReaderActivity.this.finish();
          }
        });
    final AlertDialog alert = builder.create();
    alert.show();
  }
}
