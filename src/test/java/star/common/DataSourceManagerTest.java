/*
 * Subclasses DataSourceManager so that getObjects signals one latch and then waits on another,
 * which holds the first lookup inside the rebuild. A second lookup starts while the first is held
 * and gets half a second before the rebuild is released. Both lookups must then return the single
 * source whose part entity is the part.
 */
package star.common;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.junit.jupiter.api.Test;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.base.neo.ObjectRegistry;

/** The part-to-source cache of the data source manager, rebuilt after the sources change. */
class DataSourceManagerTest {

    @Test
    void aLookupDuringARebuildGetsTheRebuiltSource() throws Exception {
        NamedObject part = mock(NamedObject.class);
        DataSource source = mock(DataSource.class);
        when(source.getPartEntity()).thenReturn(part);
        ClientServerObjectKey key = mock(ClientServerObjectKey.class);
        when(key.getObjectRegistry()).thenReturn(mock(ObjectRegistry.class));
        CountDownLatch rebuilding = new CountDownLatch(1);
        CountDownLatch listed = new CountDownLatch(1);
        DataSourceManager manager = new DataSourceManager(key) {
            @Override
            public Collection<DataSource> getObjects() {
                // Signals that a lookup has reached the rebuild, then blocks for at most 10
                // seconds until the test lets the listing finish.
                rebuilding.countDown();
                try {
                    listed.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag, which catching InterruptedException clears.
                    Thread.currentThread().interrupt();
                }
                return List.of(source);
            }
        };

        CompletableFuture<DataSource> first = CompletableFuture.supplyAsync(() -> manager.getDataSource(part, null));
        // The second lookup starts only after this, so it overlaps the rebuild in progress.
        rebuilding.await(10, TimeUnit.SECONDS);
        CompletableFuture<DataSource> second = CompletableFuture.supplyAsync(() -> manager.getDataSource(part, null));
        try {
            // Whether the second lookup answers early or keeps waiting, its result is checked
            // below.
            second.get(500, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            // waits for the rebuild
        }
        // Lets getObjects return, which finishes the rebuild for the first lookup and for a second
        // one still waiting.
        listed.countDown();

        assertSame(source, first.get(10, TimeUnit.SECONDS));
        // The second lookup must get the source from the rebuilt mapping too, not an empty result
        // from a rebuild still in progress.
        assertSame(source, second.get(10, TimeUnit.SECONDS));
    }
}
