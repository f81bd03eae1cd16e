/*
 * Builds the settings page: it sets the title, shows a user label with a random number, and opens
 * the about, feedback, privacy or policy screen for a clicked row.
 */
package com.cybelio.iodomn.translate.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.npaoji.iiunza.cyah.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.cybelio.iodomn.translate.activity.AboutActivity;
import com.cybelio.iodomn.translate.activity.FeedbackActivity;
import com.cybelio.iodomn.translate.activity.PrivacyActivity;
import com.cybelio.iodomn.translate.base.BaseFragment;

import java.util.Random;

public class SettingFragment extends BaseFragment {

    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;

    @BindView(R.id.tv_user)
    TextView tv_person;

    /**
     * Returns a value from min inclusive to max exclusive, so randomInt(0, 1000) gives 0 to 999.
     * max must exceed min, or nextInt throws IllegalArgumentException.
     */
    public static int randomInt(int min, int max) {
        Random random = new Random();
        return random.nextInt(max - min) + min;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting_ui;
    }

    @Override
    protected void initViews() {
        this.topBar.setTitle("我的");
        // A new number is drawn each time initViews runs, and nothing stores it.
        this.tv_person.setText("用户" + randomInt(0, 1000));
    }

    @OnClick
    public void viewClick(View view) {
        Intent intent;
        int id = view.getId();
        // About and feedback build an intent that the final startActivity launches. Privacy and
        // policy call PrivacyActivity.start with 0 or 1 and return, and any other id does nothing.
        if (id == R.id.about) {
            intent = new Intent(getActivity(), AboutActivity.class);
        } else if (id == R.id.feedback) {
            intent = new Intent(getActivity(), FeedbackActivity.class);
        } else if (id == R.id.layoutPrivacy) {
            PrivacyActivity.start(getContext(), 0);
            return;
        } else {
            if (id == R.id.policy) {
                PrivacyActivity.start(getContext(), 1);
                return;
            }
            return;
        }
        startActivity(intent);
    }
}
