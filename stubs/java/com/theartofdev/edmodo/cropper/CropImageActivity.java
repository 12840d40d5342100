// Stand-in for Android-Image-Cropper's com.theartofdev.edmodo.cropper.CropImageActivity: shows the
// picked image in a CropImageView; its "Crop" button (id android.R.id.button1) writes the cropped
// JPEG to the cache dir and returns it as CropImage.ActivityResult (RESULT_OK), a read error as a
// result with the error. Back cancels.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class CropImageActivity extends Activity {
    private CropImageView cropImageView;
    private Uri source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        source = getIntent().getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        cropImageView = new CropImageView(this);
        cropImageView.setAspectRatio(getIntent().getIntExtra(CropImage.CROP_IMAGE_EXTRA_ASPECT_X, 0),
                getIntent().getIntExtra(CropImage.CROP_IMAGE_EXTRA_ASPECT_Y, 0));
        Button crop = new Button(this);
        crop.setId(android.R.id.button1);
        crop.setText("Crop");
        crop.setOnClickListener(v -> cropAndFinish());
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(crop);
        layout.addView(cropImageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(layout);
        try (InputStream in = getContentResolver().openInputStream(source)) {
            // The bitmap is decoded at full size, whereas the library samples large images down
            // before it shows them.
            cropImageView.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (Exception e) {
            finishWith(null, e);
        }
    }

    private void cropAndFinish() {
        try {
            Bitmap cropped = cropImageView.getCroppedImage();
            File file = File.createTempFile("cropped", ".jpg", getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            finishWith(Uri.fromFile(file), null);
        } catch (Exception e) {
            finishWith(null, e);
        }
    }

    private void finishWith(Uri uri, Exception error) {
        Intent data = new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT,
                new CropImage.ActivityResult(source, uri, error));
        setResult(error == null ? RESULT_OK : 204, data);
        finish();
    }
}
