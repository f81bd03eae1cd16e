/*
 * Opens the camera screen under Robolectric with one back camera registered before each test. One
 * test takes a shot for each capture type and checks which screen opens and which file it
 * receives. The other checks that the flash button swaps its icon on each click.
 */
package com.cybelio.iodomn.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.widget.ImageButton;

import com.cybelio.iodomn.translate.activity.DistinguishActivity;
import com.cybelio.iodomn.translate.activity.PhotographActivity;
import com.cybelio.iodomn.translate.activity.RecognitionActivity;
import com.cybelio.iodomn.translate.activity.TranslatePictureActivity;
import com.npaoji.iiunza.cyah.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PhotographTest {

    @Before
    public void backCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Camera 0 is described as back-facing with a 90 degree orientation, so the screen has a
        // camera to open during setup.
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
    }

    private PhotographActivity open(int type) {
        Intent intent = new Intent().putExtra("TYPE", type);
        return Robolectric.buildActivity(PhotographActivity.class, intent).setup().get();
    }

    @Test
    public void shotOpensTheScreenItsTypeNamesWithTheJpeg() {
        // Each row holds the TYPE extra, the screen that type leads to, and the extra key carrying
        // the path. Type 6 uses lower-case picturePath.
        Object[][] routes = {{0, DistinguishActivity.class, "PicturePath"},
                {6, TranslatePictureActivity.class, "picturePath"}, {3, RecognitionActivity.class, "PicturePath"}};
        for (Object[] route : routes) {
            PhotographActivity activity = open((Integer) route[0]);
            // Each route opens a fresh activity, so the recorded intent read next belongs to this
            // shot alone.
            activity.findViewById(R.id.qib_take_photo).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(((Class<?>) route[1]).getName(), next.getComponent().getClassName());
            // The shot is saved as a .jpg directly in the activity's cache directory.
            File picture = new File(next.getStringExtra((String) route[2]));
            assertTrue(picture.isFile());
            assertEquals(activity.getCacheDir(), picture.getParentFile());
            assertTrue(picture.getName().endsWith(".jpg"));
        }
    }

    @Test
    public void flashTogglesItsIcon() {
        PhotographActivity activity = open(0);
        ImageButton flash = activity.findViewById(R.id.qib_flash);
        // The first click shows the _t icon and the second returns to _f.
        flash.performClick();
        assertEquals(R.mipmap.ic_photograph_flash_t, shadowOf(flash.getDrawable()).getCreatedFromResId());
        flash.performClick();
        assertEquals(R.mipmap.ic_photograph_flash_f, shadowOf(flash.getDrawable()).getCreatedFromResId());
    }
}
