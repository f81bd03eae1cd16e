/*
 * Tests the word-note screens: WordRecordActivity lists notes grouped into date rows, and
 * AddRecordActivity adds, edits and deletes them. Each test starts with the list open. The helpers
 * tap a list control, take the intent it started, build the add screen from it, and fill and save
 * it. They then pause and resume the list and drain the looper before reading its row views. The
 * assertions check both the views and the LitePal tables: WzbjModel rows for notes, and DateModel
 * rows for days with their wz and ly fields.
 */
package com.cybelio.iodomn.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cybelio.iodomn.translate.activity.AddRecordActivity;
import com.cybelio.iodomn.translate.activity.WordRecordActivity;
import com.cybelio.iodomn.translate.entity.DateModel;
import com.cybelio.iodomn.translate.entity.WzbjModel;
import com.npaoji.iiunza.cyah.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WordRecordTest {
    /**
     * Kept as a controller so the tests can call pause().resume() after each change and expect the
     * list to show the current rows.
     */
    private ActivityController<WordRecordActivity> words;

    @Before
    public void openList() {
        // As TranslateFragment starts it: a plain intent.
        words = Robolectric.buildActivity(WordRecordActivity.class).setup();
    }

    /** Runs the interstitial-then-hook and starts the screen WordRecordActivity asked for. */
    private AddRecordActivity nextAddScreen() {
        // Idling lets posted work run, so the start has been recorded before the intent is read.
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(words.get()).getNextStartedActivity();
        // Fails unless the list asked for AddRecordActivity.
        assertEquals(AddRecordActivity.class.getName(), intent.getComponent().getClassName());
        // Built from that intent, so an edit screen opens with whatever note the intent carries.
        return Robolectric.buildActivity(AddRecordActivity.class, intent).setup().get();
    }

    /**
     * Title goes into ed_to_text and content into ed_content. The screen is returned so callers
     * can check whether saving finished it.
     */
    private AddRecordActivity fill(AddRecordActivity add, String title, String content) {
        ((EditText) add.findViewById(R.id.ed_to_text)).setText(title);
        ((EditText) add.findViewById(R.id.ed_content)).setText(content);
        add.findViewById(R.id.tv_save).performClick();
        return add;
    }

    private void addNote(String title, String content) {
        words.get().findViewById(R.id.top_bar_right_image).performClick();
        // A valid save must finish the add screen.
        assertTrue(fill(nextAddScreen(), title, content).isFinishing());
        // Pausing and resuming the list, then idling, is how these tests get it to show the new
        // note.
        words.pause().resume();
        ShadowLooper.idleMainLooper();
    }

    /** The date rows: the list's row views, each one date plus its notes. */
    private RecyclerView dateRows() {
        return words.get().findViewById(R.id.list);
    }

    private List<String> notesOfFirstDay() {
        // Collects the texts under the first date row's inner list rv, with the list's first child
        // taken as the first row.
        return TestViews.texts(((ViewGroup) dateRows().getChildAt(0)).findViewById(R.id.rv));
    }

    @Test
    public void twoNotesOnOneDayMakeOneDateRowNewestFirst() {
        addNote("apple", "苹果");
        addNote("banana", "香蕉");
        assertEquals(1, dateRows().getAdapter().getItemCount());
        List<String> notes = notesOfFirstDay();
        // Newest first: banana, added second, must come before apple.
        assertTrue(notes.indexOf("banana") < notes.indexOf("apple"));
        assertTrue(notes.containsAll(Arrays.asList("苹果", "香蕉")));
        // A single day row still has wz 1 after two notes, so the test treats wz as set or unset,
        // not as a count.
        assertEquals(1, LitePal.where("wz = ?", "1").find(DateModel.class).size());
    }

    @Test
    public void titleAndContentAreRequired() {
        words.get().findViewById(R.id.top_bar_right_image).performClick();
        AddRecordActivity add = nextAddScreen();
        // Each empty field has its own toast. The screen stays open and neither table gets a row.
        fill(add, "", "苹果");
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        fill(add, "apple", "");
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertTrue(LitePal.where().find(WzbjModel.class).isEmpty());
        assertTrue(LitePal.where().find(DateModel.class).isEmpty());
    }

    @Test
    public void tappingANoteEditsIt() {
        addNote("aple", "苹果");
        ((ViewGroup) ((ViewGroup) dateRows().getChildAt(0)).findViewById(R.id.rv)).getChildAt(0).performClick();
        AddRecordActivity edit = nextAddScreen();
        // The edit screen opens with the stored title.
        assertEquals("aple", ((EditText) edit.findViewById(R.id.ed_to_text)).getText().toString());
        fill(edit, "apple", "苹果");
        words.pause().resume();
        ShadowLooper.idleMainLooper();
        assertTrue(notesOfFirstDay().contains("apple"));
        assertFalse(notesOfFirstDay().contains("aple"));
        // Still one note, so saving an opened note replaces it rather than adding another.
        assertEquals(1, LitePal.where().find(WzbjModel.class).size());
    }

    /** Opens the day's only note, deletes it through the confirmation dialog. */
    private void deleteOnlyNote() {
        ((ViewGroup) ((ViewGroup) dateRows().getChildAt(0)).findViewById(R.id.rv)).getChildAt(0).performClick();
        AddRecordActivity edit = nextAddScreen();
        // The left top-bar image on the edit screen asks for confirmation, and the positive button
        // confirms the delete.
        edit.findViewById(R.id.top_bar_left_image).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(edit.isFinishing());
        words.pause().resume();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void deletingADaysLastNoteRemovesTheDayUnlessItHoldsOtherRecords() {
        addNote("apple", "苹果");
        deleteOnlyNote();
        // Deleting a day's last note removes the day too, leaving the empty placeholder.
        assertTrue(LitePal.where().find(DateModel.class).isEmpty());
        assertTrue(TestViews.texts(dateRows()).contains("暂无记录"));

        addNote("pear", "梨");
        DateModel day = LitePal.where().findFirst(DateModel.class);
        // The day is given ly 1 directly in the database before its only note is deleted.
        day.setLy(1);
        day.save();
        deleteOnlyNote();
        day = LitePal.where().findFirst(DateModel.class);
        // That day survives with wz cleared and ly kept, no notes remain, and the list still shows
        // the placeholder.
        assertEquals(0, day.getWz());
        assertEquals(1, day.getLy());
        assertTrue(LitePal.where().find(WzbjModel.class).isEmpty());
        assertTrue(TestViews.texts(dateRows()).contains("暂无记录"));
    }

    @Test
    public void sortToggleReversesADaysNotes() {
        addNote("apple", "苹果");
        addNote("banana", "香蕉");
        View row = dateRows().getChildAt(0);
        // The row's sort toggle reverses its notes to oldest first and swaps the icon to ic_pxs.
        row.findViewById(R.id.qibpx).performClick();
        ShadowLooper.idleMainLooper();
        List<String> notes = notesOfFirstDay();
        assertTrue(notes.indexOf("apple") < notes.indexOf("banana"));
        // getCreatedFromResId reports which resource the drawable was loaded from.
        assertEquals(R.mipmap.ic_pxs, shadowOf(((android.widget.ImageView) row.findViewById(R.id.ivpx)).getDrawable()).getCreatedFromResId());
    }
}
