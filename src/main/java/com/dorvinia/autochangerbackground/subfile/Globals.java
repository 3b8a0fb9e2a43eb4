/*
 * A static field lets any screen read or replace the shared bitmap without passing it in an
 * Intent.
 */
package com.dorvinia.autochangerbackground.subfile;

import android.graphics.Bitmap;

public class Globals {
    // The picture handed from screen to screen: picked, then cropped.
    public static Bitmap bitmap1;
}
