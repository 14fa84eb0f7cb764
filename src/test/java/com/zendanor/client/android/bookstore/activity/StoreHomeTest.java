/*
 * Exercises the store's catalogue screen on a 480 by 800 dp configuration: paging by arrows,
 * labels and swipes, the category, sort and search dialogs, the menu items, and the routes to book
 * info and the bookshelf. Each test starts the bookstore server and resets the static sort order.
 * open() then builds the activity and waits until the client reports three categories, the sign
 * that the catalogue has synced. The helpers read the screen rather than the model, idling the
 * main looper first so posted UI updates have landed. After each test the cover download queue is
 * fetched by reflection so it can be waited on.
 */
package com.zendanor.client.android.bookstore.activity;

import android.app.SearchManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendanor.aspen.android.ebookstore.R;
import com.zendanor.aspen.android.ebookstore.TestServers;
import com.zendanor.client.android.bookstore.BookstoreClient;
import com.zendanor.client.android.bookstore.webservice.download.DownloadImageQueue;
import com.zendanor.client.android.bsa.dao.model.CatalogItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.zendanor.client.android.bookstore.activity.BookshelfTest.await;
import static com.zendanor.client.android.bookstore.activity.BookshelfTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The store as the splash screen opens it, on the catalogue the server stand-in syncs (3 books, 2 a page). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class StoreHomeTest {

    /**
     * Kept so a test can deliver a new intent to the running activity, as the search test does
     * with ACTION_SEARCH.
     */
    private ActivityController<StoreHome> controller;
    /**
     * Replaced on every open(), which the bookshelf test calls twice; waitForCovers reads
     * whichever was opened last.
     */
    private StoreHome store;

    @Before
    public void startServer() throws Exception {
        TestServers.startBookstore();
        // currentSortOrder is static and would carry over the previous test's choice, so it is set
        // back to 5; every expected title order in these tests assumes this start.
        BaseActivity.currentSortOrder = 5;
    }

    /** Lets the cover downloads end: a queue thread left running would outlive the test's provider. */
    @After
    public void waitForCovers() throws Exception {
        // imageBasket is private to BookstoreClient, so it is read by reflection from the client
        // instance that the store used.
        Field basket = BookstoreClient.class.getDeclaredField("imageBasket");
        basket.setAccessible(true);
        idle();
        DownloadImageQueue queue = (DownloadImageQueue) basket.get(BookstoreClient.getInstance(store));
        await(() -> queue == null || !queue.isStopped());
    }

    private void open(Intent intent) throws Exception {
        controller = Robolectric.buildActivity(StoreHome.class, intent).setup();
        store = controller.get();
        // setup() returns before the catalogue sync ends, so nothing reads the screen until the
        // client holds three categories.
        await(() -> BookstoreClient.getInstance(store).getCategories().size() == 3);
    }

    @Test
    public void pagesTheCatalogueWithArrowsLabelsAndSwipeAndShowsCovers() throws Exception {
        open(null);
        // Three books at two a page: page 1 shows two, the label reads "1 - 2 of 3 " with a
        // trailing space, and the left arrow is dimmed because there is no earlier page.
        assertEquals(Arrays.asList("Field Notes on Clouds", "The Lighthouse Keeper's Log"), titles());
        assertEquals("1 - 2 of 3 ", text(R.id.store_navigator_text2));
        assertDimmed(R.id.store_page_leftnavigator);
        String lines = ((TextView) row(0).findViewById(R.id.store_home_book_info_1)).getText() + "|"
                + ((TextView) row(0).findViewById(R.id.store_home_book_info_2)).getText();
        assertTrue(lines, lines.contains("By (author): June Hale"));
        // the fetched thumb, scaled to 150 x 180 (the placeholder is 75 x 90)
        await(() -> ((ImageView) row(0).findViewById(R.id.store_home_body_book_image)).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) row(0).findViewById(R.id.store_home_body_book_image)).getDrawable()).getBitmap().getWidth() == 150);

        // The right arrow moves to page 2, which holds only the third book, so the label becomes 3
        // - 3 of 3 and the right arrow is now the dimmed one.
        store.findViewById(R.id.store_page_rightnavigator).performClick();
        assertEquals(Arrays.asList("A Year of Small Gardens"), titles());
        assertEquals("3 - 3 of 3 ", text(R.id.store_navigator_text2));
        assertDimmed(R.id.store_page_rightnavigator);
        // A click on the breadcrumb label goes back to page 1.
        store.findViewById(R.id.store_navigator_text1).performClick();
        assertEquals("1 - 2 of 3 ", text(R.id.store_navigator_text2));
        // A click on the page label and a left-to-right swipe both leave page 1 in place, since
        // there is no earlier page; the right-to-left swipe after them moves on to page 2.
        store.findViewById(R.id.store_navigator_text2).performClick();
        swipe(100, 400);
        assertEquals("1 - 2 of 3 ", text(R.id.store_navigator_text2));
        swipe(400, 100);
        assertEquals("3 - 3 of 3 ", text(R.id.store_navigator_text2));
    }

    @Test
    public void categoryDialogFiltersByCategoryAndSubcategory() throws Exception {
        open(null);
        // The list puts three fixed entries before the top categories, so position 4 is
        // Non-fiction; choosing it keeps that category's two books and writes the path into the
        // breadcrumb.
        ListView list = dialogList(R.id.category_icon_new_cat, R.id.store_category_list);
        assertEquals(Arrays.asList("All", "Yet to download", "Downloaded", "Fiction", "Non-fiction"), names(list));
        list.performItemClick(null, 4, 0);
        assertEquals(Arrays.asList("Field Notes on Clouds", "A Year of Small Gardens"), titles());
        assertEquals("All>>Non-fiction", text(R.id.store_navigator_text1));

        list = dialogList(R.id.category_icon_new_cat, R.id.store_category_list);
        // Row 3 is Fiction; its arrow is shown, and clicking it reopens the dialog with Fiction's
        // subcategories, so position 3 then reads Sea stories.
        View arrow = list.getAdapter().getView(3, null, list).findViewById(R.id.category_row_layout_imageView);
        assertEquals(View.VISIBLE, arrow.getVisibility());
        // Android prepares a managed dialog on every showDialog, Robolectric only when it creates it
        store.removeDialog(7);
        arrow.performClick();
        idle();
        list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.store_category_list);
        assertEquals("Sea stories", names(list).get(3));
        list.performItemClick(null, 3, 0);
        assertEquals(Arrays.asList("The Lighthouse Keeper's Log"), titles());
        assertEquals("All>>Sea stories", text(R.id.store_navigator_text1));

        list = dialogList(R.id.category_icon_new_cat, R.id.store_category_list);
        store.onPrepareDialog(7, ShadowDialog.getLatestDialog()); // reopened, prepared as Android does
        // Prepared again, the list is back at the top level with five entries; position 0 is All,
        // which clears the filter and brings back three-book paging.
        assertEquals(5, list.getCount());
        list.performItemClick(null, 0, 0);
        assertEquals("1 - 2 of 3 ", text(R.id.store_navigator_text2));
    }

    @Test
    public void sortDialogOrdersByTitleZToAAndBack() throws Exception {
        open(null);
        ListView list = dialogList(R.id.sort_icon_new_cat, R.id.store_sort_list);
        // Unlike the category list, the click here gets a real row view built from the adapter.
        // Position 1 puts A Year of Small Gardens first; position 0 restores the starting order.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        assertEquals(Arrays.asList("A Year of Small Gardens", "The Lighthouse Keeper's Log"), titles());
        list = dialogList(R.id.sort_icon_new_cat, R.id.store_sort_list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(Arrays.asList("Field Notes on Clouds", "The Lighthouse Keeper's Log"), titles());
    }

    @Test
    public void sortOrderFromTheBookshelfStaysCheckedInTheSortDialog() throws Exception {
        // A sort_order extra of 6 must order the first page as position 1 of the sort dialog does,
        // store 6 in the static currentSortOrder, and show the check on row 1.
        open(new Intent().putExtra("sort_order", 6));
        assertEquals(Arrays.asList("A Year of Small Gardens", "The Lighthouse Keeper's Log"), titles());
        ListView list = dialogList(R.id.sort_icon_new_cat, R.id.store_sort_list);
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.checkmark).getVisibility());
        assertEquals(6, BaseActivity.currentSortOrder);
    }

    @Test
    public void searchFromTheActionBarAndTheSearchDialogFiltersByTitle() throws Exception {
        open(null);
        // newIntent delivers the query to the running activity as the action bar would; the
        // breadcrumb then shows the query and paging covers the single match.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Clouds"));
        idle();
        assertEquals(Arrays.asList("Field Notes on Clouds"), titles());
        assertEquals("All>>Clouds", text(R.id.store_navigator_text1));
        assertEquals("1 - 1 of 1 ", text(R.id.store_navigator_text2));

        // from the second page of the whole catalogue, the dialog's results open on the first
        shadowOf(store).clickMenuItem(R.id.all_books_icon_new_cat);
        // Back to all books and onto page 2 first, so the assertions below show that a dialog
        // search restarts at page 1.
        store.findViewById(R.id.store_page_rightnavigator).performClick();
        store.onSearchRequested();
        idle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.search_text)).setText("Keeper's");
        // The dialog stays open and is reused for the second query below; each search is started
        // by its search icon after the text is set.
        dialog.findViewById(R.id.icon_search_last_page).performClick();
        assertEquals(Arrays.asList("The Lighthouse Keeper's Log"), titles());
        assertEquals("All>>Keeper's", text(R.id.store_navigator_text1));
        assertEquals("1 - 1 of 1 ", text(R.id.store_navigator_text2));

        ((EditText) dialog.findViewById(R.id.search_text)).setText("no such book");
        dialog.findViewById(R.id.icon_search_last_page).performClick();
        assertEquals(new ArrayList<String>(), titles());
        // With no match the label is "0 - 0 of 0" and, unlike every other case, has no trailing
        // space.
        assertEquals("0 - 0 of 0", text(R.id.store_navigator_text2));
    }

    @Test
    public void allBooksClearsTheCategoryFilter() throws Exception {
        open(null);
        // Fiction at top level holds one book; the All books menu item must bring back all three
        // and reset the breadcrumb to " All" with its leading space.
        dialogList(R.id.category_icon_new_cat, R.id.store_category_list).performItemClick(null, 3, 0);
        assertEquals("1 - 1 of 1 ", text(R.id.store_navigator_text2));
        shadowOf(store).clickMenuItem(R.id.all_books_icon_new_cat);
        idle();
        assertEquals("1 - 2 of 3 ", text(R.id.store_navigator_text2));
        assertEquals(" All", text(R.id.store_navigator_text1));
    }

    @Test
    public void aboutAndFaqShowTheirPages() throws Exception {
        open(null);
        shadowOf(store).clickMenuItem(R.id.aboutus_cat);
        idle();
        // Each menu item opens a dialog whose WebView loads a page from the app's assets; the last
        // check confirms those assets are packaged and not empty.
        assertEquals("file:///android_asset/aboutus.html", shadowOf(dialogWebView()).getLastLoadedUrl());
        shadowOf(store).clickMenuItem(R.id.faq_cat);
        idle();
        assertEquals("file:///android_asset/faq.html", shadowOf(dialogWebView()).getLastLoadedUrl());
        assertTrue(store.getAssets().list("").length > 0 && store.getAssets().open("faq.html").available() > 0);
    }

    @Test
    public void infoPaneOpensBookInfoForThatBook() throws Exception {
        open(null);
        // The left pane of the second row on page 1 opens BookInfo with that row's CatalogItem
        // serialized under app.bookid; here that is bk1001.
        row(1).findViewById(R.id.store_home_book_info_leftpane).performClick();
        Intent info = shadowOf(store).getNextStartedActivity();
        assertEquals(BookInfo.class.getName(), info.getComponent().getClassName());
        assertEquals("bk1001", ((CatalogItem) info.getSerializableExtra("app.bookid")).getId());
    }

    @Test
    public void bookshelfButtonAndMenuSwitchToTheBookshelf() throws Exception {
        open(null);
        store.findViewById(R.id.bookshelf_button_imageview).performClick();
        assertEquals(Bookshelf.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
        // Switching finishes the store, so a fresh one is opened before the menu route is checked.
        assertTrue(store.isFinishing());
        open(null);
        shadowOf(store).clickMenuItem(R.id.mybookshelf_cat);
        assertEquals(Bookshelf.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * idle() lets the dialog be shown before getLatestDialog is read.
     */
    private ListView dialogList(int menuItem, int listId) {
        shadowOf(store).clickMenuItem(menuItem);
        idle();
        return (ListView) ShadowDialog.getLatestDialog().findViewById(listId);
    }

    private WebView dialogWebView() {
        return (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.fullscreen_dialog_webview);
    }

    /**
     * Builds each row through the adapter rather than reading the list's children, so rows that
     * were never laid out are included too.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.category_row_layout_textView)).getText().toString());
        }
        return names;
    }

    /**
     * Each child of store_catalogs wraps the book view as its first child; idling first makes sure
     * a page change posted to the main looper has been applied.
     */
    private View row(int index) {
        idle();
        ViewGroup rows = (ViewGroup) store.findViewById(R.id.store_catalogs);
        return ((ViewGroup) rows.getChildAt(index)).getChildAt(0);
    }

    /**
     * Counts only visible book views, because a page with fewer books than rows hides the spare
     * ones; page 2 with one book gives a one-title list.
     */
    private List<String> titles() {
        idle();
        List<String> titles = new ArrayList<String>();
        ViewGroup rows = (ViewGroup) store.findViewById(R.id.store_catalogs);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View item = ((ViewGroup) rows.getChildAt(i)).getChildAt(0);
            if (item.getVisibility() == View.VISIBLE) {
                titles.add(((TextView) item.findViewById(R.id.store_home_book_title)).getText().toString());
            }
        }
        return titles;
    }

    /**
     * A dimmed arrow is disabled and drawn at alpha 50 out of 255.
     */
    private void assertDimmed(int arrow) {
        ImageView view = (ImageView) store.findViewById(arrow);
        assertFalse(view.isEnabled());
        assertEquals(50, view.getImageAlpha());
    }

    private String text(int id) {
        idle();
        return ((TextView) store.findViewById(id)).getText().toString();
    }

    /**
     * Sends down, move and up events at y 300, 20 ms apart; fromX greater than toX goes to the
     * next page, the other way to the previous one.
     */
    private void swipe(float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        store.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        store.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        store.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 300, 0));
    }
}
