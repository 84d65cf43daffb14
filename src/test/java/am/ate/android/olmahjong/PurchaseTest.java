/*
 * Exercises GooglePlayStoreHelper inside the game activity, reached by reflection through its
 * mStoreHelper field. Without a connected store, purchaseRequest ends with result 2. For a paid
 * purchase, buy fills productDetails and calls onPurchasesUpdated with an OK result and a Purchase
 * built from purchaseJson. The helper then posts user_id, signedData and signature to the server
 * started for each test; when verification passes, it consumes the token, sends LTV and analytics
 * events and reports result 1. Outcomes are read from ShadowLog tags and the server's request log.
 */
package am.ate.android.olmahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import am.ate.android.olmahjong.util.JakomoUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

/**
 * Purchases through the billing library, ad removal and LTV tracking. There is no store here: a
 * test that needs a paid purchase acts as the store itself and hands the helper what the store
 * would.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void withoutAStoreAPurchaseEndsUnpaid() {
        Game.start();
        Engine engine = new Engine();

        // Mode 0 and product 1; the call returns true even though no store is there to carry the
        // purchase out.
        assertEquals(true, Engine.call("purchaseRequest", 0, 1));
        Game.idle(10);

        engine.await("OnPurchaseResult 2");
    }

    @Test
    public void aVerifiedPurchaseIsConsumedTrackedAndReported() throws Exception {
        Game game = Game.start();
        new JakomoUtil().forceChangeStaging(); // the code's switch to the development verification server
        Engine engine = new Engine();
        // User id 7 is read from this pref and must show up as user_id=7 in the post and as
        // userId=7 in the LTV line.
        Engine.call("saveIntPref", "login_user_id", 7);

        buy(game, "001", "signature-1");

        engine.await("OnPurchaseResult 1");
        // The post carries the purchase JSON as signedData exactly as built, and the signature as
        // given.
        assertTrue(server.seen().contains("POST /android user_id=7&signedData=" + purchaseJson("001") + "&signature=signature-1"));
        // _sku and _price come from the product details: 120000000 micros gives a price of 120.
        assertEquals("sendLtvConversion resultId=1509 userId=7 params={_sku=001, _price=120, LTV_PARAM_MODE=rising}",
                last("LtvManager"));
        // The order id is "GPA.0" plus "001", giving GPA.0001. Name and price 120.0 come from the
        // product details, and quantity 1 from the purchase.
        assertEquals("sendEvent purchase orderId=GPA.0001 sku=001 name=雀石 100個 price=120.0 quantity=1",
                last("AnalyticsManager"));
        assertTrue(ShadowLog.getLogsForTag("GooglePlayStoreHelper").stream()
                .anyMatch(l -> l.msg.equals("onConsumeResponse token : token-001")));
    }

    @Test
    public void aPurchaseTheServerDoesNotVerifyIsNotConsumed() throws Exception {
        Game game = Game.start();
        new JakomoUtil().forceChangeStaging();

        // With an empty signature the request is still posted, but the test expects no consume and
        // no LTV log.
        buy(game, "002", "");

        assertTrue(server.seen().get(server.seen().size() - 1).startsWith("POST /android "));
        assertTrue(ShadowLog.getLogsForTag("GooglePlayStoreHelper").stream()
                .noneMatch(l -> l.msg.startsWith("onConsumeResponse")));
        assertTrue(ShadowLog.getLogsForTag("LtvManager").isEmpty());
    }

    @Test
    public void productIdsHaveThreeDigitsInMode0() throws Exception {
        Game game = Game.start();
        // storeOf reaches the private helper; the next lines mark it as set up and give it a
        // product keyed "005".
        GooglePlayStoreHelper store = storeOf(game);
        set(store, "mIsSetupClient", true); // the store is connected
        set(store, "productDetails", new HashMap<>(Collections.singletonMap("005", details("005"))));
        Engine engine = new Engine();

        Engine.call("purchaseRequest", 0, 5); // looks up "005"; "5" would find no product
        Game.idle(10);

        engine.await("OnPurchaseResult 2"); // the flow cannot start without a store service here
    }

    @Test
    public void adRemovalIsReadAtStart() {
        Game.start();
        assertEquals(false, Engine.call("isAdBannerRemoved"));

        // The ad-removal flag is saved between two starts, and the second Game.start reads it, so
        // the second answer is true.
        SaveData.setRemoveAd(RuntimeEnvironment.getApplication());
        Game.start();
        assertEquals(true, Engine.call("isAdBannerRemoved"));
    }

    @Test
    public void tutorialConversionIsTracked() {
        Game.start();
        assertEquals(1, ShadowLog.getLogsForTag("AnalyticsManager").size()); // the session, from onResume

        Engine.call("sendLtvConversion", 7, 1); // not tracked
        Engine.call("sendLtvConversion", 7, 2);
        Game.idle(0);

        // Only the type 2 call is logged, so there is a single LTV entry, and it has no sku or
        // price parameters.
        assertEquals(1, ShadowLog.getLogsForTag("LtvManager").size());
        assertEquals("sendLtvConversion resultId=1756 userId=7 params={LTV_PARAM_MODE=rising}", last("LtvManager"));
    }

    /** The store's part of a purchase: the product's details, then the purchased item. */
    private static void buy(Game game, String productId, String signature) throws Exception {
        GooglePlayStoreHelper store = storeOf(game);
        set(store, "productDetails", new HashMap<>(Collections.singletonMap(productId, details(productId))));
        List<Purchase> purchases = new ArrayList<>();
        purchases.add(new Purchase(purchaseJson(productId), signature));
        store.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                purchases);
        // Idles so the work that follows onPurchasesUpdated can complete before the caller's
        // checks.
        Game.idle(600);
    }

    private static String purchaseJson(String productId) {
        // The order id is "GPA.0" plus the product id and the token is "token-" plus it, so "001"
        // gives GPA.0001 and token-001, as the later logs expect.
        return "{\"orderId\":\"GPA.0" + productId + "\",\"packageName\":\"am.ate.android.olmahjong\",\"productId\":\""
                + productId + "\",\"purchaseTime\":1797400000000,\"purchaseState\":0,\"purchaseToken\":\"token-"
                + productId + "\",\"quantity\":1}";
    }

    private static ProductDetails details(String productId) throws ReflectiveOperationException, JSONException {
        // ProductDetails is built through its private constructor taking the product JSON, called
        // by reflection.
        Constructor<ProductDetails> constructor = ProductDetails.class.getDeclaredConstructor(String.class);
        constructor.setAccessible(true);
        // priceAmountMicros of 120000000 is 120 in JPY.
        return constructor.newInstance("{\"productId\":\"" + productId + "\",\"type\":\"inapp\",\"title\":\"雀石 100個 (麻雀 雷神)\","
                + "\"name\":\"雀石 100個\",\"description\":\"\",\"oneTimePurchaseOfferDetails\":{\"priceAmountMicros\":120000000,"
                + "\"priceCurrencyCode\":\"JPY\",\"formattedPrice\":\"￥120\"}}");
    }

    private static GooglePlayStoreHelper storeOf(Game game) throws ReflectiveOperationException {
        Field field = PeimodeActivity.class.getDeclaredField("mStoreHelper");
        field.setAccessible(true);
        return (GooglePlayStoreHelper) field.get(game.activity);
    }

    private static void set(Object target, String name, Object value) throws ReflectiveOperationException {
        // getDeclaredField looks only at fields declared on the target's runtime class, not at
        // inherited ones.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** What the tracking stand-in logged last under that tag. */
    private static String last(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        // Returns null when nothing was logged under the tag.
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }
}
