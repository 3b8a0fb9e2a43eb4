/*
 * Drives CropActivity under Robolectric with native graphics, so bitmaps hold real pixels. Each
 * test seeds Globals.bitmap1 with a grey picture before launch. It then reads the outcome through
 * the crop view, the icon drawables, the window flags, the ad log lines and the intents the screen
 * started. The SHAPES table ties each shape button to its icon and its expected crop size, so
 * every tap is checked against the whole row of icons. Delayed steps are reached by advancing the
 * paused main looper instead of waiting in real time.
 */
package com.dorvinia.autochangerbackground.actvitiy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dorvinia.autochangerbackground.R;
import com.dorvinia.autochangerbackground.subfile.Globals;
import com.isseiaoki.simplecropview.CropImageView;

import java.time.Duration;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {
    // Button, its icon, the icon's plain and selected drawables, and the crop of a 560x448 picture.
    private static final int[][] SHAPES = {
            {R.id.buttonFree, R.id.iv_free, R.drawable.free, R.drawable.free_selected, 560, 448},
            {R.id.button1_1, R.id.iv_one11, R.drawable.squre, R.drawable.squre_selected, 448, 448},
            {R.id.buttonFitImage, R.id.iv_fitImage, R.drawable.original, R.drawable.original_selected, 560, 448},
            {R.id.button3_4, R.id.iv_34, R.drawable.button3_4, R.drawable.button3_4_selected, 336, 448},
            {R.id.button4_3, R.id.iv_43, R.drawable.button4_3, R.drawable.button4_3_selected, 560, 420},
            {R.id.button9_16, R.id.iv_916, R.drawable.button9_16, R.drawable.button9_16_selected, 252, 448},
            {R.id.button16_9, R.id.iv_169, R.drawable.button16_9, R.drawable.button16_9_selected, 560, 315},
            {R.id.buttonCustom, R.id.iv_custom, R.drawable.button7_5, R.drawable.button7_5_selected, 560, 400},
            {R.id.buttonCircle, R.id.iv_circle, R.drawable.circle, R.drawable.circle_selected, 448, 448},
            {R.id.buttonShowCircleButCropAsSquare, R.id.iv_squrecircle, R.drawable.squrecircle,
                    R.drawable.squrecircle_selected, 448, 448},
    };

    /**
     * Seeds Globals.bitmap1 before building, because the screen reads it during setup. The grey
     * fill makes every pixel opaque, so a transparent pixel can only come from the circle mask.
     */
    private static CropActivity open(int width, int height) {
        Globals.bitmap1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Globals.bitmap1.eraseColor(Color.GRAY);
        return Robolectric.buildActivity(CropActivity.class).setup().get();
    }

    private static Bitmap crop(CropActivity activity) {
        return ((CropImageView) activity.findViewById(R.id.cropImageView)).getCroppedBitmap();
    }

    /**
     * Checks every icon, not only the tapped one, so a button that leaves another icon selected
     * fails. The resource each drawable was created from tells plain from selected.
     */
    private static void assertSelected(CropActivity activity, int button) {
        for (int[] shape : SHAPES) {
            ImageView icon = activity.findViewById(shape[1]);
            assertEquals(shape[0] == button ? shape[3] : shape[2], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    /**
     * performClick runs the click listener at once, so assertions right after a tap see its
     * effect.
     */
    private static void tap(CropActivity activity, int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void opensFullscreenInSquareModeKeepingTheWindowsFlags() {
        CropActivity activity = open(560, 448);
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN) != 0);
        assertSelected(activity, R.id.button1_1);
        // A 448-wide crop of the 560x448 picture shows that the opening square mode reached the
        // crop view itself, not only its icon.
        assertEquals(448, crop(activity).getWidth());
    }

    @Test
    public void eachShapeButtonSetsItsModeAndSelectsOnlyItsIcon() {
        // One activity serves all rows, tapped in table order, so each tap must undo the previous
        // row's selection and mode.
        CropActivity activity = open(560, 448);
        for (int[] shape : SHAPES) {
            tap(activity, shape[0]);
            assertSelected(activity, shape[0]);
            Bitmap crop = crop(activity);
            assertEquals(shape[4], crop.getWidth());
            assertEquals(shape[5], crop.getHeight());
            // Only the circle leaves the corners transparent.
            assertEquals(shape[0] == R.id.buttonCircle, Color.alpha(crop.getPixel(0, 0)) == 0);
        }
    }

    @Test
    public void rotateTurnsThePictureEachWay() {
        CropActivity activity = open(560, 448);
        // Marks the bottom-left and top-right corners so each turn's direction shows up in the
        // top-left pixel of the crop.
        Globals.bitmap1.setPixel(0, 447, Color.RED);
        Globals.bitmap1.setPixel(559, 0, Color.BLUE);
        // Free mode first, because the opening square mode would cut off the 56-pixel side strips,
        // marked corners included.
        tap(activity, R.id.buttonFree);
        // A clockwise quarter turn maps (x, y) to (447 - y, x), so the red (0, 447) lands at (0,
        // 0) and the width becomes 448.
        tap(activity, R.id.lout_buttonRotateRight);
        Bitmap turned = crop(activity);
        assertEquals(448, turned.getWidth());
        assertEquals(Color.RED, turned.getPixel(0, 0));
        // Two left turns after one right turn leave a net quarter turn left, which maps the blue
        // (559, 0) to (0, 0).
        tap(activity, R.id.lout_buttonRotateLeft);
        tap(activity, R.id.lout_buttonRotateLeft);
        assertEquals(Color.BLUE, crop(activity).getPixel(0, 0));
    }

    @Test
    public void backClosesTheScreen() {
        CropActivity activity = open(560, 448);
        tap(activity, R.id.lout_back_crop);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void doneLeavesTheFittedCropAndOpensTheNextScreenAfterItsTimer() {
        CropActivity activity = open(560, 448);
        tap(activity, R.id.lout_buttonDone);
        assertFalse(activity.isFinishing());
        // Right after the tap, the button is already disabled but the screen has neither finished
        // nor started anything.
        assertFalse(activity.findViewById(R.id.lout_buttonDone).isEnabled());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Runs the main-looper work posted within the next 1500 ms, which is where the finish, the
        // resize and the next screen happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(activity.isFinishing());
        // The 448x448 square, fitted to the 320 pixels wide display.
        assertEquals(320, Globals.bitmap1.getWidth());
        assertEquals(320, Globals.bitmap1.getHeight());
        assertEquals(Erase_Lasso_Activity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void facebookAdLoadedAtOpenIsShownAfterDoneThenLoadedAgain() {
        CropActivity activity = open(560, 448);
        tap(activity, R.id.lout_buttonDone);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(Arrays.asList("loaded", "shown", "loaded"), ShadowLog.getLogsForTag("FacebookAds").stream()
                .map(log -> log.msg.substring(log.msg.lastIndexOf(' ') + 1)).collect(Collectors.toList()));
        // One Google line means exactly one load and no show, since the stub logs a show only
        // after a load.
        assertEquals(1, ShadowLog.getLogsForTag("GoogleAds").size());
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp")
    public void saveImageFitsTheCropInsideTheDisplay() {
        // Second row traced: height first gives 2000*1920/2120 = 1811 wide, still over 1080; width
        // then gives 1920*1080/1811 = 1145 high. Rounding down at each step is why fitting width
        // alone gives 1144.
        int[][] cases = {
                {1080, 2400, 864, 1920},   // portrait: the height fits, so the width does
                {2000, 2120, 1080, 1145},  // portrait: height first (width first gives 1144), then width
                {2400, 1200, 1080, 540},   // otherwise width first
                {500, 300, 500, 300},      // smaller than the display: left as it is
        };
        for (int[] size : cases) {
            CropActivity activity = open(size[0], size[1]);
            // In free mode the crop is the whole picture, so only saveImage's fitting changes the
            // size.
            tap(activity, R.id.buttonFree);
            // Called directly, so the size is checked without the done timer or the next screen.
            activity.saveImage();
            assertEquals(size[2], Globals.bitmap1.getWidth());
            assertEquals(size[3], Globals.bitmap1.getHeight());
        }
    }
}
