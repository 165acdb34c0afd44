/*
 * Checks that a MainActivity started without an active network fills the home list and the
 * financial-centre list from what an earlier online instance cached. The first instance loads both
 * lists from the stub. The test then removes the active network and holds the stub's lock so that
 * no reply can arrive, and builds a second instance. The helpers count and search the adapters'
 * rows by building each row view and walking its text views.
 */
package com.mobile.rlcf.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mobile.rlcf.AppTestCase;
import com.mobile.rlcf.R;
import com.mobile.rlcf.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J11: without network the home page and the financial centre show what an earlier run cached. */
public class OfflineTest extends AppTestCase {

    private static ListView list(MainActivity main) {
        // The pull-to-refresh widget wraps the ListView that holds the rows.
        return ((PullToRefreshListView) main.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    private static int rows(ListView lv) {
        ListAdapter a = lv.getAdapter();
        // Header and footer views count in the adapter, so they are subtracted to leave the data
        // rows; a null adapter counts as zero so this can be polled before any data arrives.
        return a == null ? 0 : a.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    private static boolean shows(ListView lv, String s) {
        ListAdapter a = lv.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            // getView with a null convert view builds each row afresh, header and footer included,
            // which does no harm to a text search.
            if (findText(a.getView(i, null, lv), s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depth-first search for a TextView whose whole text equals s; a partial match does not count.
     */
    private static boolean findText(View v, String s) {
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (findText(((ViewGroup) v).getChildAt(i), s)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void homeAndFinancialCentreShowTheCacheWithoutNetwork() {
        // an earlier run with network caches both pages
        MainActivity online = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two leading rows plus one per home section in the stub; with 3 sections the list would
        // hold 5 rows.
        pumpUntil(() -> rows(list(online)) == 2 + stub.db().home.size());
        click(online, R.id.radio_button2);
        pumpUntil(() -> rows(list(online)) == 2 + stub.db().groups.size());
        String section = stub.db().home.get(0).title;
        // The first item of the stub's recommendations at index 1, which the rotating line is
        // expected to show first.
        String recommendation = stub.db().recommends.get(1).get(0).title;
        String group = stub.db().groups.get(0).name;

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the app's connectivity check reads as being offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        // no reply comes while the test holds the backend's lock, as without network
        synchronized (stub.db()) {
            MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The toast is checked right after setup with no pumping, so it has to be shown during
            // startup.
            assertEquals("网络不可用，显示缓存内容", lastToast());
            ListView home = list(offline);
            assertEquals(2 + stub.db().home.size(), rows(home));
            assertTrue(shows(home, section));
            // the recommendation line rotates from the cache (first tick after 1 s)
            TextView rec = (TextView) offline.findViewById(R.id.rec_name);
            // The line stays empty until its first rotation, which must take the first cached
            // item.
            pumpUntil(() -> rec.getText().length() > 0, 3000);
            assertEquals(recommendation, rec.getText().toString());

            offline.findViewById(R.id.radio_button2).performClick();
            // Runs the looper for 200 ms so the tab switch and its cached list can settle with no
            // network reply.
            pumpUntil(() -> false, 200);
            ListView centre = list(offline);
            assertEquals(2 + stub.db().groups.size(), rows(centre));
            assertTrue(shows(centre, group));
        }
        // Lets the work that queued while the stub was held run before the test ends.
        settle();
    }
}
