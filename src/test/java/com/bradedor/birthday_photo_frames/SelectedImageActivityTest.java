package com.bradedor.birthday_photo_frames;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bradedor.utils.sticker.TextArtView;
import com.knef.stickerview.StickerImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the editor screen through Robolectric, starting each test with a 100 × 100 grey photo in
 * Global. Tests click buttons by id, tap list items and views with synthetic touch events, and
 * then check the views, Global, toasts and started activities. The click and tap helpers advance
 * the main looper afterwards, so posted work and timed gesture callbacks run before the asserts.
 * Global is the test Application itself, and SelectedImageActivity.edt_addText is a static field
 * that the tests type into directly.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectedImageActivityTest {

    private Global global;
    private SelectedImageActivity activity;
    /**
     * The editing area. Added stickers and text art become its last children, and the saved
     * picture has its exact size.
     */
    private RelativeLayout rl_main;
    private RecyclerView strip;
    private View panel;

    @Before
    public void openEditorWithPhoto() {
        global = (Global) RuntimeEnvironment.getApplication();
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GRAY);
        global.setImage(photo);
        activity = Robolectric.buildActivity(SelectedImageActivity.class).setup().get();
        // Lets layout and posted work finish, so views have sizes and the strip has child views to
        // tap.
        idle();
        rl_main = (RelativeLayout) activity.findViewById(R.id.rl_main);
        strip = (RecyclerView) activity.findViewById(R.id.rv_frame_stickers);
        panel = activity.findViewById(R.id.ll_addText);
    }

    @Test
    public void photoMovesWithOneFingerAndScalesWithTwo() {
        View image = activity.findViewById(R.id.iv_image);
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 30, 40, 0));
        assertEquals(20, image.getTranslationX(), 0.01);
        assertEquals(30, image.getTranslationY(), 0.01);

        // The pointer index of 1 in the action bits marks the second finger as the one going down.
        image.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 20));
        image.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 50));
        assertEquals(2.5, image.getScaleX(), 0.01);
        assertEquals(2.5, image.getScaleY(), 0.01);
    }

    @Test
    public void frameTapPutsThatFrameOverPhotoAndAnotherSwapsIt() {
        ImageView frame = (ImageView) activity.findViewById(R.id.iv_frame_sticker);
        click(R.id.iv_frame);
        assertEquals(39, strip.getAdapter().getItemCount());
        tapItem(strip, 2);
        assertShows(frame, R.drawable.icon3);
        tapItem(strip, 1);
        assertShows(frame, R.drawable.icon2);
    }

    @Test
    public void quickStickerTapsAddOneStickerEachAfterSwitchingTwice() {
        click(R.id.iv_sticker);
        click(R.id.iv_frame);
        click(R.id.iv_sticker);
        assertEquals(56, strip.getAdapter().getItemCount());
        int children = rl_main.getChildCount();
        tapItem(strip, 3);
        tapItem(strip, 3);
        // New stickers are appended, so the first one added sits at the old child count.
        assertEquals(children + 2, rl_main.getChildCount());
        assertShows((StickerImageView) rl_main.getChildAt(children), R.drawable.sticker4);
    }

    @Test
    public void textButtonSlidesPanelInAndOut() {
        click(R.id.iv_abc);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.INVISIBLE, strip.getVisibility());
        click(R.id.iv_abc);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, strip.getVisibility());
    }

    @Test
    public void doneAddsTextArtInGlobalColourAndClosesPanel() {
        global.setColor(Color.rgb(0, 160, 0));
        TextArtView textArt = addText("Happy");
        assertEquals(View.GONE, panel.getVisibility());
        Bitmap drawn = Bitmap.createBitmap(textArt.getWidth(), textArt.getHeight(), Bitmap.Config.ARGB_8888);
        textArt.draw(new Canvas(drawn));
        assertTrue(count(drawn, Color.rgb(0, 160, 0)) > 50);
    }

    @Test
    public void blankTextShowsEmptyTextAndAddsNothing() {
        int children = rl_main.getChildCount();
        click(R.id.iv_abc);
        SelectedImageActivity.edt_addText.setText("   ");
        click(R.id.btn_done);
        assertEquals(activity.getString(R.string.empty_text), ShadowToast.getTextOfLatestToast());
        assertEquals(children, rl_main.getChildCount());
        assertEquals(View.VISIBLE, panel.getVisibility());
    }

    @Test
    public void fontTapStoresPositionAndSetsThatFontOnText() {
        click(R.id.iv_abc);
        RecyclerView fonts = (RecyclerView) activity.findViewById(R.id.recyclerView_fontStyle);
        TextView sample = (TextView) fonts.getChildAt(2);
        sample.performClick();
        assertEquals(2, global.getPosition());
        assertSame(sample.getTypeface(), SelectedImageActivity.edt_addText.getTypeface());
    }

    @Test
    public void textArtTapSelectsItAndCloseRemovesIt() {
        TextArtView first = addText("One");
        TextArtView second = addText("Two");
        assertEquals(second.getId(), activity.selectedView);
        tap(first, first.getWidth() / 2f, first.getHeight() / 2f);
        assertEquals(first.getId(), activity.selectedView);

        // Advancing a second here keeps the close tap from pairing with the earlier tap as a
        // double tap.
        idle();
        tap(first, first.getWidth() - 2, 2);
        assertNull(first.getParent());
        assertSame(rl_main, second.getParent());
    }

    @Test
    public void chosenColourReachesGlobalSwatchAndText() {
        click(R.id.iv_abc);
        click(R.id.ivbtn_colorSelector);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.sb_red)).setProgress(200);
        ((SeekBar) dialog.findViewById(R.id.sb_blue)).setProgress(100);
        dialog.findViewById(R.id.btn_ok).performClick();

        int chosen = Color.rgb(200, 0, 100);
        assertEquals(chosen, global.getColor());
        assertEquals(chosen, ((ColorDrawable) activity.findViewById(R.id.ivbtn_colorSelector).getBackground()).getColor());
        assertEquals(chosen, ((EditText) activity.findViewById(R.id.edt_addText)).getCurrentTextColor());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void saveWritesRlMainWithoutControlsAndShowsIt() {
        click(R.id.iv_frame);
        tapItem(strip, 4);
        click(R.id.iv_sticker);
        tapItem(strip, 0);
        click(R.id.iv_save);

        String path = shadowOf(activity).getNextStartedActivity().getStringExtra("editedImage");
        File folder = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name));
        assertEquals(folder, new File(path).getParentFile());
        assertTrue(new File(path).getName().matches(activity.getString(R.string.app_name) + "_\\d+\\.jpg"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(rl_main.getWidth(), saved.getWidth());
        assertEquals(rl_main.getHeight(), saved.getHeight());
        // The reference colour is taken from the frame drawable itself at (100, 5), near its top
        // edge.
        int frameColour = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon5).getPixel(100, 5);
        assertNear(frameColour, saved.getPixel(saved.getWidth() - 3, saved.getHeight() / 2));
        // The sticker's border, at its left edge, is hidden: the frame shows there.
        assertNear(frameColour, saved.getPixel(1, 50));

        click(R.id.iv_save);
        assertEquals(1, folder.list().length);

        SaveEditedImageActivity viewer = Robolectric.buildActivity(SaveEditedImageActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ImageView shown = (ImageView) viewer.findViewById(R.id.iv_saved);
        assertEquals(saved.getWidth(), ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void cancelOpensStartAndClosesEditor() {
        click(R.id.iv_cancel);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backHidesOpenPanelFirstThenLeaves() {
        click(R.id.iv_abc);
        activity.onBackPressed();
        idle();
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * Opens the panel, types the text and presses Done. It asserts exactly one child was added and
     * returns that child, the last one.
     */
    private TextArtView addText(String text) {
        int children = rl_main.getChildCount();
        click(R.id.iv_abc);
        SelectedImageActivity.edt_addText.setText(text);
        click(R.id.btn_done);
        assertEquals(children + 1, rl_main.getChildCount());
        return (TextArtView) rl_main.getChildAt(children);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * An item's getX and getY are relative to the RecyclerView, which is the coordinate space
     * dispatchTouchEvent on the RecyclerView expects.
     */
    private void tapItem(RecyclerView recyclerView, int index) {
        View item = recyclerView.getChildAt(index);
        tap(recyclerView, item.getX() + item.getWidth() / 2f, item.getY() + item.getHeight() / 2f);
    }

    private void tap(View view, float x, float y) {
        // Uses the looper's uptime, so the gesture detector's timing matches the clock that
        // idleFor advances. The 50 ms press stays well below the long-press delay, and the 100 ms
        // idle lets delayed gesture callbacks run.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void idle() {
        // One second is well past the double-tap and long-press timeouts, so a later tap is not
        // paired with an earlier one.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static MotionEvent twoFingers(int action, float spacing) {
        // Pointer ids are 0 and 1, placed at x = 10 and x = 10 + spacing with y = 0, so the
        // distance between the fingers equals spacing.
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        properties[1].id = 1;
        coords[0].x = 10;
        coords[1].x = 10 + spacing;
        return MotionEvent.obtain(0, 20, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static void assertShows(ImageView view, int drawable) {
        Bitmap expected = BitmapFactory.decodeResource(view.getResources(), drawable);
        // sameAs compares size, config and every pixel, so the view must hold exactly that decoded
        // drawable.
        assertTrue(expected.sameAs(((BitmapDrawable) view.getDrawable()).getBitmap()));
    }

    private static void assertNear(int expected, int actual) {
        // Each channel may be off by less than 12, which allows for the loss from JPEG
        // compression.
        assertTrue(Math.abs(Color.red(expected) - Color.red(actual)) < 12
                && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12);
    }

    private static int count(Bitmap bitmap, int colour) {
        // Only exact matches count, so blended edge pixels do not.
        int found = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                found += bitmap.getPixel(x, y) == colour ? 1 : 0;
            }
        }
        return found;
    }
}
