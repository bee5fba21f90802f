/*
 * Stand-in for the paid-SMS billing service. It sends nothing and answers every request unpaid.
 * Only a test's own call to setPaidForTest may make it answer paid; no game or start code calls it.
 */
package com.teldafen.billing;

public final class SmsBilling {
	private static boolean paid;

	private SmsBilling() {
	}

	/** Test-only switch: true makes later requests answer paid. */
	public static void setPaidForTest(boolean isPaid) {
		paid = isPaid;
	}

	/** Asks for payment of SMS item id; true only when it was paid. */
	public static boolean pay(int id) {
		return paid;
	}
}
