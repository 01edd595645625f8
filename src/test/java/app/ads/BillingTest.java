package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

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
  private final List<IabResult> results = new ArrayList<>();
  private final OnIabSetupFinishedListener listener = results::add;
  private TaskmasterApplication app;
  private ce helper;
  private StandInBillingService service;

  @Before
  public void setUp() {
    app = (TaskmasterApplication) RuntimeEnvironment.getApplication();
    helper = new ce(app);
    service = new StandInBillingService();
  }

  private static Object field(Object helper, String name) throws Exception {
    return ce.class.getField(name).get(helper);
  }

  private void connect() {
    new BillingServiceConnection(helper, listener).onServiceConnected(null, service);
  }

  @Test
  public void setupStoresServiceAndSucceeds() throws Exception {
    connect();
    assertEquals(0, results.get(0).response);
    assertEquals("IabResult: Setup successful. (response: 0:OK)", results.get(0).toString());
    assertSame(service, field(helper, "char"));
    assertEquals(true, field(helper, "for"));
    assertEquals(true, field(helper, "new"));

    new BillingServiceConnection(helper, listener).onServiceDisconnected(null);
    assertNull(field(helper, "char"));
  }

  @Test
  public void setupFailures() throws Exception {
    service.response = 3;
    connect();
    assertEquals(3, results.get(0).response);
    assertEquals("IabResult: Error checking for billing v3 support. (response: 3:Billing Unavailable)",
        results.get(0).toString());
    assertEquals(false, field(helper, "for"));

    service = new StandInBillingService() {
      @Override
      public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException {
        throw new RemoteException("gone");
      }
    };
    connect();
    assertEquals(-1001, results.get(1).response);
    assertEquals(false, field(helper, "for"));

    // A disposed helper takes no service and tells no one.
    helper.dispose();
    service = new StandInBillingService();
    connect();
    assertEquals(2, results.size());
    assertNull(field(helper, "char"));
  }

  @Test
  public void inventoryAppliesTheAdFreePurchase() throws Exception {
    bY screen = Robolectric.buildActivity(bY.class).create().get();
    connect();
    screen.helper = helper;
    InventoryRefreshTask task = new InventoryRefreshTask(helper, true, null,
        new OnQueryInventoryListener(screen), new Handler(Looper.getMainLooper()));

    task.run();
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(app.startupDone.get());

    // A purchase without the store's purchase token is not verified.
    service.addPurchase("{\"productId\":\"ad_free\"}", "sig");
    task.run();
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(app.startupDone.get());

    service = new StandInBillingService();
    connect();
    service.addPurchase("{\"productId\":\"ad_free\",\"purchaseToken\":\"tok\"}", "sig");
    task.run();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(app.startupDone.get());
    assertTrue(screen.adFree);

    // A failed query changes nothing.
    service.response = 6;
    task.run();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(app.startupDone.get());

    // Nor does a query whose helper was disposed meanwhile: nothing is posted.
    service.response = 0;
    service = new StandInBillingService();
    connect();
    ce.class.getField("int").setBoolean(helper, true);
    task.run();
    assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    assertTrue(app.startupDone.get());
  }
}
