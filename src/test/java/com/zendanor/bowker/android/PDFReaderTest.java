/*
 * Before each test, builds a 25-page PDF with PDFBox in a temporary folder and opens it in
 * PDFReader with the same extras BookInfo uses. The tests then drive menu items, dialogs and the
 * activities the reader starts through Robolectric shadows. An activity the reader or a list
 * starts is built by hand, and its result intent is handed back to the reader with newIntent, so
 * navigation follows the reader's own path. Positions are read from the static
 * PDFReader.documentModelForSearch, which holds the most recently opened book.
 */
package com.zendanor.bowker.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zendanor.aspen.android.ebookstore.R;
import com.zendanor.bowker.android.db_client.BookmarksDAO;
import com.zendanor.bowker.android.reader.common.GotoURLDialog;

import java.io.File;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The PDF reader's jobs, on a 25-page book with an outline and a link, opened as BookInfo opens it. */
@RunWith(RobolectricTestRunner.class)
public class PDFReaderTest {

    /**
     * Gives each test a fresh folder that is deleted afterwards, so every test gets its own newly
     * built book file.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File book;
    /**
     * Kept so later steps can deliver new intents to this same reader instance instead of starting
     * a new one.
     */
    private ActivityController<PDFReader> readerController;
    private PDFReader reader;

    @Before
    public void openBook() throws Exception {
        book = tmp.newFile("book.pdf");
        try (PDDocument doc = new PDDocument()) {
            // Page indexes are zero-based in the text. "apple" appears on pages 2 and 22 and
            // "pear" only on page 20. The search tests depend on these spots falling in the first
            // and later search batches.
            for (int i = 0; i < 25; i++) {
                PDPage page = new PDPage();
                doc.addPage(page);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    cs.beginText();
                    cs.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
                    cs.newLineAtOffset(72, 700);
                    // For example, page 2 reads "Text of page 2 with an apple", and page 20 reads
                    // "Text of page 20 with a pear".
                    cs.showText("Text of page " + i + (i == 2 || i == 22 ? " with an apple" : "")
                            + (i == 20 ? " with a pear" : ""));
                    cs.endText();
                }
            }
            PDActionURI uri = new PDActionURI();
            uri.setURI("http://127.0.0.1:8089/about");
            PDAnnotationLink link = new PDAnnotationLink();
            link.setAction(uri);
            // The rectangle is lower-left x and y, then width and height, so the link covers x 72
            // to 172 and y 650 to 670. It is added to page index 1 only, the page the link test
            // turns to.
            link.setRectangle(new PDRectangle(72, 650, 100, 20));
            doc.getPage(1).getAnnotations().add(link);
            PDDocumentOutline outline = new PDDocumentOutline();
            doc.getDocumentCatalog().setDocumentOutline(outline);
            PDOutlineItem chapter = new PDOutlineItem();
            chapter.setTitle("Chapter one");
            // This points at page index 4, which the table-of-contents test expects to reach.
            chapter.setDestination(doc.getPage(4));
            outline.addLast(chapter);
            PDOutlineItem missing = new PDOutlineItem();
            missing.setTitle("Not in this book");
            PDPageFitDestination far = new PDPageFitDestination();
            // Page 99 is far beyond the 25 pages, so this entry must produce the out-of-range
            // toast instead of turning the page.
            far.setPageNumber(99);
            missing.setDestination(far);
            outline.addLast(missing);
            PDOutlineItem site = new PDOutlineItem();
            site.setTitle("Publisher site");
            PDActionURI siteUri = new PDActionURI();
            siteUri.setURI("http://127.0.0.1:8089/toc");
            // This entry has a URI action and no page destination, so choosing it should start a
            // view intent for that URI.
            site.setAction(siteUri);
            outline.addLast(site);
            doc.save(book);
        }
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // as BookInfo starts the reader
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(book));
        Bundle readerBundle = new Bundle();
        // The reader receives brightness 0.5 at start. The brightness test then sets 0.6 and
        // checks that the new value is what gets handed on.
        readerBundle.putFloat("app_brightness", 0.5f);
        intent.putExtras(readerBundle);
        // Book id "42" is the key the bookmark tests later query in BookmarksDAO.
        intent.putExtra("ReaderConstants.BOOK_ID", "42");
        intent.setClass(context, PDFReader.class);
        intent.putExtra("filepathbsa", book.getPath());
        intent.putExtra("book-name", "Test book");
        // setup() takes the reader through create, start and resume, so its views and the shared
        // document model exist before any test runs.
        readerController = Robolectric.buildActivity(PDFReader.class, intent).setup();
        reader = readerController.get();
    }

    /**
     * Reads the first child of the first child of reader_body as the page's TextView, so it
     * depends on the reader keeping that view nesting.
     */
    private String shownText() {
        ViewGroup body = reader.findViewById(R.id.reader_body);
        return ((TextView) ((ViewGroup) body.getChildAt(0)).getChildAt(0)).getText().toString();
    }

    private int currentPage() {
        // viewIndex is zero-based, matching the page numbers written into the PDF text.
        return PDFReader.documentModelForSearch.getCurrentPageObject().index.viewIndex;
    }

    /**
     * Delivers the pageno extra to the running reader, as a later launch with that extra would.
     * The page model and controller stay the same.
     */
    private void goToPage(int page) {
        readerController.newIntent(new Intent().putExtra("com.zendanor.bowker.android.reader.pageno", page));
    }

    /**
     * getChildAt indexes only the child views the list has built, so callers run populateItems
     * before reading a row.
     */
    private static String row(ListView list, int position, int textId) {
        return ((TextView) list.getChildAt(position).findViewById(textId)).getText().toString();
    }

    @Test
    public void opensTheBookAtItsFirstPage() {
        // 25 pages were written, and the book opens at index 0.
        assertEquals(25, PDFReader.documentModelForSearch.getPageCount());
        assertEquals(0, currentPage());
        assertTrue(shownText(), shownText().contains("Text of page 0"));
    }

    @Test
    public void goToBarTurnsToTheNextPage() {
        shadowOf(reader).clickMenuItem(R.id.reader_mainmenu_goto);
        Dialog bar = ShadowDialog.getLatestDialog();
        bar.findViewById(R.id.icon_last_page).performClick();
        assertEquals(1, currentPage());
        assertTrue(shownText().contains("Text of page 1"));
        // After moving from index 0 to 1, the bar shows "1 of 24", the current index against the
        // last index, 25 minus 1.
        assertEquals("1 of 24", ((TextView) bar.findViewById(R.id.goto_page)).getText().toString());
    }

    @Test
    public void brightnessIsSetKeptAndHandedOn() {
        shadowOf(reader).clickMenuItem(R.id.reader_mainmenu_brightness);
        SeekBar seekBar = ShadowDialog.getLatestDialog().findViewById(R.id.brightness_seekbar);
        // setProgress alone does not call the tracking callbacks, so the test calls start and stop
        // tracking around it, as a drag would.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(seekBar);
        seekBar.setProgress(60);
        listener.onStopTrackingTouch(seekBar);
        // Progress 60 becomes window brightness 0.6. The same value is stored in the shared
        // preferences file and key shown, so it persists.
        assertEquals(0.6f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(0.6f, reader.getSharedPreferences("bowker_test_pdf_book_2.pdfbrightness", 0)
                .getFloat("bowker_test_pdf_book_2.pdfbrightness level", 0), 0.001f);
        shadowOf(reader).clickMenuItem(R.id.reader_mainmenu_toc);
        // Opening the table of contents passes the current 0.6 on as app_brightness, not the 0.5
        // the reader was started with.
        assertEquals(0.6f, shadowOf(reader).getNextStartedActivity().getFloatExtra("app_brightness", 0), 0.001f);
    }

    @Test
    public void bookmarksAreAddedListedOpenedAndDeleted() {
        goToPage(3);
        shadowOf(reader).clickMenuItem(R.id.reader_mainmenu_add_bookmark);
        shadowOf(reader).clickMenuItem(R.id.reader_mainmenu_add_bookmark); // already there: not stored twice
        shadowOf(reader).clickMenuItem(R.id.reader_mainmenu_bookmark);
        // Robolectric does not launch started activities itself, so the bookmark list is built
        // from the intent the reader started.
        Intent listIntent = shadowOf(reader).getNextStartedActivity();
        BookmarkActivity bookmarks = Robolectric.buildActivity(BookmarkActivity.class, listIntent).setup().get();
        ListView list = bookmarks.findViewById(android.R.id.list);
        shadowOf(list).populateItems();
        assertEquals(1, list.getCount());
        // One row despite two add clicks, labelled with the zero-based index the reader was on.
        assertEquals("Page 3", row(list, 0, R.id.bookmark_text));

        // Moving to page 0 first means that arriving at 3 afterwards proves the bookmark click
        // turned the page.
        goToPage(0);
        shadowOf(list).performItemClick(0);
        readerController.newIntent(shadowOf(bookmarks).getNextStartedActivity());
        assertEquals(3, currentPage());

        bookmarks.findViewById(R.id.edit_bookmarks).performClick();
        // Edit mode changes the rows, so they are built again before the row's show icon and
        // delete button are clicked.
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.iconShow).performClick();
        list.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        BookmarksDAO dao = new BookmarksDAO(bookmarks);
        dao.open();
        // The check goes to the database for book "42", so the row must be deleted from storage
        // and not only hidden in the list.
        assertEquals(0, dao.getAllBookmarksCursor("42").getCount());
        dao.close();
    }

    @Test
    public void tableOfContentsOpensTheEntrysPage() {
        shadowOf(reader).clickMenuItem(R.id.reader_mainmenu_toc);
        // Built from the intent the reader started, carrying its extras such as brightness.
        TOCActivity toc = Robolectric.buildActivity(TOCActivity.class, shadowOf(reader).getNextStartedActivity())
                .setup().get();
        ListView list = toc.findViewById(R.id.toc_list);
        shadowOf(list).populateItems();
        assertEquals("Chapter one", row(list, 0, R.id.outline_title));
        shadowOf(list).performItemClick(0);
        readerController.newIntent(shadowOf(toc).getNextStartedActivity());
        // Index 4 is the page the first outline entry points at.
        assertEquals(4, currentPage());
        shadowOf(list).performItemClick(1);
        // The second entry targets page 99, past the end, so the toast shows the out-of-range
        // string (the resource id is spelled as it stands).
        assertEquals(toc.getString(R.string.error_page_out_of_rande), ShadowToast.getTextOfLatestToast());
        shadowOf(list).performItemClick(2);
        // The third entry's URI action leads to a view intent carrying exactly that URI.
        assertEquals(Uri.parse("http://127.0.0.1:8089/toc"), shadowOf(toc).getNextStartedActivity().getData());
    }

    @Test
    public void searchFindsPagesTwentyAtATimeAndGoesToAHit() {
        // Runs AsyncTask background work inline on the calling thread. Results posted back still
        // wait on the main looper, hence the idle calls after each search step.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        reader.onSearchRequested();
        Dialog search = ShadowDialog.getLatestDialog();
        EditText text = search.findViewById(R.id.search_text);
        // The pages say lowercase "apple", so the hit on page 2 shows the search ignores case.
        text.setText("Apple");
        search.findViewById(R.id.icon_search_last_page).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = search.findViewById(R.id.listView1);
        shadowOf(list).populateItems();
        // The row reads the zero-based page, then the number of hits on it in brackets.
        assertEquals("Page 2 (1)", row(list, 0, R.id.search_result_page));
        View more = search.findViewById(R.id.search_more);
        // Visible because pages after the first search batch are still unsearched, and page 22's
        // apple lies among them.
        assertEquals(View.VISIBLE, more.getVisibility());

        more.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(list).populateItems();
        // New hits are appended after the earlier ones, so page 22 is row 1, below page 2.
        assertEquals("Page 22 (1)", row(list, 1, R.id.search_result_page));
        // With page 22 found and no pages left to search, the show-more control is hidden.
        assertEquals(View.GONE, more.getVisibility());
        shadowOf(list).performItemClick(1);
        assertEquals(22, currentPage());

        text.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing the search text removes the highlight that the hit left on page 22.
        assertEquals(0, PDFReader.documentModelForSearch.getPageObject(22).getHighlightCount());
    }

    /**
     * Pear is only on page 20, so nothing is listed until show-more searches the next range. Its
     * hit then becomes row 0.
     */
    @Test
    public void showMoreSearchesThePageAtTheRangeEnd() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        reader.onSearchRequested();
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.search_text)).setText("pear");
        search.findViewById(R.id.icon_search_last_page).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        search.findViewById(R.id.search_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = search.findViewById(R.id.listView1);
        shadowOf(list).populateItems();
        assertEquals("Page 20 (1)", row(list, 0, R.id.search_result_page));
    }

    @Test
    public void bookmarksCanBeDeletedAfterRotation() {
        // Two bookmarks at different pages, so two rows are deleted below.
        goToPage(3);
        shadowOf(reader).clickMenuItem(R.id.reader_mainmenu_add_bookmark);
        goToPage(5);
        shadowOf(reader).clickMenuItem(R.id.reader_mainmenu_add_bookmark);
        shadowOf(reader).clickMenuItem(R.id.reader_mainmenu_bookmark);
        ActivityController<BookmarkActivity> c =
                Robolectric.buildActivity(BookmarkActivity.class, shadowOf(reader).getNextStartedActivity()).setup();
        shadowOf((ListView) c.get().findViewById(android.R.id.list)).populateItems();
        c.get().findViewById(R.id.edit_bookmarks).performClick();
        // recreate builds a new activity instance, as a rotation does. The new instance must still
        // be in a state where rows can be deleted.
        c.recreate();
        // Looked up again, since the old list belongs to the activity that recreate replaced.
        ListView list = c.get().findViewById(android.R.id.list);
        // Row 0 is deleted twice because each deletion moves the remaining bookmark up into the
        // first position.
        for (int i = 0; i < 2; i++) {
            shadowOf(list).populateItems();
            list.getChildAt(0).findViewById(R.id.iconShow).performClick();
            list.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        }
        BookmarksDAO dao = new BookmarksDAO(c.get());
        dao.open();
        assertEquals(0, dao.getAllBookmarksCursor("42").getCount());
        dao.close();
    }

    @Test
    public void linksOfThePageOpenTheirUrl() {
        goToPage(1);
        // The dialog lists the links of the current page, index 1, where the only link annotation
        // was placed.
        new GotoURLDialog(reader, reader, PDFReader.documentModelForSearch).show();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.urlListView);
        shadowOf(list).populateItems();
        // The URL rows reuse the search_result_page text id for their link text.
        assertEquals("http://127.0.0.1:8089/about", row(list, 0, R.id.search_result_page));
        shadowOf(list).performItemClick(0);
        // Choosing the row must start a view intent for exactly the annotation's URI.
        assertEquals(Uri.parse("http://127.0.0.1:8089/about"), shadowOf(reader).getNextStartedActivity().getData());
    }
}
