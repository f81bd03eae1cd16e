/*
 * Runs one scenario on both tab fragments, which share the photo tools grid but give their voice
 * and notes buttons different ids. check hosts the fragment and clicks those buttons. It then
 * picks the album item for grid cells 0 and 2 and feeds back a real PNG. Last it follows the
 * camera path through the permission tip, the runtime request and the all-files settings page.
 * next drains the main looper before reading the host's recorded intent, so posted launches are
 * seen.
 */
package com.cybelio.iodomn.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cybelio.iodomn.translate.activity.DistinguishActivity;
import com.cybelio.iodomn.translate.activity.PhotographActivity;
import com.cybelio.iodomn.translate.activity.RecognitionActivity;
import com.cybelio.iodomn.translate.activity.WordRecordActivity;
import com.cybelio.iodomn.translate.activity.YuyinActivity;
import com.cybelio.iodomn.translate.entity.MediaModel;
import com.cybelio.iodomn.translate.entity.PickerMediaParameter;
import com.cybelio.iodomn.translate.fragment.ToolMenuFragment;
import com.cybelio.iodomn.translate.fragment.TranslateFragment;
import com.npaoji.iiunza.cyah.R;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogMenuItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** The photo tools grid in both versions of the tab. */
@RunWith(RobolectricTestRunner.class)
public class ToolTabsTest {

    @Test
    public void translateTab() throws Exception {
        check(new TranslateFragment(), R.id.qib_asr, R.id.qib_record);
    }

    @Test
    public void toolMenuTab() throws Exception {
        check(new ToolMenuFragment(), R.id.btn_voice, R.id.btn_record);
    }

    private static void check(Fragment tab, int voice, int notes) throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        View root = tab.getView();
        root.findViewById(voice).performClick();
        assertEquals(YuyinActivity.class.getName(), next(host).getComponent().getClassName());
        root.findViewById(notes).performClick();
        assertEquals(WordRecordActivity.class.getName(), next(host).getComponent().getClassName());

        // A real 40x30 PNG in the cache gives the screens a path to an existing image.
        File file = new File(host.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaModel picked = new MediaModel();
        picked.setPath(file.getPath());
        // Built in the picker's result form: a list of MediaModel under PICKER_MEDIA.
        Intent answer = new Intent().putParcelableArrayListExtra(PickerMediaParameter.PICKER_MEDIA,
                new ArrayList<>(Arrays.asList(picked)));
        // Cell 0 leads to text extraction and cell 2 to recognition. Both must pass the picked
        // path as PicturePath.
        for (int cell : new int[]{0, 2}) {
            choose(root, cell, "相册");
            // The intent read here is the picker launch, and the answer is delivered to it as the
            // picker's return.
            shadowOf(host).receiveResult(next(host), PickerMediaParameter.RESULT_OK, answer);
            Intent opened = next(host);
            Class<?> screen = cell == 0 ? DistinguishActivity.class : RecognitionActivity.class;
            assertEquals(screen.getName(), opened.getComponent().getClassName());
            assertEquals(file.getPath(), opened.getStringExtra("PicturePath"));
        }

        ShadowEnvironment.addExternalDir("emulated"); // no all-files access, no camera permission
        shadowOf(host.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), host.getPackageName(), AppOpsManager.MODE_IGNORED);
        // With both permissions missing, the camera item shows a tip instead of opening the
        // camera.
        choose(root, 0, "拍照");
        assertTrue(TestViews.dialogTexts().contains("未授予相机权限和储存权限，无法打开摄像头拍摄图片"));
        // Agreeing in the tip makes the host request runtime permissions, which Robolectric
        // records.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去授权");
        ShadowActivity.PermissionsRequest asked = shadowOf(host).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.CAMERA));
        shadowOf(host).grantPermissions(asked.requestedPermissions);
        // The result is delivered by hand. An int array of zeros means every entry is
        // PERMISSION_GRANTED.
        host.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        Intent settings = next(host); // all-files access is still off: its settings page opens
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        assertEquals("package:" + host.getPackageName(), settings.getDataString());
        shadowOf(host.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), host.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Even a cancelled return from settings opens the camera screen once the op reads allowed.
        shadowOf(host).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(PhotographActivity.class.getName(), next(host).getComponent().getClassName());
    }

    private static Intent next(FragmentActivity host) {
        ShadowLooper.idleMainLooper();
        return shadowOf(host).getNextStartedActivity();
    }

    private static void choose(View root, int cell, String item) {
        RecyclerView list = root.findViewById(R.id.list);
        // A fixed-size measure and layout makes the grid bind its cells before getChildAt.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1600);
        list.getChildAt(cell).performClick();
        // The cell opens a menu dialog, and the item is found by its text and clicked.
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item));
        ShadowLooper.idleMainLooper();
    }

    /** Clicks the dialog button or menu item showing the text. */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            // Climbs from the matching text to the first ancestor with a click listener, or to a
            // QMUIDialogMenuItemView, because the text view itself may have none.
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners() || v instanceof QMUIDialogMenuItemView) {
                    v.performClick();
                    return true;
                }
            }
        }
        // Searches children depth first and stops at the first match, so at most one view is
        // clicked.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
