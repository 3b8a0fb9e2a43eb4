/*
 * Runs MainActivity through both outcomes of its image pick. A real PNG written to a temp file
 * comes back as the picked URI and must land decoded in Globals.bitmap1, with the crop screen
 * started. A cancelled pick must start nothing new.
 */
package com.dorvinia.autochangerbackground.actvitiy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.dorvinia.autochangerbackground.subfile.Globals;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics make BitmapFactory actually decode the PNG, so the 40-pixel width can be
 * checked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    @Test
    public void pickedPictureOpensTheCropScreenAndACancelledPickOpensNothing() throws Exception {
        File file = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MainActivity picked = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent pick = shadowOf(picked).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Delivers the result to onActivityResult under the request code of the captured picker
        // intent.
        shadowOf(picked).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals(40, Globals.bitmap1.getWidth());
        assertEquals(CropActivity.class.getName(), shadowOf(picked).getNextStartedActivity().getComponent().getClassName());

        MainActivity cancelled = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // The picker intent was already taken off the queue, so null here means no screen started
        // after the cancel.
        assertNull(shadowOf(cancelled).getNextStartedActivity());
    }
}
