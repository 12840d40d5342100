/*
 * Image transformation that redraws a bitmap as a rounded rectangle inset by a margin, leaving the
 * margin and corners transparent, and reports its radius and margin as its key.
 */
package app.login;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import app.image.ImageTransformation;

public class RoundedCornerTransform implements ImageTransformation {
        private final int radius;
        private final int margin;

        public RoundedCornerTransform(int radius, int margin) {
            this.radius = radius;
            this.margin = margin;
        }

        /**
         * The output keeps the input size, and the shader paints pixels at their own coordinates
         * without scaling. For a 100x80 bitmap with margin 4, the rectangle spans (4,4) to
         * (96,76). The input is recycled.
         */
        @Override public Bitmap transform(Bitmap bitmap) {
            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            RectF rectF = new RectF(margin, margin, bitmap.getWidth() - margin, bitmap.getHeight() - margin);
            canvas.drawRoundRect(rectF, radius, radius, paint);
            if (bitmap != output) bitmap.recycle();
            return output;
        }

        @Override public String key() { return "rounded(radius=" + radius + ", margin=" + margin + ")"; }
    }
