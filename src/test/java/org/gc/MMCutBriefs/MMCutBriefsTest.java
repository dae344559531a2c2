/*
 * Robolectric tests of the MMCutBriefs activity and of the paysdk singleton, which relays billing
 * results to the game. The shadow replaces getPayResultJNI, so each result sent toward native code
 * is recorded in a static list. System.out is captured so that printed order messages can be
 * checked. Calls to static entry points are followed by idle(), which runs the work queued on the
 * main looper before the assertions.
 */
package org.gc.MMCutBriefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mm.sms.purchasesdk.SMSPurchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MMCutBriefsTest.ShadowMMCutBriefs.class)
public class MMCutBriefsTest {
	/** Records what reaches the native game through getPayResultJNI. */
	@Implements(MMCutBriefs.class)
	public static class ShadowMMCutBriefs extends ShadowActivity {
		/**
		 * Static, so it outlives each test; start() clears it before the activity is built.
		 */
		static final List<Integer> results = new ArrayList<>();

		@Implementation
		public void getPayResultJNI(int payResult) {
			// Records the code in place of the native call.
			results.add(payResult);
		}
	}

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * Kept so that restoreOut() can put the real stream back after each test.
	 */
	private final PrintStream stdout = System.out;
	private MMCutBriefs activity;

	@Before
	public void start() {
		ShadowMMCutBriefs.results.clear();
		// setup() drives the activity through its creation lifecycle, which is where the pay SDK
		// and channelID are expected to be set.
		activity = Robolectric.buildActivity(MMCutBriefs.class).setup().get();
		// Redirected only after setup, so text printed while the activity starts is not captured;
		// autoflush sends each println to the buffer at once.
		System.setOut(new PrintStream(out, true));
	}

	@After
	public void restoreOut() {
		System.setOut(stdout);
	}

	private static void idle() {
		// Runs everything queued on the main looper, so any work the static methods post has
		// finished before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startInitialisesPaySdkAndReadsChannel() {
		assertNotNull(paysdk.purchase);
		// Read by field name through reflection, so renaming channelID breaks this test.
		assertEquals("0000000000", ReflectionHelpers.getField(activity, "channelID"));
	}

	@Test
	public void smsPayIsAnsweredUnpaid() {
		MMCutBriefs.SkyPay(0, "30000000000001", "order-1");
		idle();
		// The SMSPurchase stub answers every order with UNPAID (-1), which reaches the game as 1.
		assertEquals(List.of(1), ShadowMMCutBriefs.results);
		assertTrue(out.toString().contains("订购结果：" + SMSPurchase.getReason(SMSPurchase.UNPAID)));
	}

	@Test
	public void otherPayTypePlacesNoOrder() {
		MMCutBriefs.SkyPay(1, "30000000000001", "order-1");
		idle();
		// Pay type 1 leads to no order, so no result is recorded and nothing is printed.
		assertTrue(ShadowMMCutBriefs.results.isEmpty());
		assertEquals("", out.toString());
	}

	@Test
	public void waitBoxShowsUntilHidden() {
		MMCutBriefs.ShowStopTime();
		idle();
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.pay_title), shadowOf(dialog).getTitle());
		assertEquals(activity.getString(R.string.pay_content), shadowOf(dialog).getMessage());
		assertFalse(shadowOf(dialog).isCancelable());
		MMCutBriefs.HideStopTime();
		idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void exitMessageShowsHelp() {
		MMCutBriefs.exitMessage();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("温馨提示", shadowOf(dialog).getTitle());
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("帮助："));
		assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
	}

	@Test
	public void billingResultReachesGame() {
		HashMap<String, String> extra = new HashMap<>();
		extra.put("Paycode", "30000000000001");
		extra.put("TradeID", " ");
		paysdk.shared().onBillingFinish(1001, extra);
		// A TradeID of a single space adds no tradeid part to the message, and status 1001 counts
		// as paid.
		assertEquals("订购结果：订购成功,Paycode:30000000000001", out.toString().trim());
		out.reset();
		extra.put("TradeID", "T42");
		paysdk.shared().onBillingFinish(1214, extra);
		assertTrue(out.toString().contains(",tradeid:T42"));
		// A null extra map still produces a result rather than an exception.
		paysdk.shared().onBillingFinish(1214, null);
		paysdk.shared().onBillingFinish(1000, extra);
		// The 1001 call, both 1214 calls (one with a null map) each give 0; status 1000 gives 1.
		assertEquals(List.of(0, 0, 0, 1), ShadowMMCutBriefs.results);
	}

	@Test
	public void sharedIsOneInstanceUntilPurged() {
		paysdk first = paysdk.shared();
		assertSame(first, paysdk.shared());
		// purgeShared drops the cached instance, so the next shared() call builds a new one.
		first.purgeShared();
		assertNotSame(first, paysdk.shared());
	}
}
