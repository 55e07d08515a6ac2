/*
 * Robolectric shadow for PackageMonitor whose register method does nothing. This lets
 * ShareActionProvider set up its share menu in EntryActivityTest without a package monitor
 * callback being registered.
 */
package com.obvotor.archerylogger;

import android.content.Context;
import android.os.Handler;
import android.os.UserHandle;

import com.android.internal.content.PackageMonitor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test stand-in for a piece of Android that Robolectric 4.18.1 lacks: ShareActionProvider's
 * package monitor registers through IPackageManager.registerPackageMonitorCallback, which
 * Robolectric does not support. Here registering does nothing.
 */
@Implements(PackageMonitor.class)
public class ShadowPackageMonitor {
	@Implementation
	protected void register(Context context, UserHandle user, Handler handler) {
	}
}
