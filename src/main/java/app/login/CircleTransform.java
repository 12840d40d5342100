/*
 * Cuts the largest centered square from a bitmap and paints it as an anti-aliased circle on a new
 * bitmap of that size, recycling both the source and the intermediate square.
 */
package app.login;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import app.image.ImageTransformation;

public class CircleTransform implements ImageTransformation {
    @Override public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // A 300 by 200 source gives size 200, x 50 and y 0, so the crop drops 50 pixels from each
        // side.
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        if (squared != source) source.recycle();

        Bitmap out = Bitmap.createBitmap(size, size, squared.getConfig());
        Canvas c = new Canvas(out);
        Paint p = new Paint();
        BitmapShader shader = new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        p.setShader(shader);
        p.setAntiAlias(true);
        float r = size / 2f;
        c.drawCircle(r, r, r, p);
        squared.recycle();
        return out;
    }
    @Override public String key() { return "circle"; }
}
