package com.flurry.android;

import android.content.Context;

/**
 * When run, calls one FlurryAgent static with the agent and context only if the agent's w flag is
 * false, then always calls another with the sendAgentEvent flag too.
 */
final class d implements Runnable {
	private FlurryAgent c;
	private Context a;
	private boolean b;

	d(FlurryAgent flurryAgent, Context context, boolean sendAgentEvent) {
		this.c = flurryAgent;
		this.a = context;
		this.b = sendAgentEvent;
	}

	@Override
	public final void run() {
		if (!c.w) {
			FlurryAgent.access$1000(c, a);
		}
		FlurryAgent.access$1500(c, a, b);
	}
}
