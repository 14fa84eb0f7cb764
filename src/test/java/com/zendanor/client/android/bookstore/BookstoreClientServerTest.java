package com.zendanor.client.android.bookstore;

import com.zendanor.aspen.android.ebookstore.TestServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BookstoreClientServerTest {

    @Before
    public void startServer() throws Exception {
        TestServers.startBookstore();
    }

    @Test
    public void registersLogsInAndStoresCatalogueCategoriesAndShelf() throws Exception {
        BookstoreClient client = (BookstoreClient) BookstoreClient.getInstance(RuntimeEnvironment.getApplication());
        await(() -> client.getCategories().size() == 3);

        client.createNewAccount("new.reader@example.com", "s3cret");
        String uid = client.getAuthSettings().getuId();
        await(() -> client.getBookselfItemsCount() == 2);
        assertTrue(assertThrows(BookstoreException.class,
                () -> client.createNewAccount("new.reader@example.com", "other")).getMessage().contains("IPDREG002"));
        assertThrows(BookstoreException.class, () -> client.login("new.reader@example.com", "wrong"));
        client.login("new.reader@example.com", "s3cret");

        assertEquals(uid, client.getAuthSettings().getuId());
        assertEquals(3, client.getCatalogsCount());
        assertEquals("A Year of Small Gardens", client.getCatalogBook("bk1002").getName());
        assertEquals(1, client.getCatalogs(0, 10, 0, null, "3").size());
        assertEquals(3, client.getCategories().size());
        assertEquals("Sea stories", client.getSubCategories("1").get(0).getName());
        assertEquals(2, client.getBookselfItemsCount());
        assertNotNull(client.getShelfItem("bk1003"));
        assertNull(client.getShelfItem("bk1002"));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
    }
}
