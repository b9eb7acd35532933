/*
 * Runs the login SDK's init with the proxy's stored activity on the UI thread, and does nothing
 * when no login SDK was loaded.
 */
package com.melvetro.unisdk.platform;

final class InitRunnable implements Runnable {

    final PlatformProxy platform;
    
	public InitRunnable(PlatformProxy platform) {
		super();
		this.platform = platform;
	}

	@Override
	public final void run() {
		if (PlatformProxy.getLoginSdk(platform) != null) {
			PlatformProxy.getLoginSdk(platform).init(PlatformProxy.getActivity(platform));
		}
	}

}
