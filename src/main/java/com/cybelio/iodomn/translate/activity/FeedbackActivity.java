/*
 * A feedback form. The top bar gets a title and a back button. The submit handler checks that the
 * advice field is not empty, then shows a confirmation tip, clears the field and closes the
 * screen. Only the advice field is checked before closing.
 */
package com.cybelio.iodomn.translate.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.npaoji.iiunza.cyah.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.cybelio.iodomn.translate.base.BaseActivity;

public class FeedbackActivity extends BaseActivity {
	@BindView(R.id.et_advice)
	EditText etContent;
	@BindView(R.id.topbar)
	QMUITopBarLayout topBar;
	@BindView(R.id.et_phone)
	EditText etphonenum;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_feedback;
	}
	
	@Override
	protected void initViews() {
		this.topBar.setTitle("建议反馈");
		this.topBar.addLeftBackImageButton().setOnClickListener(view -> FeedbackActivity.this.onBack(view));
	}
	
	private void onBack(View view) {
		finish();
	}
	
	@OnClick(R.id.qib_submit)
	public void onViewClick(View view) {
		// TextUtils.isEmpty treats both null and zero-length text as empty.
		if (TextUtils.isEmpty(this.etContent.getText())) {
			showWarningTip(this.etContent, "请您填写意见");
		} else {
			showWarningTip(this.etContent, "提交成功");
			this.etContent.setText("");
			finish();
		}
	}
	
}
