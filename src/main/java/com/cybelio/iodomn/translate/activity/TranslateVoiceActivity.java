/*
 * Runs a hold-to-talk voice translation screen. Pressing the record button checks two permissions
 * and a stored usage count, opens a dialog and calls the translator field's b method with the two
 * language codes. Releasing the button dismisses the dialog, shows a loading tip and calls c. The
 * listener registered in initViews gets an error code and a result, closes that tip, and then
 * either appends a chat bubble to the RecyclerView or returns to the empty-state image and text.
 * The radio group changes only the dialog title, and views are looked up through findCachedView.
 */
package com.cybelio.iodomn.translate.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.npaoji.iiunza.cyah.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.cybelio.iodomn.translate.ViewIds;
import com.cybelio.iodomn.translate.adapter.TranslateVoiceAdapter;
import com.cybelio.iodomn.translate.base.BaseActivity;
import com.cybelio.iodomn.translate.entity.TranslateVoiceModel;
import com.cybelio.iodomn.translate.util.CryptoUtils;
import com.cybelio.iodomn.translate.util.PrefsHelper;

import f.a.a.a.d_2;

import java.util.HashMap;
import java.util.Objects;

import lib.permissions.core.PermissionChecker;
import lib.picker.core.utils.permission.PermissionUtils;

public final class TranslateVoiceActivity extends BaseActivity {
    /**
     * Created lazily by findCachedView, as a raw HashMap keyed by boxed view ids.
     */
    private HashMap viewCache;

    /**
     * Assigned in initViews, but the callback and scrollToBottom still null-check it before adding
     * items or scrolling.
     */
    private TranslateVoiceAdapter chatAdapter;

    private f.a.a.a.c translator;
    private Dialog recordDialog;

    /**
     * Used as the record dialog's title. It takes a radio button's text when the selection changes
     * and otherwise keeps this initial value.
     */
    private String speakLang = "说中文";

    /**
     * Both codes are read once when the activity is built and reused on every press; only their
     * order in the call differs between the two radio choices.
     */
    private String chineseCode = f.a.a.a.i.a.Chinese.a();
    private String englishCode = f.a.a.a.i.a.English.a();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_translate_voice;
    }

    @Override
    protected void initViews() {
        ((QMUIAlphaImageButton) this.findCachedView(ViewIds.BTN_BACK)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                finish();
            }
        });
        // setupListeners hides the RecyclerView, so the screen starts on the hint image and text
        // until a result is added.
        this.setupListeners();
        // The adapter starts with the messages from CryptoUtils.createWelcomeMessages, so the list
        // already has content when it first becomes visible.
        this.chatAdapter = new TranslateVoiceAdapter(CryptoUtils.createWelcomeMessages());
        RecyclerView recycler = (RecyclerView) this.findCachedView(ViewIds.RECYCLER_TRANSLATE_VOICE);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler = (RecyclerView) this.findCachedView(ViewIds.RECYCLER_TRANSLATE_VOICE);
        recycler.setAdapter(this.chatAdapter);
        // Credentials of the speech translation service
        d_2 translatorConfig = new d_2("YOUR_APP_ID", "YOUR_SECRET_KEY");
        // Built once per activity; every press and release reuses this one instance.
        this.translator = new f.a.a.a.c(this, translatorConfig);
        // Registered once here, so every session ended by the release handler reports back through
        // this single listener.
        this.translator.a(new f.a.a.a.a() {
            @Override
            public final void a(int errCode, f.a.a.a.i.b result) {
                // A nonzero errCode closes the loading tip with an error tip; the hint text is not
                // reset.
                if (errCode == 0) {
                    TranslateVoiceActivity.this.dismissMessageDialog();

                    // Only a result whose b() is 0 adds a bubble. Any other value prints a(), b()
                    // and c() to standard output and switches back to the empty-state views.
                    if (result.b() == 0) {
                        TextView tvShow = (TextView) findCachedView(ViewIds.TV_SHOW);
                        tvShow.setVisibility(View.GONE);
                        ImageView ivShow = (ImageView) findCachedView(ViewIds.IV_SHOW);
                        ivShow.setVisibility(View.GONE);
                        ImageView waveView = (ImageView) findCachedView(ViewIds.IV_WAVE);
                        waveView.setVisibility(View.GONE);

                        RecyclerView recycler = (RecyclerView) findCachedView(ViewIds.RECYCLER_TRANSLATE_VOICE);
                        recycler.setVisibility(View.VISIBLE);
                        TranslateVoiceModel model;
                        // The bubble side follows result.d(). If it equals the Chinese code, the
                        // left item layout is used; any other value, including null, gets the
                        // right one.
                        if (Objects.equals(result.d(), f.a.a.a.i.a.Chinese.a())) {
                            model = new TranslateVoiceModel(R.layout.item_translate_voice_left);

                        } else {
                            model = new TranslateVoiceModel(R.layout.item_translate_voice_right);
                        }
                        // a() fills the bubble's content and e() its translation.
                        model.setContent(result.a());
                        model.setTranslation(result.e());

                        if (chatAdapter != null) {
                            chatAdapter.addData(model);
                        }
                        scrollToBottom();

                    } else {

                        System.out.println((Object) ("最终识别结果：" + result.a()));
                        System.out.println((Object) ("语音翻译出错 错误码：" + result.b() + " 错误信息：" + result.c()));

                        TextView tvShow = (TextView) findCachedView(ViewIds.TV_SHOW);
                        tvShow.setVisibility(View.VISIBLE);
                        ImageView ivShow = (ImageView) findCachedView(ViewIds.IV_SHOW);
                        ivShow.setVisibility(View.VISIBLE);
                        ImageView waveView = (ImageView) findCachedView(ViewIds.IV_WAVE);
                        waveView.setVisibility(View.GONE);

                        RecyclerView recycler = (RecyclerView) findCachedView(ViewIds.RECYCLER_TRANSLATE_VOICE);
                        recycler.setVisibility(View.GONE);
                    }

                    // This runs after both branches, so TV_SHOW carries this text the next time it
                    // is visible. The next ACTION_DOWN overwrites it while listening.
                    TextView tvHint = (TextView) findCachedView(ViewIds.TV_SHOW);
                    tvHint.setText("未识别到内容，请长按下方按钮");
                } else {
                    // Dismissing first removes the loading tip shown on release. The error tip is
                    // then anchored to the record button.
                    TranslateVoiceActivity.this.dismissMessageDialog();
                    TranslateVoiceActivity.this.showErrorTip(findCachedView(ViewIds.BTN_RECORD), "语音翻译出错");
                }
            }
        });
        this.loadBanner((FrameLayout) this.findCachedView(ViewIds.FRAME_FIRST), (FrameLayout) this.findCachedView(ViewIds.FRAME_SECOND));
    }

    private void scrollToBottom() {
        if (chatAdapter != null) {
            RecyclerView recycler = (RecyclerView) findCachedView(ViewIds.RECYCLER_TRANSLATE_VOICE);
            // Targets the last index. After addData has just added an item, the count is at least
            // 1, so the index is at least 0.
            recycler.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupListeners() {
        RecyclerView recycler = (RecyclerView) this.findCachedView(ViewIds.RECYCLER_TRANSLATE_VOICE);
        // Stays hidden until the first result with b() equal to 0.
        recycler.setVisibility(View.GONE);
        ((RadioGroup) this.findCachedView(ViewIds.RG_TRANSLATE_VOICE)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked button's text becomes speakLang. It does not affect which language
                // code is passed first; that is decided by isChecked on the second button.
                switch (checkedId) {
                    case R.id.rb_translate_voice1: {
                        RadioButton firstButton = (RadioButton) TranslateVoiceActivity.this.findCachedView(ViewIds.RB_TRANSLATE_VOICE1);
                        speakLang = firstButton.getText().toString();
                        break;
                    }
                    case R.id.rb_translate_voice2:
                        RadioButton secondButton = (RadioButton) TranslateVoiceActivity.this.findCachedView(ViewIds.RB_TRANSLATE_VOICE2);
                        speakLang = secondButton.getText().toString();
                }

            }

        });
        ((QMUIAlphaImageButton) this.findCachedView(ViewIds.BTN_RECORD)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent event) {
                // Returns true for every event, so the button consumes the whole gesture; only
                // press and release do any work.
                switch (event.getAction()) {
                    // Pressing the button starts listening.
                    case MotionEvent.ACTION_DOWN:
                        // If either permission is missing, nothing is recorded on this press and a
                        // permission request starts instead. The user must press again after
                        // granting.
                        if (PermissionChecker.isGranted(TranslateVoiceActivity.this, "android.permission.RECORD_AUDIO", "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                            // The dialog is created before the limit check; at the limit it is
                            // closed again, so the release finds no session to stop.
                            showRecordDialog();
                            ImageView ivShow = (ImageView) findCachedView(ViewIds.IV_SHOW);
                            ivShow.setVisibility(View.GONE);
                            ImageView waveView = (ImageView) findCachedView(ViewIds.IV_WAVE);
                            waveView.setVisibility(View.VISIBLE);
                            TextView tvShow = (TextView) findCachedView(ViewIds.TV_SHOW);
                            tvShow.setVisibility(View.VISIBLE);
                            TextView tvHint = (TextView) findCachedView(ViewIds.TV_SHOW);
                            tvHint.setText("正在听，请说中文或英文");

                            RecyclerView recycler = (RecyclerView) findCachedView(ViewIds.RECYCLER_TRANSLATE_VOICE);
                            recycler.setVisibility(View.GONE);

                            // Counts the recordings; from the 30th on no translation is started
                            PrefsHelper helper = new PrefsHelper(TranslateVoiceActivity.this.activity, "sp");
                            // The count defaults to 1 when absent. Press n reads n and stores n+1,
                            // so presses 1 to 29 reach the translator and press 30 reads 30 and
                            // stops here.
                            if (helper.getInt("times", 1) >= 30) {
                                helper.showBusyToast();
                                // Nulling the field is what makes the matching ACTION_UP return
                                // early.
                                recordDialog.dismiss();
                                recordDialog = null;
                            } else {
                                RadioButton englishButton = (RadioButton) findCachedView(ViewIds.RB_TRANSLATE_VOICE2);
                                f.a.a.a.c currentTranslator;
                                // If the second radio button is checked, englishCode is passed
                                // first; otherwise chineseCode is passed first.
                                if (englishButton.isChecked()) {
                                    currentTranslator = translator;
                                    if (currentTranslator != null) {
                                        currentTranslator.b(englishCode, chineseCode);
                                    }
                                } else {
                                    currentTranslator = translator;
                                    if (currentTranslator != null) {
                                        currentTranslator.b(chineseCode, englishCode);
                                    }
                                }
                                // The increment sits outside the null checks, so it happens even
                                // when translator is null.
                                helper.putInt("times", helper.getInt("times", 1) + 1);
                            }
                        } else {
                            // PermissionCallback ignores a grant and hands a denial to the
                            // interface's default handling.
                            PermissionUtils.requestFromActivity(TranslateVoiceActivity.this, "录音并保存", new PermissionCallback(),
                                    "android.permission.MANAGE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO");
                        }

                        break;
                    // Without a dialog, no recording was begun on this press, so there is nothing to
                    // stop.
                    case MotionEvent.ACTION_UP:
                        if (recordDialog == null) {
                            return true;
                        }

                        Dialog dialog = recordDialog;
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        // The tip stays up until the initViews listener calls
                        // dismissMessageDialog.
                        showLoadingTip("翻译中");
                        // Cleared so that a later release without a new dialog returns early.
                        recordDialog = null;
                        f.a.a.a.c currentTranslator = translator;
                        if (currentTranslator != null) {
                            // Stopping the session is what produces the result delivered to the
                            // callback registered in initViews.
                            currentTranslator.c();
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Creates and shows a new dialog on every press.
     */
    private void showRecordDialog() {

        // Uses the CustomDialog style and the dialog_voice layout. The title shows speakLang as it
        // stands at press time.
        recordDialog = new Dialog(this, R.style.CustomDialog);
        recordDialog.setContentView(R.layout.dialog_voice);

        TextView tvTitle = (TextView) recordDialog.findViewById(ViewIds.TV_TITLE);
        tvTitle.setText(speakLang);

        // Glide loads the ic_record_gif resource into the dialog's image view before the dialog is
        // shown.
        Glide.with(this).load(R.mipmap.ic_record_gif).into((ImageView) recordDialog.findViewById(ViewIds.IV_DIALOG_GIF));
        recordDialog.show();

    }

    /**
     * Returns views from a per-activity cache and fills it from findViewById on a miss. A null
     * lookup is stored, but get then returns null again, so a missing id is searched for on every
     * call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view;
        if ((view = (View) this.viewCache.get(id)) == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Tells the base class that this screen has no top bar; the back button is wired in initViews
     * instead.
     */
    protected boolean hasTopBar() {
        return false;
    }
}
