/*
 * End-to-end tests of the offers screens against an OffersServer running locally, reached through
 * the hub's top offers button. Before each test RequestManager is pointed at the server; after
 * each, the server stops and the apps list and both tryOuts counters are reset, since they live in
 * companion objects shared by every test. The tests cover listing and installing offers, the
 * offline loading error, crediting an installed offer, falling back to stored hosts and a single
 * failure callback for a refused request.
 */
package mo.offers.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;

import mo.offers.lib.core.managers.AppsManager;
import mo.offers.lib.core.managers.RequestManager;
import mo.offers.lib.core.services.AppsChecker;
import mo.offers.lib.core.utils.Storage;
import mo.offers.lib.ui.CompleteDialog;
import mo.offers.lib.ui.OffersActivity;
import offersserver.OffersServer;
import sellavex.xboxgiftcards.AppTestBase;
import sellavex.xboxgiftcards.ProcessActivity;

public class HouseOffersTest extends AppTestBase {

    private OffersServer server;

    @Before
    public void startServer() throws Exception {
        server = new OffersServer();
        // Requests from the offers code now go to the local server instead of any real host.
        RequestManager.Companion.setBASE_URL(new String[]{server.url()});
    }

    @After
    public void stopServer() {
        server.stop();
        AppsManager.Companion.setApps(new ArrayList<>());
        // Restores the companion tryOuts values to 3 and 2 in case a test changed them.
        AppsManager.Companion.setTryOuts(3);
        RequestManager.Companion.setTryOuts(2);
    }

    /** Taps the hub's top offers button and opens the screen it starts. */
    private OffersActivity openOffers() {
        ProcessActivity hub = Robolectric.buildActivity(ProcessActivity.class).setup().get();
        hub.findViewById(sellavex.xboxgiftcards.R.id.top1Button).performClick();
        // Consumes the intent recorded by the click; the same intent then starts OffersActivity so
        // it gets whatever extras the hub added.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(OffersActivity.class, classOf(intent));
        return Robolectric.buildActivity(OffersActivity.class, intent).setup().get();
    }

    private static boolean iconsLoaded() {
        // Icons count as loaded once no appIcon still starts with "/", i.e. every stored path has
        // been replaced.
        return AppsManager.Companion.getApps().stream().noneMatch(app -> app.getAppIcon().startsWith("/"));
    }

    private static String row(ListView list, int position, int viewId) {
        // Builds a fresh row with a null convertView and reads the text of one of its views.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(viewId)).getText().toString();
    }

    @Test
    public void topOffersListTheServersOffersAndOpenTheInstallDialog() throws Exception {
        OffersActivity offers = openOffers();
        ListView list = offers.findViewById(R.id.offersList);
        // The list and icons fill from background threads; idle(0) then runs refreshes already
        // posted to the main thread.
        waitFor(() -> list.getAdapter().getCount() == 3 && iconsLoaded());
        idle(0);

        assertEquals("Puzzle Garden", row(list, 0, R.id.offerName));
        assertEquals("120 Coins", row(list, 0, R.id.offerPrice));
        assertEquals("Run Runner", row(list, 1, R.id.offerName));
        assertEquals("Coin Quest", row(list, 2, R.id.offerName));
        // The third row's icon decoded into a drawable, so the downloaded icon data was stored.
        assertNotNull(((ImageView) list.getAdapter().getView(2, null, list).findViewById(R.id.offerIcon)).getDrawable());
        DialogFragment loading = (DialogFragment) offers.getFragmentManager().findFragmentByTag("loading");
        // The loading dialog was either never added or has been dismissed now that rows exist.
        assertTrue(loading == null || !loading.isAdded());

        // Tapping the first row opens the CompleteDialog under the "complete" tag; pending
        // transactions run so the fragment can be found.
        list.performItemClick(null, 0, 0);
        offers.getFragmentManager().executePendingTransactions();
        CompleteDialog complete = (CompleteDialog) offers.getFragmentManager().findFragmentByTag("complete");
        assertEquals("120 Coins", ((TextView) complete.getView().findViewById(R.id.btnInstallDialog)).getText().toString());
        complete.getView().findViewById(R.id.btnInstallDialog).performClick();
        // The install button searches the store with the offer's keywords, with the space encoded
        // as %20.
        assertEquals("market://search?q=puzzle%20garden&c=apps", shadowOf(offers).getNextStartedActivity().getDataString());
    }

    @Test
    public void offlineLoadingDialogShowsItsError() throws Exception {
        // With no active network info the device counts as offline.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        OffersActivity offers = openOffers();
        DialogFragment loading = (DialogFragment) offers.getFragmentManager().findFragmentByTag("loading");
        // Offline, the loading dialog hides its spinner and shows the error text instead.
        assertEquals(View.GONE, loading.getView().findViewById(R.id.progressLoadingMooffers).getVisibility());
        assertEquals("Error loading offers...\nNo internet connection!",
                ((TextView) loading.getView().findViewById(R.id.textLoadingMooffers)).getText().toString());

        // A failure reported from a request thread as the dialog closes finds its view gone
        Thread late = new Thread(offers::onOffersFailed);
        late.start();
        late.join();
        // Dismissing after the late call and running pending work must not throw; the test has no
        // assertions after this point.
        loading.dismiss();
        offers.getFragmentManager().executePendingTransactions();
        idle(0);
    }

    @Test
    public void installedOfferIsHiddenReportedAndPaysItsPrice() throws Exception {
        OffersActivity offers = openOffers();
        ListView list = offers.findViewById(R.id.offersList);
        waitFor(() -> list.getAdapter().getCount() == 3);
        // Starts one poller that watches for installs of the listed offers.
        Robolectric.buildService(AppsChecker.class).create().startCommand(0, 1);

        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.runrunner";
        shadowOf(app().getPackageManager()).installPackage(installed);
        // Four seconds of looper time for the poller to notice the new package.
        idle(4000);

        // The balance starts at 0 and the installed offer pays its price of 80; the offer also
        // leaves the list, so 3 rows become 2.
        assertEquals(80, balance());
        assertEquals(2, list.getAdapter().getCount());
        // The server records exactly one install report for the package.
        waitFor(() -> server.installs("com.example.runrunner") == 1);
        idle(4000);
        // Another four seconds leave the balance at 80, so the installed offer is paid once.
        assertEquals(80, balance());
    }

    @Test
    public void failedHostRequestFallsBackToTheStoredHosts() throws Exception {
        // Stores a host pair with both entries on the local server, then points BASE_URL at a port
        // that refuses connections, so the offers can only load through the stored hosts.
        Storage.INSTANCE.saveHost(app(), server.url() + "," + server.url());
        RequestManager.Companion.setBASE_URL(new String[]{"http://127.0.0.1:9"});
        ListAdapter adapter = ((ListView) openOffers().findViewById(R.id.offersList)).getAdapter();
        waitFor(() -> adapter.getCount() == 3);
    }

    @Test
    public void refusedAppsRequestFailsOnceWithoutTheWatchdogRetrying() throws Exception {
        // HOST_URL refuses connections, so the apps request must fail.
        RequestManager.Companion.setHOST_URL("http://127.0.0.1:9");
        AtomicInteger fails = new AtomicInteger();
        new RequestManager().getApps("com.example", apps -> Unit.INSTANCE, () -> {
            fails.incrementAndGet();
            return Unit.INSTANCE;
        });
        // Waits seven seconds of real time so any further retry would have time to call the
        // failure callback again.
        Thread.sleep(7000);
        assertEquals(1, fails.get());
    }
}
