/*
 * Drives TranslatePictureActivity under Robolectric against a server that TestServer.serve starts
 * for each test and stops after it, counting requests in an AtomicInteger. The translation tests
 * launch the screen with the intent Companion.start builds. They then poll the main looper until
 * the expected view state or toast appears. The cases are a full translate-and-export run on a
 * rendered text picture, a launch with no extras, and the busy path once the stored use count
 * reaches 30.
 */
package com.cybelio.iodomn.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Process;
import android.view.View;
import android.widget.ImageView;

import com.cybelio.iodomn.translate.activity.TranslatePictureActivity;
import com.npaoji.iiunza.cyah.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import stubs.server.StandInServer;

/** Picture translation through the stand-in server, export, and the error paths. */
@RunWith(RobolectricTestRunner.class)
public class TranslatePictureTest {
    private StandInServer server;
    /**
     * JUnit makes a new test instance for each test method, so this counter starts at 0 in every
     * test. It is handed to the server in setUp, and the tests read it as the number of requests
     * the server received.
     */
    private final AtomicInteger requests = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        server = TestServer.serve(requests);
    }

    @After
    public void tearDown() {
        // Stopped after each test, before the next setUp starts another server.
        server.stop();
    }

    /** As PhotographActivity starts it: Companion.start(activity, path, "en", "zh"). */
    private TranslatePictureActivity start(String path) {
        // Called with the application as context, so Robolectric records the launch on the
        // application's shadow rather than on an activity.
        TranslatePictureActivity.Companion.start(RuntimeEnvironment.getApplication(), path, "en", "zh");
        // Takes the intent just recorded, so the activity gets whatever extras Companion.start
        // built from the path and the two language codes.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup() drives the activity through create, start and resume and attaches its window, so
        // its views can be found and clicked.
        return Robolectric.buildActivity(TranslatePictureActivity.class, intent).setup().get();
    }

    /**
     * Polls done up to 1500 times, idling the main looper and sleeping 20 ms each round, which
     * gives background work about 30 seconds to post its results. The final assertTrue fails the
     * test if done is still false.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void translatesGlossaryPictureAndExportsJpg() throws Exception {
        // Renders a 900×240 white picture holding one large line of black text, so the request
        // carries a picture with text in it.
        BufferedImage img = new BufferedImage(900, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 900, 240);
        g.setColor(Color.BLACK);
        // If this family is not installed, Java's Font falls back to a default one, so the drawing
        // still succeeds.
        g.setFont(new Font("DejaVu Sans", Font.BOLD, 80));
        g.drawString("GOOD MORNING", 40, 150);
        g.dispose();
        // Written into the app's cache directory so the activity can open it by path.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "glossary.png");
        ImageIO.write(img, "png", picture);
        // All-files access (what MANAGE_EXTERNAL_STORAGE means from API 30) switched on for the app.
        Application app = RuntimeEnvironment.getApplication();
        // Registers an external storage directory on the shadowed Environment, which the
        // storage-manager check needs alongside the AppOps mode below.
        ShadowEnvironment.addExternalDir("emulated");
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);

        TranslatePictureActivity activity = start(picture.getPath());
        View export = activity.findViewById(R.id.qib_export);
        // The export button turning visible is the sign here that the translation has finished.
        await(() -> export.getVisibility() == View.VISIBLE);
        // The result must be a BitmapDrawable holding a bitmap; any other drawable type makes the
        // cast throw.
        assertNotNull(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.photo_view))
                .getDrawable()).getBitmap());
        // One picture gives exactly one request.
        assertEquals(1, requests.get());

        // The folder is taken before the click; once the success toast shows, exactly one
        // non-empty JPG must be in it.
        File dir = new File(App.getInstance().getPicturesDir());
        export.performClick();
        // Waiting for the toast text means the export has reported success before the folder is
        // listed.
        await(() -> "图片导出成功~".equals(ShadowToast.getTextOfLatestToast()));
        File[] jpgs = dir.listFiles((d, name) -> name.endsWith(".jpg"));
        assertEquals(1, jpgs.length);
        assertTrue(jpgs[0].length() > 0);
    }

    @Test
    public void missingExtrasCloseWithParameterError() {
        // Built with no intent and so no extras. setup alone must show the parameter-error toast
        // and leave the activity finishing.
        TranslatePictureActivity activity = Robolectric.buildActivity(TranslatePictureActivity.class).setup().get();
        assertEquals("翻译参数错误！", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thirtyUsesGiveBusyToastAndNoRequest() throws Exception {
        // Stores a use count of 30 under "times" in the "sp" preferences. commit() writes
        // synchronously, so the activity sees the value when it is created.
        RuntimeEnvironment.getApplication().getSharedPreferences("sp", 0).edit().putInt("times", 30).commit();
        // The path does not exist, so the busy check has to stop the run before the file or the
        // server is touched.
        TranslatePictureActivity activity = start("/nowhere/picture.png");
        // Gives any background work time to run before the looper is drained and the toast is
        // read.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals("网络繁忙，请稍后再试", ShadowToast.getTextOfLatestToast());
        // No request reached the server, and the export button stayed hidden.
        assertEquals(0, requests.get());
        assertEquals(View.GONE, activity.findViewById(R.id.qib_export).getVisibility());
    }
}
