/*
 * Covers the older notebook screens and the reader's dialogs, each test starting from the book
 * opened and loaded in openTheBook. For the tabbed notebook, empty shadows of TabHost, TabSpec,
 * ActivityGroup and TabActivity let the framework's own code run, and TabActivities takes
 * LocalActivityManager's place, building each tab's activity once from its intent. The other tests
 * build TOCActivity or BookmarkActivity from an intent, or show TocDialog or ReadingModeDialog,
 * and check which chapter, page or mode the reader ends with. list() is shared with
 * NotebookActivityTest.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.ListView;
import android.widget.TabHost;

import com.zendanor.client.android.bookstore.reader.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static com.zendanor.client.android.bookstore.reader.activity.EPUPReaderTest.menu;
import static com.zendanor.client.android.bookstore.reader.activity.EPUPReaderTest.page;
import static com.zendanor.client.android.bookstore.reader.activity.EPUPReaderTest.pageFinished;
import static com.zendanor.client.android.bookstore.reader.activity.EPUPReaderTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The other notebook screens, each started by its intent as the manifest declares it, and the
 * reader's table-of-contents and reading-mode dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class NotebookScreensTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    final EPUPReaderTest book = new EPUPReaderTest();
    EPUPReader reader;

    @Before
    public void openTheBook() throws Exception {
        book.tmp = tmp;
        book.putDownloadedBook();
        reader = book.open();
        pageFinished(reader);
    }

    /**
     * Waits until the list has an adapter holding exactly rows rows; 0 rows waits for a list
     * emptied by a delete.
     */
    static ListView list(Activity screen, int id, final int rows) throws Exception {
        final ListView list = screen.findViewById(id);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == rows;
            }
        });
        return list;
    }

    /**
     * Robolectric's own tab host shows no tabs and starts nothing in them, and its activity thread
     * cannot start an embedded activity: here the real tab host runs, and each tab's activity is
     * started by its intent as Robolectric starts any activity.
     */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /**
     * Extends ShadowActivity so activity shadows such as the started-activity record still work
     * for the tab activity.
     */
    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends ShadowActivity {
    }

    @Implements(TabActivity.class)
    public static class RealTabActivity extends RealActivityGroup {
    }

    /**
     * Keyed by tab id, with at most one activity for each id.
     */
    @Implements(LocalActivityManager.class)
    public static class TabActivities {
        final Map<String, Activity> started = new HashMap<String, Activity>();

        @Implementation
        @SuppressWarnings("unchecked")
        protected Window startActivity(String id, Intent intent) throws Exception {
            // Starting a tab again returns the activity built the first time, so switching back to
            // a tab keeps its state.
            if (!started.containsKey(id)) {
                // The intent must name an explicit component; its class name is loaded and built
                // through Robolectric with that intent.
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                started.put(id, Robolectric.buildActivity(type, intent).setup().get());
            }
            // LocalActivityManager returns the started activity's window, whose view the tab host
            // shows as the tab's content.
            return started.get(id).getWindow();
        }

        @Implementation
        protected Activity getActivity(String id) {
            return started.get(id);
        }
    }

    @Test
    @Config(shadows = {RealTabHost.class, RealTabSpec.class, RealActivityGroup.class, RealTabActivity.class, TabActivities.class})
    public void tabNotebookListsHighlightsNotesAndBookmarksAndATapGoesToOne() throws Exception {
        reader.webview.makeHilight();
        reader.webview.getJavaScriptInterface().addHighLightToDatabase("4,11", "red fox");
        // Read before makeNote, since making the note replaces highlight_class.
        String highlight = reader.webview.highlight_class;
        reader.webview.makeNote("red");
        reader.webview.getJavaScriptInterface().addNoteToDatabase("13,24", "A fox again", reader.webview.highlight_class);
        menu(reader, R.id.reader_mainmenu_add_bookmark);
        reader.goNextChapter(0);

        // Set before the notebook is built, so a tap in a tab reaches this reader.
        NotebookTabActivity.setEpubSelectionListener(reader);
        NotebookTabActivity notebook = Robolectric.buildActivity(NotebookTabActivity.class,
                new Intent().putExtra("bookid", "b1")).setup().get();
        TabHost tabs = notebook.getTabHost();
        // Tab 0 lists highlights, 1 notes and 2 bookmarks; each tab's activity is fetched by its
        // tag from TabActivities.
        assertEquals(3, tabs.getTabWidget().getTabCount());
        tabs.setCurrentTab(1);
        list(notebook.getLocalActivityManager().getActivity(tabs.getCurrentTabTag()), R.id.notes_list, 1);
        tabs.setCurrentTab(2);
        list(notebook.getLocalActivityManager().getActivity(tabs.getCurrentTabTag()), R.id.btitle, 1);
        tabs.setCurrentTab(0);
        Activity highlights = notebook.getLocalActivityManager().getActivity(tabs.getCurrentTabTag());
        // The highlight is on chapter 0 while the reader has moved on, so the tap must bring it
        // back and mark the highlight's tag.
        list(highlights, R.id.hlist, 1).performItemClick(null, 0, 0);
        assertEquals(0, reader.getChapterIndex());
        assertEquals(highlight, reader.webview.highlighttag);
        assertTrue(highlights.isFinishing());
    }

    @Test
    public void tocActivityOpensTheReaderAtTheChosenChapter() throws Exception {
        TOCActivity toc = Robolectric.buildActivity(TOCActivity.class).setup().get();
        list(toc, R.id.toc_list, 3).performItemClick(null, 2, 0);
        Intent read = shadowOf(toc).getNextStartedActivity();
        // Default -1, so a missing extra fails the check rather than passing as 0.
        assertEquals(2, read.getIntExtra("chapter_index", -1));
        EPUPReader again = Robolectric.buildActivity(EPUPReader.class, read).setup().get();
        assertTrue(page(again).contains("Second chapter."));
    }

    @Test
    public void bookmarkActivityHandsTheChosenBookmarkBackToTheReader() throws Exception {
        menu(reader, R.id.reader_mainmenu_add_bookmark);
        reader.goNextChapter(0);
        BookmarkActivity marks = Robolectric.buildActivity(BookmarkActivity.class,
                new Intent().putExtra("bookid", "b1").putExtra("bookname", "Fox")).setup().get();
        list(marks, android.R.id.list, 1).performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(marks).getResultCode());
        Intent chosen = shadowOf(marks).getResultIntent();
        assertEquals("c1", chosen.getStringExtra("chapter_id"));
        // The chosen bookmark intent is handed to the reader as its activity result.
        reader.onActivityResult(1, Activity.RESULT_OK, chosen);
        assertEquals(0, reader.getChapterIndex());
        assertTrue(page(reader).contains("The red fox."));
    }

    @Test
    public void tocDialogReadsTheChosenChapter() throws Exception {
        reader.showDialog(1);
        // Dialog id 1 is the table of contents, as the cast shows.
        TocDialog toc = (TocDialog) ShadowDialog.getLatestDialog();
        toc.listView.performItemClick(null, 2, 0);
        assertEquals(2, reader.getChapterIndex());
        assertTrue(page(reader).contains("Second chapter."));
        assertTrue(!toc.isShowing());
    }

    @Test
    public void readingModeDialogSwitchesTheReaderToThePagedMode() throws Exception {
        // Save with no mode tapped keeps the reader's mode
        ReadingModeDialog.selected_position = 0;
        ReadingModeDialog untouched = new ReadingModeDialog(reader);
        untouched.show();
        untouched.save.performClick();
        // Mode 1 is the reader's mode on opening.
        assertEquals(1, reader.manager.getReaderMode());

        Object before = reader.webview;
        ReadingModeDialog modes = new ReadingModeDialog(reader);
        modes.show();
        // Row 1 chooses mode 2; saving rebuilds the reader's WebView and loads the page again.
        modes.listView.performItemClick(null, 1, 0);
        modes.save.performClick();
        assertEquals(2, reader.manager.getReaderMode());
        assertNotSame(before, reader.webview);
        assertTrue(page(reader).contains("The red fox."));
    }
}
