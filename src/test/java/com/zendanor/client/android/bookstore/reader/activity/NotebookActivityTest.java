/*
 * Tests the notebook screen the reader starts from its Contents menu item. notebook(tab) takes the
 * intent the reader started, builds NotebookActivity from it and picks a tab: 0 lists chapters, 1
 * highlights, 2 notes and 3 bookmarks. highlight() and note() make items as the reader does: they
 * set the colour index, make the selection markup, report range and text through the bridge, and
 * read the stored item back by the current highlight_class. Filtering, searching and deleting
 * finish on their own time, so list checks go through list, showsOnly and gone, which all wait.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SearchView;

import com.zendanor.client.android.bookstore.BookstoreClient;
import com.zendanor.client.android.bookstore.reader.R;
import com.zendanor.client.android.bookstore.reader.commons.view.web.JavaScriptInterface;
import com.zendanor.client.android.bsa.dao.model.EpubSelectionItem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import java.util.concurrent.Callable;

import static com.zendanor.client.android.bookstore.reader.activity.EPUPReaderTest.menu;
import static com.zendanor.client.android.bookstore.reader.activity.EPUPReaderTest.page;
import static com.zendanor.client.android.bookstore.reader.activity.EPUPReaderTest.pageFinished;
import static com.zendanor.client.android.bookstore.reader.activity.EPUPReaderTest.waitFor;
import static com.zendanor.client.android.bookstore.reader.activity.NotebookScreensTest.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reader's notebook (menu "Contents"): its four tabs over the book EPUPReaderTest puts on the
 * shelf. Highlights and notes are made as the reader makes them, the page script's report included.
 */
@RunWith(RobolectricTestRunner.class)
public class NotebookActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    final EPUPReaderTest book = new EPUPReaderTest();
    EPUPReader reader;

    /**
     * Only the book is put here; opening is left to each test, so one can use the reader before
     * its page has finished loading.
     */
    @Before
    public void putTheBook() throws Exception {
        book.tmp = tmp;
        book.putDownloadedBook();
    }

    void open() throws Exception {
        reader = book.open();
        pageFinished(reader);
    }

    /**
     * The reader is expected to have opened the book already; the notebook is built from the very
     * intent its Contents item started.
     */
    NotebookActivity notebook(int tab) {
        menu(reader, R.id.reader_mainmenu_toc);
        Intent started = shadowOf(reader).getNextStartedActivity();
        NotebookActivity notebook = Robolectric.buildActivity(NotebookActivity.class, started).setup().get();
        // Tabs are the action bar's navigation items.
        notebook.getActionBar().setSelectedNavigationItem(tab);
        return notebook;
    }

    /** The delete runs on EpubSelectionThread: waits until the item has left the database. */
    void gone(final EpubSelectionItem deleted) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return reader.manager.getEpubSelectionItem(deleted.getSelectionId()) == null;
            }
        });
    }

    /** Filters and searches refresh the list on their own time: waits until it holds just that item. */
    static void showsOnly(final ListView list, final EpubSelectionItem only) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Compares by selection id, so the list's item objects need not be the ones the
                // test holds.
                return list.getAdapter().getCount() == 1 && only.getSelectionId().equals(item(list, 0).getSelectionId());
            }
        });
    }

    static EpubSelectionItem item(ListView list, int row) {
        return (EpubSelectionItem) list.getAdapter().getItem(row);
    }

    /** Edit, tick the first row, delete. */
    static void deleteFirst(ListView list, TabHeaderFooterView footer, int tick) {
        footer.mEditbutton.performClick();
        ((CheckBox) list.getAdapter().getView(0, null, list).findViewById(tick)).performClick();
        footer.mDeleteButton.performClick();
    }

    static void search(NotebookActivity notebook, String text) {
        // The notebook inflates its options into a fresh menu; the query is set on the search
        // item's SearchView without submitting it.
        RoboMenu menu = new RoboMenu(notebook);
        notebook.onCreateOptionsMenu(menu);
        ((SearchView) menu.findItem(R.id.notebook_search).getActionView()).setQuery(text, false);
    }

    /**
     * colour is the reader's colour index: 5 is the one the highlights tab's red filter shows, as
     * the test below relies on.
     */
    EpubSelectionItem highlight(int colour, String range, String text) {
        reader.webview.selected_highlight_color = colour;
        reader.webview.makeHilight();
        reader.webview.getJavaScriptInterface().addHighLightToDatabase(range, text);
        return reader.manager.getEpubSelectionItem(HighlightAndNotesUIHelper.getHighlightNoteId(reader.webview.highlight_class));
    }

    /**
     * As for highlights; index 3 is the one the notes tab's green filter shows.
     */
    EpubSelectionItem note(int colour, String range, String text, String note) {
        reader.webview.selected_highlight_color = colour;
        reader.webview.makeNote(note);
        reader.webview.getJavaScriptInterface().addNoteToDatabase(range, text, reader.webview.highlight_class);
        return reader.manager.getEpubSelectionItem(HighlightAndNotesUIHelper.getHighlightNoteId(reader.webview.highlight_class));
    }

    @Test
    public void contentsTabListsTheChaptersAndATapReadsTheChosenOne() throws Exception {
        open();
        NotebookActivity notebook = notebook(0);
        ListView toc = list(notebook, R.id.toc_list, 3);
        // Row 2 is the second chapter; the tap reads it in the reader and closes the notebook.
        toc.performItemClick(null, 2, 0);
        assertEquals(2, reader.getChapterIndex());
        assertTrue(page(reader).contains("Second chapter."));
        assertTrue(notebook.isFinishing());
    }

    @Test
    public void highlightsTabFiltersSearchesDeletesFromThePageAndGoesToOne() throws Exception {
        open();
        EpubSelectionItem red = highlight(5, "4,11", "red fox");
        EpubSelectionItem again = highlight(2, "13,24", "A fox again");
        NotebookActivity notebook = notebook(1);
        ListView list = list(notebook, R.id.hlist, 2);
        TabHeaderFooterView footer = HighlightsFragment.getHeaderFooterView();

        // The red filter leaves only the highlight made with index 5.
        footer.mColorButtonRed.performClick();
        showsOnly(list, red);

        // typed with a capital letter, the query still matches
        search(notebook, "Again");
        showsOnly(list, again);

        // The search leaves one row, so the first row is "again".
        deleteFirst(list, footer, R.id.H_delete);
        gone(again);
        showsOnly(list, red);
        // The deleted highlight is also taken off the page, through a javascript: URL load.
        assertEquals("javascript:Hilite.removeHighlight('" + again.getPageTag() + "');", shadowOf(reader.webview).getLastLoadedUrl());

        // The reader moves on first, so the tap must bring it back to chapter 0 and mark the
        // tapped highlight's tag.
        reader.goNextChapter(0);
        list.performItemClick(null, 0, 0);
        assertEquals(0, reader.getChapterIndex());
        assertEquals(red.getPageTag(), reader.webview.highlighttag);
        assertTrue(page(reader).contains("The red fox."));
        assertTrue(notebook.isFinishing());
    }

    @Test
    public void aTickOnARecycledRowSelectsTheHighlightItNowShows() throws Exception {
        open();
        highlight(5, "4,11", "red fox");
        highlight(2, "13,24", "A fox again");
        NotebookActivity notebook = notebook(1);
        ListView list = list(notebook, R.id.hlist, 2);
        HighlightsFragment.getHeaderFooterView().mEditbutton.performClick();
        // Row 0 is ticked, and its view is then handed back as the recycled view for row 1; the
        // tick there must select row 1's item, not the one the view first showed.
        View row = list.getAdapter().getView(0, null, list);
        ((CheckBox) row.findViewById(R.id.H_delete)).performClick();
        // the list hands the first row's view back for the second
        ((CheckBox) list.getAdapter().getView(1, row, list).findViewById(R.id.H_delete)).performClick();
        assertTrue(item(list, 1).getSelected());
    }

    @Test
    public void notesTabFiltersSearchesDeletesFromThePageAndGoesToOne() throws Exception {
        open();
        EpubSelectionItem fox = note(3, "4,11", "red fox", "foxes are red");
        EpubSelectionItem again = note(4, "13,24", "A fox again", "twice");
        NotebookActivity notebook = notebook(2);
        ListView list = list(notebook, R.id.notes_list, 2);
        TabHeaderFooterView footer = NotesFragment.getHeaderFooterView();

        // The green filter leaves only the note made with index 3.
        footer.mColorButtonGreen.performClick();
        showsOnly(list, fox);

        // Lower-case query, against the note text "A fox again".
        search(notebook, "again");
        showsOnly(list, again);

        deleteFirst(list, footer, R.id.N_delete);
        gone(again);
        showsOnly(list, fox);
        // Notes come off the page with removeNote rather than removeHighlight.
        assertEquals("javascript:Hilite.removeNote('" + again.getPageTag() + "');", shadowOf(reader.webview).getLastLoadedUrl());

        reader.goNextChapter(0);
        list.performItemClick(null, 0, 0);
        assertEquals(0, reader.getChapterIndex());
        assertEquals(fox.getPageTag(), reader.webview.highlighttag);
        assertTrue(notebook.isFinishing());
    }

    @Test
    public void aBookmarkIsDeletedBeforeThePageHasFinishedLoading() throws Exception {
        // No pageFinished here: the bookmark is added and deleted while the first page is still
        // loading.
        reader = book.open();
        menu(reader, R.id.reader_mainmenu_add_bookmark);
        NotebookActivity notebook = notebook(3);
        ListView list = list(notebook, R.id.btitle, 1);
        EpubSelectionItem mark = item(list, 0);
        deleteFirst(list, BookmarksFragment.getHeaderFooterView(), R.id.B_delete);
        gone(mark);
    }

    @Test
    public void bookmarksTabGoesToABookmarkAndDeletingOneClearsTheReadersIcon() throws Exception {
        // paged mode: there the page script reports the page's size, which Robolectric's view lacks
        book.ctx.getSharedPreferences("EpubBookSettings", 0).edit().putString("Reader_Setting", "2@24@Arial@2").commit();
        reader = book.open();
        JavaScriptInterface script = reader.webview.getJavaScriptInterface();
        // The page script's size report is played with fixed values and followed by a 300 ms pause
        // before the menu is used.
        script.getBookmarkMarkCollection("1440", "480");
        Thread.sleep(300);
        // The add-bookmark item is kept so its icon can be checked after the reader prepares the
        // menu.
        RoboMenu options = new RoboMenu(reader);
        reader.onCreateOptionsMenu(options);
        MenuItem mark = options.findItem(R.id.reader_mainmenu_add_bookmark);
        reader.onMenuItemSelected(0, mark);
        // Moving on means the bookmark tap must bring the reader back to chapter 0.
        reader.goNextChapter(0);

        NotebookActivity notebook = notebook(3);
        ListView list = list(notebook, R.id.btitle, 1);
        // "c1" is the first chapter's id, where the bookmark was added.
        assertEquals("c1", item(list, 0).getOpfId());
        list.performItemClick(null, 0, 0);
        assertEquals(0, reader.getChapterIndex());
        assertTrue(page(reader).contains("The red fox."));
        assertTrue(notebook.isFinishing());
        // After the new load, a second size report lets the reader see that the page shown is
        // bookmarked, so its icon is the highlighted one.
        pageFinished(reader);
        script.getBookmarkMarkCollection("1440", "480");
        Thread.sleep(300);
        reader.onPrepareOptionsMenu(options);
        assertEquals(R.drawable.menu_bookmark_icon_heighlight, shadowOf(mark.getIcon()).getCreatedFromResId());

        notebook = notebook(3);
        deleteFirst(list(notebook, R.id.btitle, 1), BookmarksFragment.getHeaderFooterView(), R.id.B_delete);
        // Waits until the bookmarks list is empty; the database then holds no bookmark for book
        // "b1", chapter "c1", and the icon goes back to the plain one.
        list(notebook, R.id.btitle, 0);
        assertEquals(0, BookstoreClient.getInstance(reader).getAllBookMarksForEpub("b1", "c1").size());
        reader.onPrepareOptionsMenu(options);
        assertEquals(R.drawable.menu_bookmark_icon, shadowOf(mark.getIcon()).getCreatedFromResId());
    }
}
