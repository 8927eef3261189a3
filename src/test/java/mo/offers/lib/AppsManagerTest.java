/*
 * Robolectric tests for how AppsManager merges freshly fetched offers with stored ones, and for
 * AppsChecker's install polling. offer builds an App whose name and package match, install
 * registers a package with the shadow package manager, and installReports counts broadcasts
 * carrying the completion action. clearApps empties the shared apps list after each test, because
 * it lives in the companion object and would otherwise carry over into the next test.
 */
package mo.offers.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import mo.offers.lib.core.managers.AppsManager;
import mo.offers.lib.core.managers.OneTimeManager;
import mo.offers.lib.core.services.AppsChecker;
import mo.offers.lib.core.utils.Storage;
import mo.offers.lib.data.App;
import sellavex.xboxgiftcards.AppTestBase;

public class AppsManagerTest extends AppTestBase {

    private static App offer(String appPackage, int price, boolean sendInstalled, boolean show) {
        // The icon is a path starting with "/", which the offers tests treat as an icon not yet
        // downloaded.
        return new App(appPackage, appPackage, "", price, "/" + appPackage + ".png", sendInstalled, show);
    }

    private void install(String appPackage) {
        PackageInfo installed = new PackageInfo();
        installed.packageName = appPackage;
        shadowOf(app().getPackageManager()).installPackage(installed);
    }

    /**
     * One broadcast is expected per reported install, so the count is the number of installs
     * AppsChecker has noticed.
     */
    private long installReports() {
        return shadowOf(app()).getBroadcastIntents().stream()
                .filter(intent -> "mo.offers.lib.app.installed.successfully.COMPLETE_OFFER".equals(intent.getAction())).count();
    }

    @After
    public void clearApps() {
        AppsManager.Companion.setApps(new ArrayList<>());
    }

    @Test
    public void renewHidesInstalledKeepsHiddenCachedAndSortsByPrice() throws Exception {
        // Stored before the merge: com.done (30) and com.again (15) hidden, com.gone (40) shown.
        Storage.INSTANCE.saveApps(app(), Arrays.asList(
                offer("com.done", 30, false, false),
                offer("com.again", 15, false, false),
                offer("com.gone", 40, true, true)));
        // Installed on the device, so the merge is expected to hide this offer.
        install("com.installed");

        OneTimeManager oneTime = new OneTimeManager();
        boolean[] renewed = {false};
        // Fresh offers priced 5, 20, 15 and 10; the first callback marks the renewal as done.
        new AppsManager(app(), () -> Unit.INSTANCE, oneTime).renewCached(new ArrayList<>(Arrays.asList(
                offer("com.cheap", 5, true, true),
                offer("com.installed", 20, true, true),
                offer("com.again", 15, true, true),
                offer("com.mid", 10, true, true))), () -> {
            renewed[0] = true;
            return Unit.INSTANCE;
        }, () -> Unit.INSTANCE);

        List<App> apps = AppsManager.Companion.getApps();
        List<String> order = new ArrayList<>();
        for (App app : apps) order.add(app.getAppPackage() + (app.getShow() ? "" : " hidden"));
        // Traced: com.done stays because it is hidden in storage, com.gone is dropped because it
        // is shown in storage but absent from the fresh list, com.installed is hidden as
        // installed, com.again keeps its stored hidden state, and the result runs by price from
        // highest: 30, 20, 15, 10, 5.
        assertEquals(Arrays.asList("com.done hidden", "com.installed hidden", "com.again hidden", "com.mid", "com.cheap"), order);
        assertTrue(renewed[0]);
        assertTrue(oneTime.isAppsLoaded());
        // The icon pass on its own thread stores the list again, so a read may meet the file half written.
        waitFor(() -> Storage.INSTANCE.getApps(app()).size() == 5);
        // Index 1 is com.installed: an offer already installed before the merge is not reported as
        // a new install.
        assertFalse(apps.get(1).getSendInstalled());
    }

    @Test
    public void appsCheckerPollsOnceHoweverOftenStartedAndStopsWhenDestroyed() {
        AppsManager.Companion.setApps(new ArrayList<>(Arrays.asList(
                offer("com.first", 10, true, true),
                offer("com.second", 20, true, true))));
        // Started twice; the single report below shows the second start does not add a second
        // poller.
        ServiceController<AppsChecker> checker = Robolectric.buildService(AppsChecker.class).create()
                .startCommand(0, 1).startCommand(0, 2);
        install("com.first");
        // Advances the main looper by four seconds, long enough for a poll to find com.first;
        // com.second is not installed yet.
        idle(4000);
        assertEquals(1, installReports());

        // After destroy, a new install and eight more seconds still leave one report, so polling
        // has stopped.
        checker.destroy();
        install("com.second");
        idle(8000);
        assertEquals(1, installReports());
    }
}
