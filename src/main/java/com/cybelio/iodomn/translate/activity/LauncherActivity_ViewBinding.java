/*
 * View binding for LauncherActivity: it assigns the splash container. The required lookup throws
 * if the layout lacks a FrameLayout with that id, and unbind leaves the field set.
 */
package com.cybelio.iodomn.translate.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.npaoji.iiunza.cyah.R;

public class LauncherActivity_ViewBinding implements Unbinder {
	public LauncherActivity_ViewBinding(LauncherActivity target, View source) {
		target.mSplashContainer = Utils.findRequiredViewAsType(source, R.id.splash_container, "field 'mSplashContainer'", FrameLayout.class);
	}

	@Override
	public void unbind() {
	}
}
