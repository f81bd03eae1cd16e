/*
 * Tests the ID photo screens: the list of common sizes and the tabbed pages of photo types, and a
 * tap opening the capture screen with the chosen size. It also covers an album picture sent back
 * with its background cut out for the editor, the usage limit that stops the upload, and the
 * editor saving a PNG at the size's pixel dimensions. A local test server answers the upload and
 * counts requests into a shared counter, and a drawn figure image is fed in as the album picture.
 * Small helpers poll the main looper, read adapter data and click dialog menu items by their text.
 */
package com.cybelio.iodomn.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybelio.iodomn.translate.activity.EditActivity;
import com.cybelio.iodomn.translate.activity.PhotographActivity1;
import com.cybelio.iodomn.translate.entity.IdPhotoModel;
import com.cybelio.iodomn.translate.entity.MediaModel;
import com.cybelio.iodomn.translate.entity.PickerMediaParameter;
import com.cybelio.iodomn.translate.fragment.IdPhotoTypeFragment;
import com.cybelio.iodomn.translate.fragment.TypeFragment;
import com.cybelio.iodomn.translate.util.IdPhotoDao;
import com.flyco.tablayout.SlidingTabLayout;
import com.npaoji.iiunza.cyah.R;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogMenuItemView;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IdPhotoTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Handed to the server in setUp; the usage-limit test reads it as the number of requests that
     * reached the server.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private StandInServer server;
    /**
     * First size of type 1; the editor test expects it shown as 295px by 413px and 25mm by 35mm.
     */
    private IdPhotoModel oneInch;

    @Before
    public void setUp() {
        ShadowEnvironment.addExternalDir("emulated"); // Environment.isExternalStorageManager() reads the first one
        // Read before each test so every test passes the same size through the intents.
        oneInch = IdPhotoDao.queryIdPhotos(1).get(0);
        server = TestServer.serve(requests);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void sizesAndTabsListTheirTypesAndATapOpensCapture() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        IdPhotoTypeFragment fragment = new IdPhotoTypeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        RecyclerView rv = fragment.getView().findViewById(R.id.rv);
        assertEquals(Arrays.asList("一寸", "二寸", "小一寸", "小二寸", "大一寸", "大二寸"),
                models(rv).stream().map(IdPhotoModel::getTitle).collect(Collectors.toList()));

        SlidingTabLayout tabs = fragment.getView().findViewById(R.id.tab_layout);
        ViewPager pager = fragment.getView().findViewById(R.id.qvp_more);
        String[] names = {"常用尺寸", "考试证件照", "护照签证", "个人证件"};
        // Paired with names by index: tab i may only list models of types[i], so the exam tab
        // holds only type 2.
        int[] types = {4, 2, 5, 3};
        assertEquals(4, tabs.getTabCount());
        RecyclerView exams = null;
        for (int i = 0; i < 4; i++) {
            assertEquals(names[i], tabs.getTitleView(i).getText().toString());
            // Selecting the page and idling lets its fragment create its view before the list is
            // read from it.
            pager.setCurrentItem(i);
            ShadowLooper.idleMainLooper();
            RecyclerView list = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.recycler_more);
            int type = types[i];
            assertTrue(models(list).size() > 5 && models(list).stream().allMatch(m -> m.getType() == type));
            exams = i == 1 ? list : exams;
        }

        // With camera and storage permissions granted, the tap on the second size opens capture
        // directly.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("二寸", startedModel(host).getTitle());

        // All-files access is granted before the exam tap, so the capture screen also opens on
        // that path.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        exams.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        // The capture screen gets the same model as the first exam row.
        assertEquals(models(exams).get(0).getTitle(), startedModel(host).getTitle());
    }

    @Test
    public void sizePagesShowAgainWhenTheViewIsRebuilt() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        IdPhotoTypeFragment fragment = new IdPhotoTypeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        // As the main screen's pager does when its tab is left and picked again.
        host.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        // Attaching builds a new view, so the pager must show the common-sizes page again.
        host.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        ShadowLooper.idleMainLooper();
        ViewPager pager = fragment.getView().findViewById(R.id.qvp_more);
        // The first page's list is found through the pager and must hold only type 4, as the first
        // tab did above.
        RecyclerView list = pager.findViewById(R.id.recycler_more);
        assertTrue(models(list).size() > 5 && models(list).stream().allMatch(m -> m.getType() == 4));
    }

    @Test
    public void otherVersionTypeFragmentShowsTheSameSizesAndTabs() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TypeFragment fragment = new TypeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        assertEquals(6, models(fragment.getView().findViewById(R.id.rv)).size());
        assertEquals(4, ((SlidingTabLayout) fragment.getView().findViewById(R.id.tab_more)).getTabCount());
    }

    @Test
    public void albumPictureComesBackWithoutBackgroundForTheEditor() throws Exception {
        PhotographActivity1 capture = pickFromAlbum();
        // Polls, since the next screen is started only after the cut picture is back.
        waitUntil(() -> shadowOf(capture).peekNextStartedActivity() != null);
        Intent edit = shadowOf(capture).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(oneInch.getTitle(), edit.<IdPhotoModel>getParcelableExtra("IdPhotoModel").getTitle());
        BufferedImage cut = ImageIO.read(new File(edit.getStringExtra("path")));
        // Pixel (3,3) lies in the white corner of the source, so alpha 0 shows the background was
        // removed. The centre, (120,160) in a 240x320 picture, falls inside the shoulders (x
        // 40–200, y 150–320) and must stay opaque.
        assertEquals(0, cut.getRGB(3, 3) >>> 24);
        assertEquals(255, cut.getRGB(cut.getWidth() / 2, cut.getHeight() / 2) >>> 24);
        // One background removal leaves the 'times' count in the 'sp' preferences at 2.
        assertEquals(2, app.getSharedPreferences("sp", Context.MODE_PRIVATE).getInt("times", 0));
        // Capture finishes once it has handed the picture to the editor.
        assertTrue(capture.isFinishing());
    }

    @Test
    public void atThirtyUsesTheCaptureIsBusyAndUploadsNothing() throws Exception {
        // Presets the count to 30 before the screen starts; commit writes synchronously, so the
        // screen reads 30.
        app.getSharedPreferences("sp", Context.MODE_PRIVATE).edit().putInt("times", 30).commit();
        PhotographActivity1 capture = pickFromAlbum();
        // Gives any background work time to post its result before the looper runs it.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        // The busy toast is shown, its loading dialog is closed, no request reaches the server and
        // no editor starts.
        assertEquals("网络繁忙，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertFalse("the loading tip is closed", ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, requests.get());
        assertNull(shadowOf(capture).getNextStartedActivity());
    }

    @Test
    public void editorShowsTheSizeAndSavesAPngOfItsPixels() throws Exception {
        File cut = new File(app.getCacheDir(), "cut.png");
        // A figure on a fully transparent background, as a cut picture would be.
        ImageIO.write(figure(BufferedImage.TYPE_INT_ARGB, new Color(0, 0, 0, 0)), "png", cut);
        // The editor reads the picture path, a Type of 0 and the one-inch model.
        Intent intent = new Intent(app, EditActivity.class).putExtra("path", cut.getPath()).putExtra("Type", 0).putExtra("IdPhotoModel", oneInch);
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        // Polls until the picture has been loaded into the image view.
        waitUntil(() -> ((ImageView) editor.findViewById(R.id.image_view)).getDrawable() != null);
        // The pixel and millimetre sizes of the one-inch model appear somewhere on the screen.
        assertTrue(TestViews.texts(editor.getWindow().getDecorView()).containsAll(Arrays.asList("295px", "413px", "25mm", "35mm")));

        editor.findViewById(R.id.qib_gesture).performClick();
        assertEquals(UCropActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());

        // Granted before saving, the step that writes to the pictures folder.
        shadowOf(editor.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        editor.findViewById(R.id.qib_save).performClick();
        ShadowLooper.idleMainLooper();
        // Save opens a menu dialog, and its PNG item is clicked.
        clickMenuItem(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "PNG");
        waitUntil(editor::isFinishing);
        File[] saved = new File(App.getInstance().getPicturesDir()).listFiles((dir, name) -> name.endsWith(".png"));
        BufferedImage png = ImageIO.read(saved[0]);
        // Exactly one PNG is saved, sized to the model's 295x413 pixels even though the picture
        // was 240x320.
        assertEquals(Arrays.asList(1, 295, 413), Arrays.asList(saved.length, png.getWidth(), png.getHeight()));
    }

    /** PhotographActivity1 for one inch, with an album picture of a figure on a white background. */
    private PhotographActivity1 pickFromAlbum() throws Exception {
        Intent intent = new Intent(app, PhotographActivity1.class).putExtra("IdPhotoModel", oneInch);
        PhotographActivity1 capture = Robolectric.buildActivity(PhotographActivity1.class, intent).setup().get();
        capture.findViewById(R.id.tv_album).performClick();
        Intent picker = shadowOf(capture).getNextStartedActivity();
        // The album button starts the picker, which is checked by class name.
        assertEquals("com.cybelio.iodomn.translate.activity.PickerMediaActivity", picker.getComponent().getClassName());
        File photo = new File(app.getCacheDir(), "album.jpg");
        // JPEG has no alpha channel, so the white background arrives fully opaque and any
        // transparency must come from the cut.
        ImageIO.write(figure(BufferedImage.TYPE_INT_RGB, Color.WHITE), "jpg", photo);
        MediaModel picked = new MediaModel();
        picked.setPath(photo.getPath());
        // Delivers the picker's result as the picker would: RESULT_OK and a list holding one media
        // item with the photo's path.
        shadowOf(capture).receiveResult(picker, PickerMediaParameter.RESULT_OK, new Intent()
                .putParcelableArrayListExtra(PickerMediaParameter.PICKER_MEDIA, new ArrayList<>(Arrays.asList(picked))));
        ShadowLooper.idleMainLooper();
        return capture;
    }

    /** A dark head and shoulders on the background, 240x320. */
    private static BufferedImage figure(int type, Color background) {
        BufferedImage image = new BufferedImage(240, 320, type);
        Graphics2D g = image.createGraphics();
        g.setBackground(background);
        // Fills the whole 240x320 picture with the background colour before the figure is drawn.
        g.clearRect(0, 0, 240, 320);
        g.setColor(new Color(40, 30, 90));
        // Head: an oval spanning x 80–160, y 50–150.
        g.fillOval(80, 50, 80, 100);
        // Shoulders: a rounded rectangle spanning x 40–200, y 150–320, down to the bottom edge.
        g.fillRoundRect(40, 150, 160, 170, 60, 60);
        g.dispose();
        return image;
    }

    @SuppressWarnings("unchecked")
    private static List<IdPhotoModel> models(RecyclerView list) {
        return ((BaseQuickAdapter<IdPhotoModel, ?>) list.getAdapter()).getData();
    }

    private static IdPhotoModel startedModel(Activity host) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next
        // screen started.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(PhotographActivity1.class.getName(), next.getComponent().getClassName());
        return next.getParcelableExtra("IdPhotoModel");
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about 10 seconds, then asserts the condition so a timeout
        // fails the test.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Searches depth first for a text view with exactly this text. On a match it climbs to the
     * enclosing menu item view and clicks that, so the item's own click handling runs.
     */
    private static boolean clickMenuItem(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            while (!(view instanceof QMUIDialogMenuItemView)) {
                view = (View) view.getParent();
            }
            return view.performClick();
        }
        // The instanceof check in the condition ends the loop at once for views that are not
        // groups, and the first successful click stops the search.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickMenuItem(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
