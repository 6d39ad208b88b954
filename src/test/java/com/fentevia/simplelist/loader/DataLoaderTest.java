/*
 * Checks that DataLoader never hands a failed load to its consumer, whether the source returns
 * null or throws. The source counts its calls: the first one fails, and later ones return an empty
 * list. Each round starts a failing load, waits until the source has been called, then starts a
 * good load. It then checks that only the good load's callback ran.
 */
package com.fentevia.simplelist.loader;

import static com.fentevia.simplelist.ui.containerview.ParentFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;

import com.fentevia.simplelist.builder.OnRootDataListener;
import com.fentevia.simplelist.listener.OnUpdateItemsListener;
import com.fentevia.simplelist.scrolltracking.model.TrackingItems;
import com.fentevia.simplelist.ui.adapter.render.BaseIM;
import com.fentevia.simplelist.ui.adapter.render.ViewRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class DataLoaderTest {

    /** A source whose first load fails (null or an exception), later ones give an empty list. */
    static OnRootDataListener failingOnce(AtomicInteger calls, boolean throwing) {
        // calls is shared with the test so it can see when the source has been asked; throwing
        // chooses between the two kinds of failure.
        return new OnRootDataListener() {
            @Override
            public List<BaseIM> getList(OnUpdateItemsListener onUpdateItemsListener) {
                // getAndIncrement returns the old count, so only the very first call, which sees
                // 0, goes on to fail.
                if (calls.getAndIncrement() > 0) return List.of();
                if (throwing) throw new IllegalStateException("not connected");
                return null;
            }

            @Override
            public TrackingItems.OnCompleteListCallBack getOnCompleteListCallBack() {
                return null;
            }

            @Override
            public LinkedHashMap<String, ViewRenderer> getViewRendererMap() {
                return null;
            }

            @Override
            public void itemClickListener(int currentPosition) {
            }
        };
    }

    @Test
    public void failedLoadNeverReachesTheConsumer() throws Exception {
        for (boolean throwing : new boolean[]{false, true}) {
            AtomicInteger calls = new AtomicInteger();
            AtomicInteger delivered = new AtomicInteger();
            // The second argument is a consumer that ignores its items; only the callbacks passed
            // to asyncLoadData are counted.
            DataLoader loader = new DataLoader(failingOnce(calls, throwing), items -> { });
            // A delivery from this failing load would add 1.
            loader.asyncLoadData(items -> delivered.incrementAndGet());
            waitFor(() -> calls.get() == 1);
            // a second load succeeds: its delivery shows the first one's would have arrived by now
            loader.asyncLoadData(items -> delivered.addAndGet(10));
            waitFor(() -> delivered.get() != 0);
            // The count must be exactly 10: had the failing load been delivered too, it would be
            // 11.
            assertEquals(10, delivered.get());
        }
    }
}
