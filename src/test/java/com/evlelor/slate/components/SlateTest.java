/*
 * Robolectric tests with native graphics drive a Slate view through synthetic touch events. They
 * check its path, its backing bitmap and its last-point fields, and the width and colour reports
 * sent to a stroke listener. Each test starts from a fresh Slate laid out at 100x100. Strokes go
 * in as down, moves, then up through a helper that also asserts every event is consumed.
 */
package com.evlelor.slate.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlateTest {

    private Slate slate;
    private final List<Float> widths = new ArrayList<>();
    private final List<Integer> colors = new ArrayList<>();
    /**
     * Records each report in call order, so index i of widths and colors belongs to the ith
     * adjustStrokeWidth call.
     */
    private final Slate.StrokeListener listener = (width, color) -> {
        widths.add(width);
        colors.add(color);
    };

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        slate = new Slate(activity, null);
        // Laying out gives the view its size, and the resize test shows the bitmap follows that
        // size.
        slate.layout(0, 0, 100, 100);
    }

    private void touch(int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        // Every action, cancel included, must be reported as consumed.
        assertTrue(slate.onTouchEvent(event));
        event.recycle();
    }

    /**
     * Draws a horizontal line along y=10 from x=10 to x=50, with 20 px moves far above the move
     * tolerance.
     */
    private void stroke() {
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_MOVE, 30, 10);
        touch(MotionEvent.ACTION_MOVE, 50, 10);
        touch(MotionEvent.ACTION_UP, 50, 10);
    }

    @Test
    public void strokeIsShownWhileDownThenBakedIntoBitmap() {
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_MOVE, 30, 10);
        Bitmap screen = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        slate.draw(new Canvas(screen));
        // While the finger is down, the stroke shows on the drawn canvas but is not yet in the
        // bitmap.
        assertEquals(Color.WHITE, screen.getPixel(15, 10));
        assertEquals(0, slate.bitmap.getPixel(15, 10));

        touch(MotionEvent.ACTION_MOVE, 50, 10);
        touch(MotionEvent.ACTION_UP, 50, 10);
        assertTrue(slate.path.isEmpty());
        assertEquals(Color.WHITE, slate.bitmap.getPixel(45, 10));
        // width 20 with a round cap: 8 px before the start is painted, the corner is not
        assertEquals(Color.WHITE, slate.bitmap.getPixel(2, 10));
        // This pixel is 9 px below the line centre, inside half the width of 20, while the pixel
        // at 30,25 is 15 px below and stays blank.
        assertEquals(Color.WHITE, slate.bitmap.getPixel(30, 19));
        // This corner is about 11.3 px from the start point 10,10, beyond the cap radius of 10.
        assertEquals(0, slate.bitmap.getPixel(2, 2));
        assertEquals(0, slate.bitmap.getPixel(30, 25));
    }

    @Test
    public void adjustStrokeWidthStepsByOneAndReports() {
        slate.adjustStrokeWidth(true, listener);
        slate.adjustStrokeWidth(false, listener);
        slate.adjustStrokeWidth(false, listener);
        assertEquals(3, widths.size());
        // The default width is 20, so one step up reports 21 and two steps down report 20 then 19;
        // the colour reported is the default white.
        assertEquals(21f, widths.get(0), 0f);
        assertEquals(20f, widths.get(1), 0f);
        assertEquals(19f, widths.get(2), 0f);
        assertEquals(Color.WHITE, (int) colors.get(2));
    }

    @Test
    public void setPathColorPaintsNextStrokeAndIsReported() {
        slate.setPathColor(Color.RED);
        stroke();
        assertEquals(Color.RED, slate.bitmap.getPixel(30, 10));
        slate.adjustStrokeWidth(true, listener);
        assertEquals(Color.RED, (int) colors.get(0));
    }

    @Test
    public void movesUnderToleranceOnBothAxesAreSkippedUntilOneReachesIt() {
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_MOVE, 13, 13);
        // A move of 3 px on both axes is ignored, so the last point stays at 10,10, while the
        // later 4 px vertical move is accepted.
        assertEquals(10f, slate.lastX, 0f);
        assertEquals(10f, slate.lastY, 0f);
        touch(MotionEvent.ACTION_MOVE, 10, 14);
        assertEquals(14f, slate.lastY, 0f);
    }

    @Test
    public void otherActionsChangeNothing() {
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_MOVE, 30, 10);
        touch(MotionEvent.ACTION_CANCEL, 60, 60);
        // Cancel leaves the last point, the unbaked path and the blank bitmap as they were.
        assertEquals(30f, slate.lastX, 0f);
        assertFalse(slate.path.isEmpty());
        assertEquals(0, slate.bitmap.getPixel(15, 10));
    }

    @Test
    public void resizeGivesNewBlankBitmap() {
        stroke();
        slate.layout(0, 0, 60, 40);
        assertEquals(60, slate.bitmap.getWidth());
        assertEquals(40, slate.bitmap.getHeight());
        // The new bitmap is blank, and the earlier stroke at 30,10 is gone.
        assertEquals(0, slate.bitmap.getPixel(30, 10));
    }

    @Test
    public void widthStaysWithinOneAndHundredWhileListenerFires() {
        for (int i = 0; i < 81; i++) {
            slate.adjustStrokeWidth(true, listener);
        }
        // Starting from 20, the 80th step reaches 100 and the 81st stays there.
        assertEquals(100f, widths.get(80), 0f);
        for (int i = 0; i < 100; i++) {
            slate.adjustStrokeWidth(false, listener);
        }
        // The 81 and 100 calls give 181 reports, so the listener fires even when the width is
        // clamped; 99 steps down reach 1 and the last step stays at 1.
        assertEquals(181, widths.size());
        assertEquals(1f, widths.get(180), 0f);
    }
}
