/*
 * Exercises TaskActivity's offer buttons against the ad SDK classes on the test classpath, whose
 * static filled flags and fillRequest call decide whether an ad can show. An offer with nothing
 * filled shows custom_dialog and pays nothing; a filled provider pays into the balance, which the
 * current_amount_task label mirrors. OfferToro wall and video credits, Unity and Vungle finish
 * callbacks, the banner and the AdMob interstitial are each driven directly to check what pays and
 * what shows.
 */
package sellavex.xboxgiftcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.adcolony.sdk.AdColony;
import com.google.android.gms.ads.AdRequest;
import com.offertoro.sdk.sdk.OffersInit;
import com.unity3d.ads.UnityAds;
import com.vungle.publisher.VunglePub;

import org.junit.Test;
import org.robolectric.Robolectric;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import mo.offers.lib.ui.OffersActivity;
import sellavex.xboxgiftcards.Advertisement.AdmobInterstitial;

public class TaskTest extends AppTestBase {

    private TaskActivity task() {
        return Robolectric.buildActivity(TaskActivity.class).setup().get();
    }

    private static String label(TaskActivity task) {
        return ((TextView) task.findViewById(R.id.current_amount_task)).getText().toString();
    }

    @Test
    public void videoOffersFallBackToNotAvailableNowWhenNoneCanShow() {
        TaskActivity task = task();
        View button = task.findViewById(R.id.current_amount_task);
        // Any view serves as the clicked view; the balance label is used.
        task.offer4(button);
        assertTrue(task.custom_dialog.isShowing());
        for (Runnable offer : new Runnable[]{() -> task.offer5(button), () -> task.offer6(button), () -> task.offer7(button)}) {
            // Dismissing first means each isShowing check sees the dialog that offer opened.
            task.custom_dialog.dismiss();
            offer.run();
            assertTrue(task.custom_dialog.isShowing());
        }
        assertEquals(0, balance());
    }

    @Test
    public void eachVideoChainReachesItsSecondProviderAndPays() {
        TaskActivity task = task();
        View button = task.findViewById(R.id.current_amount_task);
        UnityAds.filled = true;
        task.offer4(button);
        // Payouts here: offer4 via Unity 8, offer6 via AdMob 8 per video, offer5 via Vungle 4,
        // offer7 via AdColony the 5 given to fillRequest, so the total runs 8, 16, 24, 28, 33.
        assertEquals(8, balance());
        // The flags are static, so each is cleared before the next offer to leave only the
        // provider under test filled.
        UnityAds.filled = false;

        AdRequest.filled = true;
        task.offer6(button);
        assertEquals(16, balance());
        // A watched AdMob video asks for the next one
        task.offer6(button);
        assertEquals(24, balance());
        AdRequest.filled = false;

        VunglePub.filled = true;
        task.offer5(button);
        assertEquals(28, balance());
        VunglePub.filled = false;

        // fillRequest answers an interstitial request TaskActivity has already made, carrying a
        // reward of 5, so offer7 finds a video ready.
        AdColony.fillRequest(5);
        task.offer7(button);
        assertEquals(33, balance());
        assertEquals("33", label(task));
        assertFalse(task.custom_dialog.isShowing());
    }

    @Test
    public void offerWallAndHouseOffersOpenAndWallAndVideoCreditsPay() {
        TaskActivity task = task();
        View button = task.findViewById(R.id.current_amount_task);
        task.offer2(button);
        assertFalse(task.custom_dialog.isShowing());
        OffersInit.getInstance().credit(2.9, 10.0);
        // credit(2.9, 10.0) adds 2: the fraction is dropped and the 10.0 total is ignored.
        assertEquals(2, balance());
        // Below one whole credit nothing is added, not the user's cumulative total
        OffersInit.getInstance().credit(0.5, 3.0);
        assertEquals(2, balance());
        OffersInit.getInstance().creditVideo(3.0);
        // The video credit of 3.0 adds 3, making 5.
        assertEquals(5, balance());
        assertEquals("5", label(task));

        task.offer1(button);
        // offer1 opens the offers library's OffersActivity rather than a dialog.
        assertEquals(OffersActivity.class, classOf(shadowOf(app()).getNextStartedActivity()));
    }

    @Test
    public void onlyCompletedUnityAndSuccessfulVungleViewsPay() {
        TaskActivity task = task();
        app().unityVideo.onUnityAdsFinish("rewardedVideo", UnityAds.FinishState.SKIPPED);
        app().unityVideo.onUnityAdsFinish("rewardedVideo", UnityAds.FinishState.ERROR);
        VunglePub.getInstance().endAd(false);
        assertEquals(0, balance());

        app().unityVideo.onUnityAdsFinish("rewardedVideo", UnityAds.FinishState.COMPLETED);
        VunglePub.getInstance().endAd(true);
        // One COMPLETED Unity finish and one successful Vungle end pay 12, Unity's 8 plus Vungle's
        // 4, while the skipped, errored and failed views pay nothing.
        assertEquals(12, balance());
    }

    @Test
    public void bannerShowsOnlyOnceAnAdLoads() {
        assertEquals(View.GONE, task().findViewById(R.id.adView).getVisibility());
        AdRequest.filled = true;
        // A new TaskActivity is built for each check so its banner loads again under the flag as
        // set at that moment.
        assertEquals(View.VISIBLE, task().findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void interstitialShowsALoadedAdElseCallsNotLoaded() {
        // A one-element array lets the lambda count its calls.
        int[] notLoaded = {0};
        Function0<Unit> onNotLoaded = () -> {
            notLoaded[0]++;
            return Unit.INSTANCE;
        };
        new AdmobInterstitial(app()).show(onNotLoaded);
        assertEquals(1, notLoaded[0]);

        AdRequest.filled = true;
        new AdmobInterstitial(app()).show(onNotLoaded);
        // Once filled, the new interstitial has an ad to show, so the callback is not called again
        // and the count stays 1.
        assertEquals(1, notLoaded[0]);
    }
}
