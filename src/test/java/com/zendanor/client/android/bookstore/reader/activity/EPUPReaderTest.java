/*
 * Covers the EPUB reader from opening a book through its chapters, dialogs, bookmarks, highlights
 * and page counting. putDownloadedBook clears the EPUBManager singleton, creates the master key
 * and a fresh user id, then putBook zips a two-chapter book, records it on the shelf and runs
 * ExtractEpub on it. Helpers fire the WebView client callbacks and JavaScript interface methods as
 * the page would, and waitFor polls for the results, idling the main looper between tries.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.zendanor.aspen.android.ebookstore.TestServers;
import com.zendanor.client.android.bookstore.BookstoreClient;
import com.zendanor.client.android.bookstore.ServiceClient;
import com.zendanor.client.android.bookstore.reader.EPUBManager;
import com.zendanor.client.android.bookstore.reader.R;
import com.zendanor.client.android.bookstore.reader.adapter.SearchData;
import com.zendanor.client.android.bookstore.reader.commons.view.web.JavaScriptInterface;
import com.zendanor.client.android.bsa.dao.model.EpubSelectionItem;
import com.zendanor.client.android.bsa.dao.StorageFactory;
import com.zendanor.client.android.bsa.dao.model.ShelfItem;
import com.zendanor.client.imageshelf.MainActivity;
import com.zendanor.epub.parser.ExtractEpub;
import com.zendanor.ioffline.sdk.eservice.webservices.GoogleVersionPreferences;
import com.zendanor.ioffline.security.SecurityProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The EPUB reader's jobs, on a book put where the download puts it: unpacked and encrypted by
 * ExtractEpub into the book's folder, its key kept by the app. Robolectric's WebView runs no
 * script, so where the page would call back, the test calls as the page would.
 */
@RunWith(RobolectricTestRunner.class)
public class EPUPReaderTest {

    /**
     * Package document listing two XHTML chapters, c1 then c2 in spine order, with the NCX as the
     * table of contents.
     */
    static final String OPF = "<package version=\"2.0\"><metadata><dc:title>Fox</dc:title></metadata><manifest>"
            + "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
            + "<item id=\"c1\" href=\"ch1.xhtml\" media-type=\"application/xhtml+xml\"/>"
            + "<item id=\"c2\" href=\"ch2.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
            + "<spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>";
    /**
     * Three entries: One for ch1, One.1 nested under it at anchor s1 in the same file, and Two for
     * ch2. Several tests depend on One.1 sharing ch1's file.
     */
    static final String NCX = "<ncx><navMap>"
            + "<navPoint id=\"p1\" playOrder=\"1\"><navLabel><text>One</text></navLabel><content src=\"ch1.xhtml\"/>"
            + "<navPoint id=\"p2\" playOrder=\"2\"><navLabel><text>One.1</text></navLabel><content src=\"ch1.xhtml#s1\"/>"
            + "</navPoint></navPoint><navPoint id=\"p3\" playOrder=\"3\"><navLabel><text>Two</text></navLabel>"
            + "<content src=\"ch2.xhtml\"/></navPoint></navMap></ncx>";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    Context ctx;
    ShelfItem book;
    /**
     * Holds the last reader built by open(), so tests can pause, stop or destroy it.
     */
    ActivityController<EPUPReader> controller;

    @Before
    public void putDownloadedBook() throws Exception {
        TestServers.startBookstore();
        // The manager is a static singleton; clearing it keeps one test's book data out of the
        // next test.
        Field manager = EPUBManager.class.getDeclaredField("epubManager");
        manager.setAccessible(true);
        manager.set(null, null);
        ctx = RuntimeEnvironment.getApplication();
        // The key has to exist before ExtractEpub encrypts the book and before the reader decrypts
        // it.
        SecurityProvider.getSecurityModule(ctx, SecurityProvider.MASTER_KEY).createMasterKey();
        // a user of its own, as the server stand-in keeps its selections from test to test
        GoogleVersionPreferences.getGoogleAppVersion(ctx).setuId("reader" + System.nanoTime());
        book = putBook("b1", NCX);
    }

    /** A shelf book downloaded as the download leaves it, with the given table of contents. */
    ShelfItem putBook(String id, String ncx) throws Exception {
        ShelfItem book = new ShelfItem();
        book.setId(id);
        book.setName("Fox");
        book.setShortTitle("Fox");
        book.setFormat(ShelfItem.TYPE_EPUB);
        StorageFactory.getInstance(ctx).getStorage().addBookshelfBook(book);
        File epub = tmp.newFile(id + ".epub");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(epub))) {
            // Entry names alternate with their contents; the loop writes them in pairs, so the
            // array must have an even length.
            String[] entries = {"META-INF/container.xml", "<container><rootfiles><rootfile full-path=\"OEBPS/content.opf\""
                    + " media-type=\"application/oebps-package+xml\"/></rootfiles></container>",
                    "OEBPS/content.opf", OPF, "OEBPS/toc.ncx", ncx,
                    "OEBPS/ch1.xhtml", "<html><body><p>The red fox.</p><p id=\"s1\">A fox again.</p></body></html>",
                    "OEBPS/ch2.xhtml", "<html><body><p>Second chapter.</p></body></html>"};
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(entries[i + 1].getBytes("UTF-8"));
            }
        }
        // Unpacks and encrypts into the book's extracted folder, the same path ReaderActivity
        // later opens.
        new ExtractEpub(Utility.getExtractedBookPath(book, ctx), epub.getPath(), ctx, id).read(epub.getPath());
        return book;
    }

    /** Read on the bookshelf: ReaderActivity opens the book and starts the reader it names. */
    EPUPReader open() throws Exception {
        Intent read = new Intent(ctx, ReaderActivity.class)
                .putExtra("com.zendanor.aspen.android.bookstore.reader.shelf", book);
        final ReaderActivity opening = Robolectric.buildActivity(ReaderActivity.class, read).setup().get();
        // The reader is not started at once, so waitFor polls for it; the recorded intent is then
        // used to build EPUPReader, because Robolectric does not launch started activities.
        Intent next = waitFor(() -> shadowOf(opening).getNextStartedActivity());
        controller = Robolectric.buildActivity(EPUPReader.class, next).setup();
        return controller.get();
    }

    /** What the WebView reports when the chapter has loaded. */
    static void pageFinished(EPUPReader reader) throws Exception {
        // Passes the same base URL the chapter was loaded with, then advances the main looper one
        // second so posts delayed after loading also run.
        reader.webview.webViewClient.onPageFinished(reader.webview,
                shadowOf(reader.webview).getLastLoadDataWithBaseURL().baseUrl);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the chapter's bookmarks are then gathered on a thread of their own
        ((Thread) field(reader.mEpubBookmarkUtil, "mEpubBookmarkLoadThread")).join();
    }

    static void menu(EPUPReader reader, int id) {
        // The item goes to the reader's handler with feature id 0 and no real menu behind it.
        reader.onMenuItemSelected(0, new RoboMenuItem(id));
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    /**
     * Up to 200 tries, 50 ms apart, idling the main looper before each look. A value counts when
     * it is non-null and not Boolean.FALSE, so the callable may return a result or a condition:
     * false keeps waiting, true is returned as true.
     */
    static <T> T waitFor(Callable<T> value) throws Exception {
        for (int wait = 0; wait < 200; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.call();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /**
     * The HTML last handed to loadDataWithBaseURL, which is the decrypted chapter text.
     */
    static String page(WebView view) {
        return shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    static String page(EPUPReader reader) {
        return page(reader.webview);
    }

    @Test
    public void opensTheBookAtItsFirstChapterDecrypted() throws Exception {
        EPUPReader reader = open();
        assertTrue(page(reader), page(reader).contains("The red fox."));
        // The base URL ends at OEBPS/, the folder of the package document, so relative links in
        // the chapter resolve against it.
        assertTrue(shadowOf(reader.webview).getLastLoadDataWithBaseURL().baseUrl.endsWith("OEBPS/"));
        assertEquals("c1", reader.manager.getOpfId());
    }

    @Test
    public void aBookWithoutItsFolderEndsInTheErrorAlert() throws Exception {
        BookstoreClient.getInstance(ctx);
        // Removes the folder putBook made; opening must then end in the corrupted-book alert
        // instead of starting the reader.
        assertTrue(EPUBManager.getInstance().deleteDir(new File(Utility.getExtractedBookPath(book, ctx))));
        Intent read = new Intent(ctx, ReaderActivity.class)
                .putExtra("com.zendanor.aspen.android.bookstore.reader.shelf", book);
        Robolectric.buildActivity(ReaderActivity.class, read).setup();
        AlertDialog alert = waitFor(() -> ShadowAlertDialog.getLatestAlertDialog());
        assertNotNull(alert);
        assertEquals(ctx.getString(R.string.book_currupted),
                shadowOf(alert).getMessage().toString());
    }

    @Test
    public void swipesAtTheChapterEdgesGoToTheNextAndPreviousChapterAndStopAtTheEnds() throws Exception {
        EPUPReader reader = open();
        // There is nothing before the first chapter, so a swipe down only shows the
        // no-more-chapter toast.
        reader.onSwipeDown(reader.webview);
        assertEquals(ctx.getString(R.string.no_more_chapter), ShadowToast.getTextOfLatestToast());

        // A swipe up shows the next-chapter button instead of moving straight away; clicking it
        // moves on.
        reader.onSwipeUp(reader.webview);
        assertEquals(View.VISIBLE, reader.before_swipe_up_bottom.getVisibility());
        reader.before_swipe_up_bottom.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // One.1 is an anchor in the first chapter's file, so "next" skips it
        assertEquals(2, reader.getChapterIndex());
        assertTrue(page(reader).contains("Second chapter."));
        ShadowToast.reset();
        reader.onSwipeUp(reader.webview);
        assertEquals(ctx.getString(R.string.no_more_chapter), ShadowToast.getTextOfLatestToast());

        // Going back lands on index 1, One.1, whose file is ch1, so the first chapter's text shows
        // again.
        reader.onSwipeDown(reader.webview);
        reader.before_swipe_up_top.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, reader.getChapterIndex());
        assertTrue(page(reader).contains("The red fox."));
    }

    @Test
    public void aTapOnAPictureOpensTheBooksImageShelf() throws Exception {
        EPUPReader reader = open();
        // Even with an empty URL the client injects the image-tap script as a javascript: URL, and
        // the listener variable must be defined before it is bound to clicks.
        reader.webview.webViewClient.onPageFinished(reader.webview, "");
        String script = shadowOf(reader.webview).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:function addImageListener()"));
        assertTrue(script.indexOf("var addTouchevent") < script.indexOf("addEventListener('click', addTouchevent"));
        List<String> run = new ArrayList<String>();
        // The call to addImageListener() is posted, so three main-looper tasks are run and the
        // last evaluated script is recorded after each.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            run.add(shadowOf(reader.webview).getLastEvaluatedJavascript());
        }
        assertTrue(run.toString(), run.contains("addImageListener()"));

        // Called as the page would call it on a picture tap; the image shelf must start with this
        // book's id and the manager's cache directory as the image path.
        reader.webview.getJavaScriptInterface().showImages("file:///book/OEBPS/fox.png");
        Intent shelf = shadowOf(reader).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), shelf.getComponent().getClassName());
        assertEquals("b1", shelf.getStringExtra("bookId"));
        assertEquals(reader.manager.getCacheDirectory(), shelf.getStringExtra("image_default_path"));
    }

    @Test
    public void goToMovesAlongTheChaptersWithTheVerticalBar() throws Exception {
        EPUPReader reader = open();
        menu(reader, R.id.reader_mainmenu_goto);
        GoToDialog go = (GoToDialog) ShadowDialog.getLatestDialog();
        // The vertical bar spans the three table-of-contents entries, 0 to 2. Page-down steps to
        // 1, and releasing the thumb at 2 opens chapter Two, after which page-down is disabled.
        assertEquals(2, go.seekBar.getMax());
        go.findViewById(R.id.epub_page_down).performClick();
        assertEquals(1, go.seekBar.getProgress());
        go.seekBar.setProgressAndThumb(2);
        go.onStopTrackingTouch(go.seekBar);
        assertEquals(2, reader.getChapterIndex());
        assertTrue(page(reader).contains("Second chapter."));
        assertFalse(go.findViewById(R.id.epub_page_down).isEnabled());
    }

    @Test
    public void bookmarkMenuTogglesTheCurrentPageBookmarkAndItsIcon() throws Exception {
        EPUPReader reader = open();
        // The chapter's bookmarks must finish loading before the toggle reads them.
        pageFinished(reader);
        ServiceClient client = BookstoreClient.getInstance(ctx);
        RoboMenu options = new RoboMenu(reader);
        reader.onCreateOptionsMenu(options);
        MenuItem mark = options.findItem(R.id.reader_mainmenu_add_bookmark);

        // The first selection stores one bookmark of selection type 3 for c1 and the prepared menu
        // shows the highlighted icon; the second removes it and brings back the plain icon.
        reader.onMenuItemSelected(0, mark);
        List<EpubSelectionItem> marks = client.getAllBookMarksForEpub("b1", "c1");
        assertEquals(1, marks.size());
        assertEquals(3, marks.get(0).getSelectionType().intValue());
        reader.onPrepareOptionsMenu(options);
        assertEquals(R.drawable.menu_bookmark_icon_heighlight, shadowOf(mark.getIcon()).getCreatedFromResId());

        reader.onMenuItemSelected(0, mark);
        assertEquals(0, client.getAllBookMarksForEpub("b1", "c1").size());
        reader.onPrepareOptionsMenu(options);
        assertEquals(R.drawable.menu_bookmark_icon, shadowOf(mark.getIcon()).getCreatedFromResId());
    }

    @Test
    public void searchFindsTheWordPerChapterAndOpensTheChapterAtIt() throws Exception {
        EPUPReader reader = open();
        menu(reader, R.id.reader_mainmenu_search);
        SearchDialog search = (SearchDialog) ShadowDialog.getLatestDialog();
        // An empty term is refused with a toast before any chapter is searched.
        search.search_button.performClick();
        assertEquals(ctx.getString(R.string.valid_search_term), ShadowToast.getTextOfLatestToast());

        ListView list = searchBothChapters(search, "fox", "search('fox')");
        // Only chapters with hits are listed, so there is a single row: One, with its two matches.
        assertEquals(1, list.getAdapter().getCount());
        SearchData row = (SearchData) list.getAdapter().getItem(0);
        assertEquals("One", row.getChapterName());
        assertEquals(2, row.getCount());

        // The reader moves to another chapter first, so the click on the result has to bring it
        // back to One at index 0.
        reader.onSwipeUp(reader.webview);
        reader.before_swipe_up_bottom.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        list.performItemClick(null, 0, 0);
        assertEquals(0, reader.getChapterIndex());
        assertTrue(page(reader).contains("The red fox."));
        pageFinished(reader);
        // Once that chapter loads, the reader runs search1 with the term to mark it in the page.
        assertEquals("search1('fox')", shadowOf(reader.webview).getLastEvaluatedJavascript());
        assertEquals(View.VISIBLE, reader.webview.getVisibility());
    }

    @Test
    public void aSearchTermEndingInABackslashIsEscapedOnceInEachScript() throws Exception {
        EPUPReader reader = open();
        menu(reader, R.id.reader_mainmenu_search);
        SearchDialog search = (SearchDialog) ShadowDialog.getLatestDialog();
        // The Java literal "fox\\" is the term fox followed by one backslash. Each script must
        // carry it as fox with two backslashes inside the quotes, so the backslash is doubled once
        // and not twice.
        ListView list = searchBothChapters(search, "fox\\", "search('fox\\\\')");
        list.performItemClick(null, 0, 0);
        pageFinished(reader);
        assertEquals("search1('fox\\\\')", shadowOf(reader.webview).getLastEvaluatedJavascript());
    }

    /**
     * Searches both chapters for the term, as the page script reports "fox" twice in the first and
     * none in the second; each page's search script must be the given one. Waits for the results.
     */
    static ListView searchBothChapters(final SearchDialog search, String term, String script) throws Exception {
        // The dialog searches one chapter at a time in a hidden WebView. For each chapter the loop
        // waits for its text to load, fires onPageFinished, checks the search script and reports
        // the count through the dialog's bridge, which lets the next chapter load.
        search.search_text.setText(term);
        search.search_button.performClick();
        final WebView hidden = search.temp_webview;
        String[][] pages = {{"The red fox.", "2"}, {"Second chapter.", "0"}};
        for (final String[] p : pages) {
            waitFor(() -> shadowOf(hidden).getLastLoadDataWithBaseURL() != null && page(hidden).contains(p[0]));
            shadowOf(hidden).getWebViewClient().onPageFinished(hidden, "");
            assertEquals(script, waitFor(() -> shadowOf(hidden).getLastEvaluatedJavascript()));
            search.scriptinterface.searchCount(p[1]);
        }
        final ListView list = search.listView;
        // The results are ready once the list has an adapter and the search button is enabled
        // again.
        waitFor(() -> list.getAdapter() != null && search.search_button.isEnabled());
        return list;
    }

    @Test
    public void fontsDialogAppliesSizeFaceAndBrightnessAndKeepsThem() throws Exception {
        EPUPReader reader = open();
        menu(reader, R.id.reader_mainmenu_brightness);
        FontsDialog fonts = (FontsDialog) ShadowDialog.getLatestDialog();
        // The a5 size, Georgia and brightness level 3, confirmed with OK, give font size 30, full
        // window brightness 1.0, and a setFont call once a page loads.
        fonts.findViewById(R.id.a5).performClick();
        fonts.findViewById(R.id.text_georgia).performClick();
        fonts.findViewById(R.id.brightness_level3).performClick();
        fonts.findViewById(R.id.ok).performClick();

        assertEquals(30, reader.webview.getSettings().getDefaultFontSize());
        assertEquals(1.0f, reader.getWindow().getAttributes().screenBrightness, 0);
        reader.webview.webViewClient.onPageFinished(reader.webview, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("setFont('Georgia')", shadowOf(reader.webview).getLastEvaluatedJavascript());
        // Stopping saves the choices as one string, where 30, Georgia and 3 follow the leading
        // field.
        controller.pause().stop();
        assertEquals("1@30@Georgia@3", ctx.getSharedPreferences("EpubBookSettings", 0).getString("Reader_Setting", null));
    }

    @Test
    public void linksOpenAnotherChapterAtItsAnchorOrTheirApps() throws Exception {
        EPUPReader reader = open();
        WebViewClient pages = reader.webview.webViewClient;
        String base = shadowOf(reader.webview).getLastLoadDataWithBaseURL().baseUrl;
        // A link into another chapter file is handled inside the reader, so the call returns true;
        // that chapter opens and, once loaded, gotoAnchor scrolls to the fragment.
        assertTrue(pages.shouldOverrideUrlLoading(reader.webview, base + "ch2.xhtml#end"));
        assertEquals(2, reader.getChapterIndex());
        assertTrue(page(reader).contains("Second chapter."));
        reader.webview.webViewClient.onPageFinished(reader.webview, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("gotoAnchor('#end')", shadowOf(reader.webview).getLastEvaluatedJavascript());

        // Other schemes leave the reader: http opens a VIEW intent for the URL, and mailto a SEND
        // intent with the address as the first EXTRA_EMAIL entry.
        pages.shouldOverrideUrlLoading(reader.webview, "http://127.0.0.1/about");
        Intent web = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://127.0.0.1/about", web.getDataString());
        pages.shouldOverrideUrlLoading(reader.webview, "mailto:reader@example.com");
        Intent mail = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("reader@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void reopeningTheBookComesBackToTheChapterLeft() throws Exception {
        EPUPReader reader = open();
        // Moves on to chapter Two at index 2; the reader must keep that position through destroy
        // so the next open resumes there.
        reader.goNextChapter(0);
        controller.pause().stop().destroy();
        EPUPReader again = open();
        assertEquals(2, again.getChapterIndex());
        assertTrue(page(again).contains("Second chapter."));
    }

    @Test
    public void bookmarksAndHighlightsGoToTheServerOnCloseAndComeBackOnOpen() throws Exception {
        EPUPReader reader = open();
        pageFinished(reader);
        // Adds a bookmark and a highlight over range 4,11, then closes the reader; the wait ends
        // when both local rows carry a positive server id, which shows they were sent.
        menu(reader, R.id.reader_mainmenu_add_bookmark);
        reader.webview.makeHilight();
        reader.webview.getJavaScriptInterface().addHighLightToDatabase("4,11", "red fox");
        controller.pause().stop().destroy();
        ServiceClient client = BookstoreClient.getInstance(ctx);
        List<EpubSelectionItem> kept = waitFor(() -> {
            List<EpubSelectionItem> all = client.getAllEpubSelectionsForBook("b1");
            return all.size() == 2 && all.stream().allMatch(m -> m.getServerId() != null && m.getServerId() > 0) ? all : null;
        });
        for (EpubSelectionItem item : kept) {
            // The local rows are deleted and both sync timestamps reset to 0, so the next open has
            // to fetch everything back from the server.
            client.deleteEpubSelection(item.getSelectionId());
        }
        GoogleVersionPreferences prefs = GoogleVersionPreferences.getGoogleAppVersion(ctx);
        prefs.setOnlineBookmarkTimestamp(BookstoreClient.ONLINE_SYNC_TIMESTAMP_BOOKMARK + "@", "0");
        prefs.setOnlineHilitesTimestamp(BookstoreClient.ONLINE_SYNC_TIMESTAMP_HIGHLIGHTES + "@", "0");
        open();
        List<EpubSelectionItem> back = client.getAllEpubSelectionsForBook("b1");
        assertEquals(2, back.size());
        // The highlight comes back as type 1 with its range, and the bookmark as type 3.
        assertTrue(back.stream().anyMatch(m -> m.getSelectionType() == 1 && "4,11".equals(m.getSelectionRange())));
        assertTrue(back.stream().anyMatch(m -> m.getSelectionType() == 3));
    }

    @Test
    public void pageScriptReportsDriveThePageCountAndTheHorizontalGoTo() throws Exception {
        // From this saved setting the goto menu below opens the horizontal dialog rather than the
        // vertical one.
        ctx.getSharedPreferences("EpubBookSettings", 0).edit().putString("Reader_Setting", "2@24@Arial@2").commit();
        EPUPReader reader = open();
        JavaScriptInterface bridge = reader.webview.getJavaScriptInterface();
        // The page reports 3 pages for the current chapter and a view width of 480.
        bridge.setPageCount("3", "480", "800", "1440");
        assertEquals(3, reader.manager.getChapterPageCount());
        assertEquals(480f, reader.manager.getWebviewWidth(), 0);
        BookPageCount count = field(reader, "mpagecount");
        final WebView hidden = field(count, "temp_webview");
        // The hidden counting WebView walks the chapters: One gets 3, One.1 none because it shares
        // ch1's file, and Two gets 2, giving [3, 0, 2] and a book total of 5.
        String[][] pages = {{"The red fox.", "3"}, {"Second chapter.", "2"}};
        for (final String[] p : pages) {
            waitFor(() -> shadowOf(hidden).getLastLoadDataWithBaseURL() != null && page(hidden).contains(p[0]));
            shadowOf(hidden).getWebViewClient().onPageFinished(hidden, "");
            count.scriptinterface.setPageCount(p[1]);
        }
        final EPUBManager manager = reader.manager;
        waitFor(() -> manager.getPageCountList());
        assertEquals(Arrays.asList(3, 0, 2), manager.getPageCountList());
        assertEquals(5, manager.getBookPageCount());
        // Page 1 of the 3-page chapter, so the bookmark added below is stored at 1/3, written
        // 0.333333.
        bridge.setCurrentpage("1");
        assertEquals(1, manager.getCurrentpage());
        // This call starts the bookmark load thread; joining it makes sure the marks are loaded
        // before the bookmark is added.
        bridge.getBookmarkMarkCollection("1440", "480");
        ((Thread) field(reader.mEpubBookmarkUtil, "mEpubBookmarkLoadThread")).join();
        menu(reader, R.id.reader_mainmenu_add_bookmark);
        assertTrue(reader.mEpubBookmarkUtil.isPageBookmarked("Page 1"));
        assertEquals("0.333333", BookstoreClient.getInstance(ctx).getAllBookMarksForEpub("b1", "c1").get(0).getSelectionRange());

        menu(reader, R.id.reader_mainmenu_goto);
        HorizontalGoToDialog go = (HorizontalGoToDialog) ShadowDialog.getLatestDialog();
        // The horizontal bar counts pages across the whole book and starts at page 1. Positions 0
        // to 2 are One's pages and One.1 has none, so position 4 opens Two at its page 1.
        assertEquals(1, go.seekBar.getProgress());
        go.seekBar.setProgress(4);
        go.onStopTrackingTouch(go.seekBar);
        assertEquals(2, reader.getChapterIndex());
        assertEquals(1, reader.webview.pagetonavigate);
        assertTrue(page(reader).contains("Second chapter."));
        // the first page of a chapter: chapter 1 has none, so chapter 2 opens at its page 0
        go.seekBar.setProgress(3);
        go.onStopTrackingTouch(go.seekBar);
        assertEquals(2, reader.getChapterIndex());
        assertEquals(0, reader.webview.pagetonavigate);
    }

    @Test
    public void aBookWithoutATableOfContentsOpenedAfterAnotherKeepsNoneOfItsChapters() throws Exception {
        open();
        controller.pause().stop().destroy();
        // A second book whose table of contents has no entries, opened after the first: the
        // manager must keep none of the first book's items, not even for c1, and the
        // corrupted-book alert appears.
        book = putBook("b2", "<ncx><navMap>");
        open();
        assertEquals(null, EPUBManager.getInstance().getItems());
        assertEquals(null, EPUBManager.getInstance().getTocItemFromOpfId("c1"));
        assertEquals(ctx.getString(R.string.book_currupted),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
