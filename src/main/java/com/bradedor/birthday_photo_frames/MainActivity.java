/*
 * Start screen. It asks for storage write permission on a fresh start, lets the user pick an image
 * from any content provider, decodes it into Global and opens SelectedImageActivity. The photo
 * travels through Global rather than through the intent.
 */
package com.bradedor.birthday_photo_frames;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.io.InputStream;

public class MainActivity extends AppCompatActivity {

    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The savedInstanceState check keeps the request from appearing again when the activity is
        // recreated, for example after a rotation.
        if (savedInstanceState == null && ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
        findViewById(R.id.btn_choose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Another request code, a cancel, or a result without data returns without changing Global
        // or starting the editor.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null) {
            return;
        }
        // An exception while opening or closing the stream is printed, and the editor is not
        // started, so the user stays on this screen.
        try {
            InputStream stream = getContentResolver().openInputStream(data.getData());
            ((Global) getApplication()).setImage(BitmapFactory.decodeStream(stream));
            // The stream is closed only after the decode has read the whole image.
            stream.close();
            startActivity(new Intent(this, SelectedImageActivity.class));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
