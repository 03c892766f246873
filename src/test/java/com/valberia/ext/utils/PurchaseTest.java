/*
 * Tests EzAppUtils.onIAP against the EgamePay stub, whose answer the test sets with setPaid. A
 * paid answer shows a success toast, calls the engine's onIAPSuccess and records the payment with
 * the analytics stub. An unpaid answer shows a failure toast and calls onIAPFailed. Item numbers
 * outside the accepted range ask nothing at all.
 */
package com.valberia.ext.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.egame.terminal.paysdk.EgamePay;

import com.evnotec.cn.oceanmania.GameAppTestBase;
import com.valberia.helper.EzAppUtils;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PurchaseTest extends GameAppTestBase {

	@After
	public void backToUnpaid() {
		// The paid flag is static and outlives a test, so it is reset here to keep later tests on
		// the unpaid default.
		EgamePay.setPaid(false);
	}

	@Test
	public void paidPurchaseTellsTheEngineAndRecordsThePay() throws Exception {
		EgamePay.setPaid(true);
		EzAppUtils.onIAP(3, 0);
		drainRenderThread();

		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("onIAPSuccess 3 0"), log("game"));
		// For item 3 the recorded values are money 15.0, coin 100.0, source 1.
		assertEquals(Arrays.asList("pay 15.0 100.0 1"), log("UMGameAgent"));
	}

	@Test
	public void unpaidPurchaseTellsTheEngineItFailed() throws Exception {
		EzAppUtils.onIAP(0, 0);
		drainRenderThread();

		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("onIAPFailed"), log("game"));
		// Nothing is recorded as paid when the payment fails.
		assertTrue(log("UMGameAgent").isEmpty());
	}

	@Test
	public void itemsOutOfRangeAskNothing() throws Exception {
		EzAppUtils.onIAP(10, 0);
		// Both calls are outside the accepted item range, so no toast, no pay request and no
		// engine call follow.
		EzAppUtils.onIAP(-1, 0);
		drainRenderThread();

		assertNull(ShadowToast.getLatestToast());
		assertEquals(Collections.emptyList(), log("game"));
	}
}
