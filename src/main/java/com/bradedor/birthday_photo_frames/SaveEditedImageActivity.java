/*
 * Shows the saved picture by decoding the file whose path arrives in the "editedImage" extra. A
 * file that cannot be decoded gives null, which leaves the view blank.
 */
package com.bradedor.birthday_photo_frames;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

public class SaveEditedImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_edited_image);
        ImageView iv_saved = (ImageView) findViewById(R.id.iv_saved);
        iv_saved.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("editedImage")));
    }
}
