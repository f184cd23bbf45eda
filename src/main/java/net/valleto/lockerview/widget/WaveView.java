package net.valleto.lockerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Two sine waves (behind and front) filling the view up to the water level; WaveHelper drives the
 * level and the horizontal shift.
 */
public class WaveView extends View {

    public enum ShapeType {
        CIRCLE,
        SQUARE
    }

    /**
     * Wave height as a share of the view height: a 400 px tall view gets crests 20 px above and
     * troughs 20 px below the water level.
     */
    private static final float AMPLITUDE_RATIO = 0.05f;

    private ShapeType mShapeType = ShapeType.CIRCLE;
    private float mWaterLevelRatio = 0.5f;
    private float mWaveShiftRatio = 0f;
    private final Paint mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mFrontColor = 0x9929B6F6;
    private int mBehindColor = 0x5581D4FA;
    private final Path mPath = new Path();

    public WaveView(Context context) {
        super(context);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShapeType(ShapeType shapeType) {
        mShapeType = shapeType;
        invalidate();
    }

    public void setBorder(int width, int color) {
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(width);
        mBorderPaint.setColor(color);
        invalidate();
    }

    public void setWaveColor(int frontColor, int behindColor) {
        mFrontColor = frontColor;
        mBehindColor = behindColor;
        invalidate();
    }

    /**
     * @param ratio 0 empty, 1 full
     */
    public void setWaterLevelRatio(float ratio) {
        mWaterLevelRatio = ratio;
        invalidate();
    }

    public float getWaterLevelRatio() {
        return mWaterLevelRatio;
    }

    /**
     * @param ratio horizontal phase of the waves, 0..1 of the width
     */
    public void setWaveShiftRatio(float ratio) {
        mWaveShiftRatio = ratio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Nothing to draw before layout; this also keeps drawWave from dividing x by a zero width.
        if (w == 0 || h == 0) {
            return;
        }
        // The circle clip covers only the two waves; the border is drawn after restoreToCount.
        int save = canvas.save();
        if (mShapeType == ShapeType.CIRCLE) {
            Path clip = new Path();
            clip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        // The behind wave is drawn first so the front one paints over it; a quarter period of
        // extra phase keeps their crests from lining up.
        drawWave(canvas, w, h, mWaveShiftRatio + 0.25f, mBehindColor);
        drawWave(canvas, w, h, mWaveShiftRatio, mFrontColor);
        canvas.restoreToCount(save);
        float border = mBorderPaint.getStrokeWidth();
        if (border > 0) {
            if (mShapeType == ShapeType.CIRCLE) {
                // The stroke is centred on the path, so the radius shrinks by half the width: 200
                // px wide, border 8 gives radius 96 and an outer edge at 100.
                canvas.drawCircle(w / 2f, h / 2f, (Math.min(w, h) - border) / 2f, mBorderPaint);
            } else {
                canvas.drawRect(border / 2f, border / 2f, w - border / 2f, h - border / 2f, mBorderPaint);
            }
        }
    }

    private void drawWave(Canvas canvas, int w, int h, float shift, int color) {
        // Level 0 puts the line at the bottom, 1 at the top; 0.5 on a 400 px view gives 200.
        float top = h * (1 - mWaterLevelRatio);
        float amplitude = h * AMPLITUDE_RATIO;
        mPath.reset();
        mPath.moveTo(0, h);
        // Samples every 4 px; when w is not a multiple of 4, the last sample falls short of w and
        // lineTo(w, h) closes that gap.
        for (int x = 0; x <= w; x += 4) {
            // One full sine period spans the width, so shift 0.25 moves the wave a quarter of the
            // width.
            mPath.lineTo(x, top + amplitude * (float) Math.sin(2 * Math.PI * ((float) x / w + shift)));
        }
        mPath.lineTo(w, h);
        mPath.close();
        mWavePaint.setColor(color);
        canvas.drawPath(mPath, mWavePaint);
    }
}
