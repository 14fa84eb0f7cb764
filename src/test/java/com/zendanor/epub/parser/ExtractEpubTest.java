/*
 * Checks that ExtractEpub unpacks a downloaded EPUB into a per-user, per-book folder, parses it
 * back, and stores its pages encrypted. The test builds small EPUB zips from name and text pairs.
 * The pieces are a container pointing to the OPF, an OPF with two spine items, an NCX whose nested
 * navPoint gives a second-level entry, and two chapters. A master key is created first so
 * extraction can encrypt, and the chapter is then read back through the decryption tool with the
 * key recovered for the book. A second case checks that an entry whose name climbs out of the book
 * folder makes extraction fail without writing outside it.
 */
package com.zendanor.epub.parser;

import android.content.Context;
import android.net.Uri;

import com.zendanor.epub.vo.EPub;
import com.zendanor.epub.vo.TOCItem;
import com.zendanor.ioffline.sdk.eservice.crypto.DecryptionTool;
import com.zendanor.ioffline.sdk.eservice.webservices.GoogleVersionPreferences;
import com.zendanor.ioffline.security.Security;
import com.zendanor.ioffline.security.SecurityProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class ExtractEpubTest {

    /**
     * Points the reader at OEBPS/content.opf, so every manifest href resolves inside OEBPS.
     */
    private static final String CONTAINER = "<container><rootfiles><rootfile full-path=\"OEBPS/content.opf\""
            + " media-type=\"application/oebps-package+xml\"/></rootfiles></container>";
    /**
     * The &amp; entity in the title must come back as a plain ampersand. Of the three manifest
     * items, only the two XHTML ones count as book contents.
     */
    private static final String OPF = "<package version=\"2.0\" unique-identifier=\"id\"><metadata>"
            + "<dc:identifier id=\"id\">b1</dc:identifier><dc:title>Tom &amp; Jerry</dc:title></metadata><manifest>"
            + "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
            + "<item id=\"c1\" href=\"ch1.xhtml\" media-type=\"application/xhtml+xml\"/>"
            + "<item id=\"c2\" href=\"ch2.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
            + "<spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>";
    /**
     * p2 sits inside p1, so the flattened table of contents lists p1, p2, p3 in that order, with
     * p2 at level 1.
     */
    private static final String NCX = "<ncx version=\"2005-1\"><head><meta name=\"dtb:uid\" content=\"b1\"/></head>"
            + "<docTitle><text>Tom</text></docTitle><navMap>"
            + "<navPoint id=\"p1\" playOrder=\"1\"><navLabel><text>One</text></navLabel><content src=\"ch1.xhtml\"/>"
            + "<navPoint id=\"p2\" playOrder=\"2\"><navLabel><text>One.1</text></navLabel><content src=\"ch1.xhtml#s1\"/>"
            + "</navPoint></navPoint>"
            + "<navPoint id=\"p3\" playOrder=\"3\"><navLabel><text>Two</text></navLabel><content src=\"ch2.xhtml\"/>"
            + "</navPoint></navMap></ncx>";
    private static final String CHAPTER1 = "<html><body><p>First chapter</p></body></html>";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void downloadedBookIsUnzippedWithEncryptedPagesThatReadBackWithTheStoredKey() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Security security = SecurityProvider.getSecurityModule(context, SecurityProvider.MASTER_KEY);
        // Created before extraction, because the page key later read with decryptUserId comes from
        // this security module.
        security.createMasterKey();
        File epub = zip("META-INF/container.xml", CONTAINER, "OEBPS/content.opf", OPF, "OEBPS/toc.ncx", NCX,
                "OEBPS/ch1.xhtml", CHAPTER1, "OEBPS/ch2.xhtml", "<html><body>2</body></html>");
        // The cache path ends in the user and book folders with a trailing slash. The escape test
        // checks that nothing lands one folder above such a book folder.
        String cache = tmp.getRoot() + "/book/u1/b1/";

        // Extraction and parsing use separate ExtractEpub instances. The second is given only the
        // folder and works from the files the first wrote.
        new ExtractEpub(cache, epub.getPath(), context, "b1").read(epub.getPath());
        EPub book = new ExtractEpub(cache).parseBook(cache);

        assertEquals("Tom & Jerry", book.getFirstTitle());
        assertEquals(2, book.getContent().getManifest().getBookcontentsItems().size());
        assertEquals("c2", book.getContent().getSpine().getItemrefs().get(1).getIdref());
        List<TOCItem> toc = book.getTableOfContents().getItems();
        assertEquals(3, toc.size());
        assertEquals("One.1", toc.get(1).getTitle());
        assertEquals(1, toc.get(1).getLevel());
        assertEquals("ch2.xhtml", toc.get(2).getCompleteHref());

        File page = new File(cache, "OEBPS/ch1.xhtml");
        // ISO-8859-1 maps every byte to a character, so any byte sequence can be searched. The
        // plain chapter text must not appear in the file on disk.
        assertFalse(new String(Files.readAllBytes(page.toPath()), "ISO-8859-1").contains("First chapter"));
        // The book's unique identifier for b1 from the version preferences is decrypted with the
        // master key to give the page key.
        String key = security.decryptUserId(
                GoogleVersionPreferences.getGoogleAppVersion(context).getUniqueBookIdentifier("b1"));
        assertEquals(CHAPTER1, DecryptionTool.decryptEpubBookPageWithRandomKeyAndSharedIV(
                Uri.fromFile(page).toString(), context, key));
    }

    @Test
    public void entryOutsideTheBookFolderIsRefused() throws Exception {
        File epub = zip("../escaped.xhtml", CHAPTER1);
        String cache = tmp.getRoot() + "/book/u1/b2/";
        try {
            // This case passes the File itself to read, rather than its path string.
            new ExtractEpub(cache, epub.getPath(), RuntimeEnvironment.getApplication(), "b2").read(epub);
            fail("ParserException expected");
        } catch (ParserException expected) {
            // The escaped entry would have landed in book/u1, the parent of the book folder.
            assertFalse(new File(tmp.getRoot(), "book/u1/escaped.xhtml").exists());
        }
    }

    private File zip(String... namesAndTexts) throws Exception {
        File file = tmp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            // Even indexes hold entry names and the next odd index holds that entry's UTF-8 text.
            // An odd count throws on the missing text.
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes("UTF-8"));
            }
        }
        return file;
    }
}
