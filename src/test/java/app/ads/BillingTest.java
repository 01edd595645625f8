/*
 * Robolectric tests of billing setup and the inventory query around a helper of class ce. Most
 * tests hand a StandInBillingService object straight to
 * BillingServiceConnection.onServiceConnected; only the first test goes through a real
 * bindService. Setup results collect in results, and the helper's public fields named char, for,
 * new and int are read and written by reflection. Queries run an InventoryRefreshTask on a worker
 * thread that posts to the main looper. Tests then check the application's startupDone, the
 * screen's adFree and the stored "ad_free" preference.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.preference.PreferenceManager;

import cn.jianyu.taskmaster.TaskmasterApplication;

import com.android.vending.billing.StandInBillingService;

import java.util.ArrayList;
import java.util.List;

import o.bY;
import o.ce;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
  /**
   * Holds one entry per setup callback, in order. setupFailures indexes it across three connects.
   */
  private final List<IabResult> results = new ArrayList<>();
  private TaskmasterApplication app;
  private ce helper;
  private StandInBillingService service;
  private bY screen;

  @Before
  public void setUp() {
    app = (TaskmasterApplication) RuntimeEnvironment.getApplication();
    helper = new ce(app);
    service = new StandInBillingService();
  }

  /**
   * Looks up public fields of ce by name, so a renamed field fails with NoSuchFieldException.
   */
  private Object field(String name) throws Exception {
    return ce.class.getField(name).get(helper);
  }

  private void connect() {
    // Calls onServiceConnected directly with a null component name, as if a bind had finished.
    // Setup results go to results.
    new BillingServiceConnection(helper, results::add).onServiceConnected(null, service);
  }

  /** The screen's query, run on a worker thread as the helper runs it; its result reaches the screen. */
  private void query() throws Exception {
    // The screen is built once per test and reused, so later queries act on the same screen. It is
    // given the test's helper.
    if (screen == null) {
      screen = Robolectric.buildActivity(bY.class).create().get();
      screen.helper = helper;
    }
    // join waits for the worker to finish. Idling then runs the callback it posted, so assertions
    // after query() see its outcome.
    Thread worker = new Thread(new InventoryRefreshTask(helper, true, null,
        new OnQueryInventoryListener(screen), new Handler(Looper.getMainLooper())));
    worker.start();
    worker.join();
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Returns false when the key has never been written.
   */
  private boolean storedAdFree() {
    return PreferenceManager.getDefaultSharedPreferences(app).getBoolean("ad_free", false);
  }

  /** The screen's own start: it binds the store's service, sets up and queries; unpaid, no ad-free. */
  @Test
  public void screenStartsBillingAndQueries() throws Exception {
    // Registers a component in the store package that answers the bind action, and has the
    // application shadow return the test's service for that intent. The screen's own bindService
    // then connects to it.
    String bind = "com.android.vending.billing.InAppBillingService.BIND";
    ComponentName store = new ComponentName("com.android.vending", "com.android.vending.Billing");
    shadowOf(app.getPackageManager()).addServiceIfNotPresent(store);
    shadowOf(app.getPackageManager()).addIntentFilterForService(store, new IntentFilter(bind));
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
        new Intent(bind).setPackage("com.android.vending"), store, service);
    screen = Robolectric.buildActivity(bY.class).create().get();
    // startupDone stays null until the screen's query finishes. The loop waits up to 100 rounds of
    // idling and 20 ms sleeps.
    for (int i = 0; i < 100 && app.startupDone == null; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    assertSame(service, ce.class.getField("char").get(screen.helper));
    // No purchases exist on the service, so the flag is false.
    assertFalse(app.startupDone.get());
  }

  @Test
  public void setupStoresServiceAndSucceeds() throws Exception {
    connect();
    assertEquals("IabResult: Setup successful. (response: 0:OK)", results.get(0).toString());
    assertSame(service, field("char"));
    assertEquals(true, field("for"));
    assertEquals(true, field("new"));

    // A disconnect clears char.
    new BillingServiceConnection(helper, results::add).onServiceDisconnected(null);
    assertNull(field("char"));
  }

  @Test
  public void setupFailures() throws Exception {
    // With response 3, setup reports 3 and its text, and for stays false.
    service.response = 3;
    connect();
    assertEquals(3, results.get(0).response);
    assertEquals("IabResult: Error checking for billing v3 support. (response: 3:Billing Unavailable)",
        results.get(0).toString());
    assertEquals(false, field("for"));

    // A RemoteException from isBillingSupported becomes response -1001.
    service = new StandInBillingService() {
      @Override
      public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException {
        throw new RemoteException("gone");
      }
    };
    connect();
    assertEquals(-1001, results.get(1).response);
    assertEquals(false, field("for"));

    // A disposed helper takes no service and tells no one.
    ce.class.getField("int").setBoolean(helper, true);
    service = new StandInBillingService();
    connect();
    // Still two results: no callback for the third connect, and char was not replaced.
    assertEquals(2, results.size());
    assertNotSame(service, field("char"));
  }

  @Test
  public void inventoryAppliesTheAdFreePurchase() throws Exception {
    connect();
    query();
    assertFalse(app.startupDone.get());

    // A purchase with a purchaseToken makes the next query set startupDone, the screen's adFree
    // and the stored preference.
    service.addPurchase("{\"productId\":\"ad_free\",\"purchaseToken\":\"pt-5521\"}", "sig-5521");
    query();
    assertTrue(app.startupDone.get());
    assertTrue(screen.adFree);
    assertTrue(storedAdFree());
  }

  @Test
  public void inventoryRules() throws Exception {
    connect();
    // A purchase without the store's purchase token is not verified.
    service.addPurchase("{\"productId\":\"ad_free\",\"orderId\":\"o-77\"}", "sig-77");
    query();
    assertFalse(app.startupDone.get());

    StandInBillingService paid = new StandInBillingService();
    // A purchase carrying a token field is accepted, unlike the one with only an orderId.
    paid.addPurchase("{\"productId\":\"ad_free\",\"token\":\"tk-3090\"}", "sig-3090");
    service = paid;
    connect();
    query();
    assertTrue(app.startupDone.get());

    // A failed query changes nothing.
    paid.response = 5;
    query();
    assertTrue(app.startupDone.get());
    assertTrue(screen.adFree);

    // Nor does a query whose helper was disposed meanwhile, or whose screen dropped its helper.
    service = new StandInBillingService();
    connect();
    ce.class.getField("int").setBoolean(helper, true);
    query();
    assertTrue(app.startupDone.get());
    // int is reset so that only the missing screen helper blocks this query. Earlier state,
    // including the stored preference, stays true.
    ce.class.getField("int").setBoolean(helper, false);
    screen.helper = null;
    query();
    assertTrue(app.startupDone.get());
    assertTrue(storedAdFree());
  }
}
