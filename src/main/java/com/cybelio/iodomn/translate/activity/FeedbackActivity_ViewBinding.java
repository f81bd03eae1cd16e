/*
 * View binding for FeedbackActivity: it looks up the three views by id, assigns them to the
 * target's fields and routes submit clicks to onViewClick. The required lookups throw if a view is
 * missing or has the wrong type.
 */
package com.cybelio.iodomn.translate.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.npaoji.iiunza.cyah.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class FeedbackActivity_ViewBinding implements Unbinder {
	public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
		target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
		target.etContent = Utils.findRequiredViewAsType(source, R.id.et_advice, "field 'etContent'", EditText.class);
		target.etphonenum = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etphonenum'", EditText.class);
		// The debouncing listener drops a click that arrives right after another, so a quick
		// double tap on submit calls onViewClick once.
		Utils.findRequiredView(source, R.id.qib_submit, "method 'onViewClick'").setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onViewClick(view);
			}
		});
	}

	/**
	 * Leaves the assigned fields and the click listener in place.
	 */
	@Override
	public void unbind() {
	}
}
