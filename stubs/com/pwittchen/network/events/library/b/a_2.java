/*
 * Stand-in for the connectivity-changed event of the NetworkEvents library (not served, name as the project's
 * code has it): posted to EventBus by d.a.a.a.b_2.
 */
package com.pwittchen.network.events.library.b;

public class a_2 {
	private final com.pwittchen.network.events.library.receiver.a_2 status;

	public a_2(com.pwittchen.network.events.library.receiver.a_2 status) {
		this.status = status;
	}

	/** The new connectivity status. */
	public com.pwittchen.network.events.library.receiver.a_2 a() {
		return status;
	}
}
