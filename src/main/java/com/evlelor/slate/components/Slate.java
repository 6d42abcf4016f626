/*
 * A finger-drawing view that keeps finished strokes in an offscreen bitmap and draws the stroke in
 * progress on top of it. Touch down starts a path, moves add smoothed curves once the finger has
 * moved far enough, and touch up paints the path into the bitmap and clears it. onSizeChanged
 * creates the bitmap and its canvas, so strokes finished before it runs are not kept, and each
 * resize starts a blank bitmap. Stroke width and color live in one shared paint that
 * adjustStrokeWidth and setPathColor change.
 */
package com.evlelor.slate.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public final class Slate extends View {

    // Minimum movement before a new curve segment is added to the path
    public final float touchTolerance = 4f;

    /**
     * Last accepted touch point, used as the control point of the next curve and as the end of the
     * closing line.
     */
    public float lastX, lastY;
    /**
     * The stroke being drawn; it is only drawn live and is emptied once it is copied into the
     * bitmap.
     */
    public Path path;
    public Bitmap bitmap;
    public Canvas bitmapCanvas;
    public Paint bitmapPaint;
    public Paint strokePaint;

    public Slate(Context context, AttributeSet attrs) {
        super(context, attrs);

        path = new Path();

        bitmapPaint = new Paint(Paint.DITHER_FLAG);

        strokePaint = new Paint();

        Paint paint = strokePaint;

        if (paint != null) {
            paint.setAntiAlias(true);
        }

        Paint paint2 = strokePaint;

        if (paint2 != null) {
            paint2.setDither(true);
        }

        Paint paint3 = strokePaint;

        if (paint3 != null) {
            paint3.setColor(Color.WHITE);
        }

        Paint paint4 = strokePaint;

        if (paint4 != null) {
            paint4.setStyle(Paint.Style.STROKE);
        }

        Paint paint5 = strokePaint;

        if (paint5 != null) {
            paint5.setStrokeJoin(Paint.Join.ROUND);
        }

        Paint paint6 = strokePaint;

        if (paint6 != null) {
            paint6.setStrokeCap(Paint.Cap.ROUND);
        }

        Paint paint7 = strokePaint;

        if (paint7 != null) {
            // Starting width of 20 lies inside the 1 to 100 range that adjustStrokeWidth keeps.
            paint7.setStrokeWidth(20);
        }
    }

    /**
     * Steps the width by 1 and stops at the bounds, so increasing at 100 leaves 100; the callback
     * still fires with the unchanged width, and it must not be null.
     */
    public final void adjustStrokeWidth(boolean increase, StrokeListener callback) {
        Paint paint = strokePaint;
        if (paint == null) {
        return;
      } else {
          if (increase) {
              if(paint.getStrokeWidth() < 100) {
                paint.setStrokeWidth(paint.getStrokeWidth() + 1);
              }
          } else {
              if(paint.getStrokeWidth() > 1) {
                  paint.setStrokeWidth(paint.getStrokeWidth() - 1);
              }
          }

          callback.onStrokeChanged(paint.getStrokeWidth(), paint.getColor());
      }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (bitmap != null) {
      // The bitmap stays null until the first size change, so only the live path shows before
      // then.
      canvas.drawBitmap(bitmap, 0.0F, 0.0F, this.bitmapPaint);
    }

        if (path != null) {
      Paint paint = this.strokePaint;
      if (paint != null) {
        canvas.drawPath(path, paint);
      }
    }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        Path path;
        Paint paint;
          Canvas canvas;
          switch (event.getAction()) {
              case MotionEvent.ACTION_DOWN:
                  path = this.path;
                  if (path != null) {
                      path.reset();
                  }

              path = this.path;
              if (path != null) {
                  path.moveTo(x, y);
              }

              this.lastX = x;
              this.lastY = y;
              break;
            case MotionEvent.ACTION_MOVE:
              float dx = Math.abs(x - this.lastX);
              float dy = Math.abs(y - this.lastY);
              // A move is kept if either axis changes by at least 4; from (10,10), a move to
              // (12,13) is skipped, but (15,11) adds a curve.
              if (dx >= this.touchTolerance || dy >= this.touchTolerance) {
                  Path path2 = this.path;
                  if (path2 != null) {
                      // Curving through the previous point to the midpoint chains segments
                      // smoothly; from (0,0) to (10,4) the curve ends at (5,2).
                      path2.quadTo(this.lastX, this.lastY, (x + this.lastX) / 2.0F, (y + this.lastY) / 2.0F);
                  }

                  this.lastX = x;
                  this.lastY = y;
              }
              break;
          case MotionEvent.ACTION_UP:
              path = this.path;
              if (path != null) {
                  // Closes the gap between the last midpoint and the last accepted point, not the
                  // lift-off point.
                  path.lineTo(this.lastX, this.lastY);
              }

              path = this.path;
              paint = this.strokePaint;
              canvas = this.bitmapCanvas;
              if (path != null && paint != null && canvas != null) {
                  // With no bitmap canvas yet, the finished stroke is not stored.
                  canvas.drawPath(path, paint);
              }

              path = this.path;
              if (path != null) {
                  // Clearing the path stops onDraw from drawing the stored stroke a second time.
                  path.reset();
              }
              break;
            default:
              // Other actions are consumed without a redraw.
              return true;
        }

        invalidate();
        return true;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        this.bitmapCanvas = new Canvas(this.bitmap);
    }

    /**
     * The new color applies to the live path and later strokes; strokes already in the bitmap keep
     * their color.
     */
    public final void setPathColor(int color) {
        Paint paint = this.strokePaint;
        if (paint != null) {
      paint.setColor(color);
    }
    }

    public interface StrokeListener {
        void onStrokeChanged(float strokeWidth, int color);
    }
}
