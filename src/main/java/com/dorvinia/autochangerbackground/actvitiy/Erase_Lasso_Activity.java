/*
 * Shows whatever Globals.bitmap1 holds at the moment the screen is created, in a bare ImageView
 * that fills the whole content view without any layout file.
 */
package com.dorvinia.autochangerbackground.actvitiy;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvinia.autochangerbackground.subfile.Globals;

public class Erase_Lasso_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the cropped picture that CropActivity left in Globals.bitmap1.
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(Globals.bitmap1);
        setContentView(imageView);
    }
}
