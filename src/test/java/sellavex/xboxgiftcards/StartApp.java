package sellavex.xboxgiftcards;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mo.offers.lib.core.managers.RequestManager;
import offersserver.OffersServer;

/**
 * Starts the app in its host: Robolectric creates App from the manifest and launches ProcessActivity
 * through its lifecycle, with the offers server stand-in on loopback; prints what the hub shows.
 * Run with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        OffersServer server = new OffersServer();
        // Set before the activity is built, so its first requests go to the local server.
        RequestManager.Companion.setBASE_URL(new String[]{server.url()});
        ProcessActivity hub = Robolectric.buildActivity(ProcessActivity.class).setup().get();
        System.out.println("App started: " + hub.getApplication().getClass().getName());
        print(hub.getWindow().getDecorView());
        server.stop();
    }

    private static void print(View view) {
        // Hidden views are skipped along with all their children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            // View.NO_ID has no resource entry name, and looking one up would throw, so such views
            // print without a name.
            String name = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + ": ";
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + name + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            // Children print depth-first, in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
