/*
 * Checks the whole path from picking a photo to seeing it in the editor. It encodes a real PNG and
 * registers it in Robolectric's content resolver under a content URI. It then clicks Choose,
 * checks the pick request, returns the URI as the result, and builds the editor from the intent
 * MainActivity started. Global carries the decoded photo between the two activities, since the
 * editor intent holds none.
 */
package com.bradedor.birthday_photo_frames;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    @Test
    public void pickedPhotoOpensEditorWithIt() {
        // A 40 × 30 solid blue image, so both its size and its colour can be checked after the
        // trip through PNG bytes and BitmapFactory.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Any content URI works here, as long as it is the one registered below and returned as
        // the result.
        Uri uri = Uri.parse("content://media/external/images/1");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_choose).performClick();
        // The captured request holds the intent and its request code. receiveResult sends the
        // result back to onActivityResult with that same code.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The result carries only the URI; MainActivity opens it through the content resolver.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));

        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectedImageActivity.class.getName(), editor.getComponent().getClassName());
        // Built from the captured intent, so the photo can only have come from Global.
        SelectedImageActivity selected = Robolectric.buildActivity(SelectedImageActivity.class, editor).setup().get();
        ImageView image = (ImageView) selected.findViewById(R.id.iv_image);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // A width of 40 and a blue pixel at the centre (20, 15) show the decoded photo reached the
        // editor unscaled and unchanged.
        assertEquals(40, shown.getWidth());
        assertEquals(Color.BLUE, shown.getPixel(20, 15));
    }
}
