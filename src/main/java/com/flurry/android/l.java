package com.flurry.android;

/**
 * When run, passes the held object's b and a fields to a FlurryAgent static.
 */
final class l implements Runnable {
	private b a;

	l(b params) {
		this.a = params;
	}

	
	@Override
	public final void run() {
		FlurryAgent.access$3100(a.b, a.a);
	}
}
