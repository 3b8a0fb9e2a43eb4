// Stand-in for the crop view library com.isseiaoki.simplecropview, which no registry here serves:
// only the members that CropActivity and its layout use. It takes no touches and draws no frame:
// the frame stays centred on the picture and as large as its ratio allows.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    // Frame ratio x:y of each mode; 0:0 is the whole picture.
    public enum CropMode {
        FIT_IMAGE(0, 0), SQUARE(1, 1), RATIO_3_4(3, 4), RATIO_4_3(4, 3), RATIO_9_16(9, 16),
        RATIO_16_9(16, 9), FREE(0, 0), CIRCLE(1, 1), CIRCLE_SQUARE(1, 1);

        private final int x, y;

        CropMode(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

    public enum RotateDegrees { ROTATE_90D, ROTATE_M90D }

    private Bitmap bitmap;
    private int ratioX, ratioY;
    private boolean circle;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCropMode(CropMode mode) {
        setCustomRatio(mode.x, mode.y);
        circle = mode == CropMode.CIRCLE;
    }

    /**
     * Here only the ratio is stored; in the library this call also switches the mode to
     * CropMode.CUSTOM, which this enum lacks.
     */
    public void setCustomRatio(int x, int y) {
        ratioX = x;
        ratioY = y;
        circle = false;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    public void rotateImage(RotateDegrees degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees == RotateDegrees.ROTATE_90D ? 90 : -90);
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false));
    }

    public Bitmap getCroppedBitmap() {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        if (ratioX > 0) {
            if (w * ratioY > h * ratioX) w = h * ratioX / ratioY;
            else h = w * ratioY / ratioX;
        }
        Bitmap crop = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
        if (!circle) return crop;
        Bitmap round = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(round);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(w / 2f, h / 2f, w / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(crop, 0, 0, paint);
        return round;
    }
}
