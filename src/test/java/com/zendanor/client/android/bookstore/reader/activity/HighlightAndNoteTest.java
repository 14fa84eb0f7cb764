/*
 * Drives highlight and note making in the reader under Robolectric. Each test opens the downloaded
 * book, taps an item on the reader's selection bar, and then plays the page script's part by
 * calling the JavaScriptInterface bridge with an xpath range and the selected text. The checks
 * then read the stored item through reader.manager and the script the reader sent back to the
 * WebView. Item lookups go by the WebView's current highlight_class, so stored() always sees the
 * selection made last. Scripts the reader evaluates are read through EPUPReaderTest.waitFor rather
 * than at once.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.zendanor.client.android.bookstore.reader.R;
import com.zendanor.client.android.bookstore.reader.commons.view.web.JavaScriptInterface;
import com.zendanor.client.android.bsa.dao.model.EpubSelectionItem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static com.zendanor.client.android.bookstore.reader.activity.EPUPReaderTest.pageFinished;
import static com.zendanor.client.android.bookstore.reader.activity.EPUPReaderTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Making highlights and notes from a text selection in the reader. Robolectric's WebView runs no
 * script, so the test makes the page script's calls to the TextSelection bridge itself.
 */
@RunWith(RobolectricTestRunner.class)
public class HighlightAndNoteTest {

    /**
     * A fresh folder for each test, lent to the EPUPReaderTest helper for the book's files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    final EPUPReaderTest book = new EPUPReaderTest();
    EPUPReader reader;
    JavaScriptInterface script;

    @Before
    public void openTheBook() throws Exception {
        // The helper is created directly rather than run by JUnit, so it is given this test's
        // folder before putDownloadedBook is called.
        book.tmp = tmp;
        book.putDownloadedBook();
        reader = book.open();
        // The page-finished step comes before the bridge is fetched, so each test starts on
        // chapter 0 with its page loaded.
        pageFinished(reader);
        script = reader.webview.getJavaScriptInterface();
    }

    /** Text is selected on the page and one of the selection bar's items is tapped. */
    void selectAndTap(int item) {
        // as the WebView does on a selection; the reader puts its own callback in the WebView's place
        reader.webview.startActionMode(null);
        // mMode is the action mode the reader started in the WebView's place; flags 0 run the item
        // as an ordinary tap would.
        reader.mMode.getMenu().performIdentifierAction(item, 0);
    }

    /**
     * Tests fetch the popup again after each tap, because a tap can open a different popup, such
     * as the note window after "add note".
     */
    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Gives null once the item has been deleted, which the removal checks rely on.
     */
    EpubSelectionItem stored() {
        return reader.manager.getEpubSelectionItem(HighlightAndNotesUIHelper.getHighlightNoteId(reader.webview.highlight_class));
    }

    @Test
    public void aHighlightIsMadeRecolouredReappliedOnTheNextLoadAndRemoved() throws Exception {
        selectAndTap(R.id.color_icon);
        String made = reader.webview.highlight_class;
        // lastScript waits through waitFor and then compares the latest evaluated script,
        // '#dfbdf9' being the colour a new highlight gets.
        assertEquals("Hilite.makeHighlight('" + made + "','#dfbdf9');", lastScript());
        // The page script's report of range "4,11" and its text is what gives the reader something
        // to store.
        script.addHighLightToDatabase("4,11", "red fox");
        // The second colour in the highlight popup recolours the stored item to '#78b4f3'.
        popup().getContentView().findViewById(R.id.hilight_color2).performClick();
        EpubSelectionItem item = stored();
        // Type 1 is a highlight; the note tests below expect 2.
        assertEquals(1, item.getSelectionType().intValue());
        assertEquals("#78b4f3", item.getSelectionColor());
        assertEquals("red fox", item.getSelectionDisplayText());
        assertEquals("One", item.getSelectionDisplayTitle());

        // Reloading chapter 0 makes the reader reapply stored highlights from their xpath, in the
        // recoloured value rather than the first one.
        reader.loadBookPage(0);
        pageFinished(reader);
        waitForScript("Hilite.applyHighlightFromXpath('4,11','" + made + "','#78b4f3');");

        // "No colour" removes the highlight through a javascript: URL load, not an evaluation, and
        // deletes the stored item.
        popup().getContentView().findViewById(R.id.hilight_nocolor).performClick();
        assertEquals("javascript:Hilite.removeHighlight('" + made + "');", shadowOf(reader.webview).getLastLoadedUrl());
        assertNull(stored());
    }

    @Test
    public void aNoteIsMadeAndAHighlightTurnsIntoANote() throws Exception {
        // action2 opens the note window.
        selectAndTap(R.id.action2);
        // a tap outside closes the note window, and the next note opens it again
        popup().getContentView().getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertFalse(popup().isShowing());
        selectAndTap(R.id.action2);
        assertTrue(popup().isShowing());
        ((EditText) popup().getContentView().findViewById(R.id.note_txt)).setText("Foxes again");
        // The third note colour stores '#91ec88'.
        popup().getContentView().findViewById(R.id.note_color3).performClick();
        popup().getContentView().findViewById(R.id.save).performClick();
        // The note's range and text are reported with the class the reader gave the new note.
        script.addNoteToDatabase("13,24", "A fox again", reader.webview.highlight_class);
        EpubSelectionItem note = stored();
        assertEquals(2, note.getSelectionType().intValue());
        assertEquals("Foxes again", note.getSelectionNotes());
        assertEquals("#91ec88", note.getSelectionColor());

        // A highlight made next is turned into a note from its popup's "add note" item.
        selectAndTap(R.id.color_icon);
        script.addHighLightToDatabase("4,11", "red fox");
        popup().getContentView().findViewById(R.id.hilight_addnote).performClick();
        ((EditText) popup().getContentView().findViewById(R.id.note_txt)).setText("Red");
        popup().getContentView().findViewById(R.id.save).performClick();
        // Still read by the current highlight_class, so the converted item keeps the highlight's
        // id.
        EpubSelectionItem turned = stored();
        assertEquals(2, turned.getSelectionType().intValue());
        assertEquals("Red", turned.getSelectionNotes());
        waitForScript("Hilite.applyNoteFromXpath('4,11','" + turned.getPageTag() + "','#91ec88');");
    }

    @Test
    public void aHighlightMergedWithANoteOpensTheNoteWhichEmptiedIsAHighlightAgain() throws Exception {
        selectAndTap(R.id.action2);
        ((EditText) popup().getContentView().findViewById(R.id.note_txt)).setText("Red");
        popup().getContentView().findViewById(R.id.save).performClick();
        // The note covers "4,11"; the highlight made next covers "0,11" and so overlaps it.
        script.addNoteToDatabase("4,11", "red fox", reader.webview.highlight_class);
        EpubSelectionItem note = stored();

        selectAndTap(R.id.color_icon);
        script.addHighLightToDatabase("0,11", "The red fox.");
        // removed is the note's tag and into the new highlight's class: the page script asks the
        // reader to fold the one into the other.
        final String removed = note.getPageTag(), into = reader.webview.highlight_class;
        // bridge calls come on the WebView's own thread
        Thread page = new Thread() {
            public void run() {
                script.removeMergeHighlights(removed, into);
            }
        };
        page.start();
        page.join();
        // the WebView is driven on the UI thread only
        assertFalse(String.valueOf(shadowOf(reader.webview).getLastLoadedUrl()).startsWith("javascript:Hilite.applyNoteFromXpath"));
        assertNull(reader.manager.getEpubSelectionItem(note.getSelectionId()));
        // The merged item takes the note's type and text while keeping the highlight's class.
        EpubSelectionItem merged = stored();
        assertEquals(2, merged.getSelectionType().intValue());
        assertEquals("Red", merged.getSelectionNotes());

        // The note window for the merged item opens later on the UI thread, so the test waits for
        // it to show.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return popup().getContentView().findViewById(R.id.note_txt) != null && popup().isShowing();
            }
        });
        // The merged note is applied over the highlight's range "0,11".
        assertEquals("javascript:Hilite.applyNoteFromXpath('0,11','" + merged.getPageTag() + "','" + merged.getSelectionColor() + "');",
                shadowOf(reader.webview).getLastLoadedUrl());
        EditText text = popup().getContentView().findViewById(R.id.note_txt);
        assertEquals("Red", text.getText().toString());
        // Saving an emptied note turns the item back into a highlight (type 1), reapplied as a
        // highlight in the same colour.
        text.setText("");
        popup().getContentView().findViewById(R.id.save).performClick();
        assertEquals(1, stored().getSelectionType().intValue());
        waitForScript("Hilite.applyHighlightFromXpath('0,11','" + merged.getPageTag() + "','" + merged.getSelectionColor() + "');");
    }

    /**
     * waitFor returns the callable's value, here the latest evaluated script.
     */
    String lastScript() throws Exception {
        return waitFor(new Callable<String>() {
            public String call() {
                return shadowOf(reader.webview).getLastEvaluatedJavascript();
            }
        });
    }

    /**
     * Matches only when the latest script equals js exactly; a match followed by another
     * evaluation does not count.
     */
    void waitForScript(final String js) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return js.equals(shadowOf(reader.webview).getLastEvaluatedJavascript());
            }
        });
    }
}
