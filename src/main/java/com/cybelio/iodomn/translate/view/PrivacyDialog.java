/*
 * Shows a consent dialog on first run and stores agreement in the "privacy" prefs. showPrivacy
 * builds the text with two clickable links that open PrivacyActivity and passes the user's choice
 * to the listener. Only agreeing is stored, so after a refusal the next call shows the dialog
 * again.
 */
package com.cybelio.iodomn.translate.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cybelio.iodomn.translate.activity.PrivacyActivity;
import com.npaoji.iiunza.cyah.R;

/**
 * First-run privacy consent. Shown until the user agrees once; the consent is kept in prefs.
 */
public final class PrivacyDialog {
    private static final String PREFS = "privacy";
    private static final String KEY_AGREED = "agreed";

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegativeClick();
    }

    /**
     * Shows the dialog unless consent was given before; true when it is shown.
     */
    public static boolean showPrivacy(Activity activity, OnClickBottomListener listener) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Consent is already stored: no dialog and no listener call, so the caller acts on the
        // false result.
        if (prefs.getBoolean(KEY_AGREED, false)) {
            return false;
        }
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_privacy);
        // Back presses and outside taps cannot close it, so one of the two buttons must be chosen.
        dialog.setCancelable(false);

        TextView content = dialog.findViewById(R.id.tv_privacy_content);
        SpannableStringBuilder text = new SpannableStringBuilder("欢迎使用" + activity.getString(R.string.app_name)
                + "！请您仔细阅读");
        appendLink(text, "《隐私政策》", activity, 0);
        text.append("和");
        appendLink(text, "《用户协议》", activity, 1);
        text.append("。我们会按照上述内容使用您拍摄、选择的图片和录音，仅用于识别和翻译。点击“同意”即表示您已阅读并同意。");
        content.setText(text);
        // Without LinkMovementMethod the ClickableSpans would not react to taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());

        dialog.findViewById(R.id.tv_agree).setOnClickListener(v -> {
            // Stored before the listener runs, so consent is kept even if the listener finishes
            // the activity.
            prefs.edit().putBoolean(KEY_AGREED, true).apply();
            dialog.dismiss();
            listener.onPositiveClick();
        });
        dialog.findViewById(R.id.tv_refuse).setOnClickListener(v -> {
            dialog.dismiss();
            listener.onNegativeClick();
        });
        dialog.show();
        return true;
    }

    /**
     * Appends the label and spans exactly its characters, from the length before the append to the
     * length after it; type 0 goes with the privacy-policy label and 1 with the user-agreement
     * label.
     */
    private static void appendLink(SpannableStringBuilder text, String label, Activity activity, int type) {
        int start = text.length();
        text.append(label);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyActivity.start(activity, type);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
