package com.cybelio.iodomn.translate.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.b.b;
import butterknife.b.c;

import com.npaoji.iiunza.cyah.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class FeedbackActivity_ViewBinding implements Unbinder {
	public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
		// Each lookup names the field, so a missing or wrongly typed view reports which binding
		// failed.
		target.topBar = c.c(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
		target.etContent = c.c(source, R.id.et_advice, "field 'etContent'", EditText.class);
		target.etphonenum = c.c(source, R.id.et_phone, "field 'etphonenum'", EditText.class);
		// The submit button has no field of its own. Its click is routed to onViewClick.
		c.b(source, R.id.qib_submit, "method 'onViewClick'").setOnClickListener(new b() {
			@Override
			public void a(View view) {
				target.onViewClick(view);
			}
		});
	}
}
