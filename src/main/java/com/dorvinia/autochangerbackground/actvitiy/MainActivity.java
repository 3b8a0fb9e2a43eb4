/*
 * Has no view of its own. On creation it opens the system picker for any image type. After a
 * successful pick it decodes the chosen content into Globals.bitmap1 and only then starts
 * CropActivity, which reads the bitmap from there.
 */
package com.dorvinia.autochangerbackground.actvitiy;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvinia.autochangerbackground.subfile.Globals;

import java.io.IOException;
import java.io.InputStream;

public class MainActivity extends AppCompatActivity {
    /**
     * Request code that lets onActivityResult tell the answer to this pick apart from any other
     * result.
     */
    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked picture goes to the crop screen; a cancelled pick opens nothing.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                Globals.bitmap1 = BitmapFactory.decodeStream(in);
                startActivity(new Intent(this, CropActivity.class));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Runs after every result, whether picked, cancelled or failed with an IOException, so
        // this blank screen never stays in the back stack.
        finish();
    }
}
