// The start command's driver, not a test: it runs the app under Robolectric, its host here, as a
// phone and its user would. Arguments: a picture file (or none, to cancel the pick), then the id
// names of the views to tap on the crop screen, in order. It prints each screen that opened and the
// size of Globals.bitmap1, and writes target/crop-screen.png and target/last-screen.png.
package com.dorvinia.autochangerbackground;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.dorvinia.autochangerbackground.actvitiy.MainActivity;
import com.dorvinia.autochangerbackground.subfile.Globals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    public static void main(String[] args) {
        System.setProperty("start.args", String.join("\n", args));
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // The app's own log lines; Robolectric's debug lines are left out.
        ShadowLog.stream = new PrintStream(System.out) {
            @Override
            public void println(String line) {
                if (!line.startsWith("D/")) super.println(line);
            }
        };
        String[] args = System.getProperty("start.args").split("\n");
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("opened: " + screen.getClass().getSimpleName());
        Intent pick = shadowOf(screen).getNextStartedActivity();
        if (args[0].isEmpty()) {
            shadowOf(screen).receiveResult(pick, Activity.RESULT_CANCELED, null);
        } else {
            Uri picture = Uri.fromFile(new File(args[0]).getAbsoluteFile());
            shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        }
        Activity crop = open(screen);
        if (crop != null) {
            for (String id : Arrays.copyOfRange(args, 1, args.length)) {
                System.out.println("tap: " + id);
                crop.findViewById(crop.getResources().getIdentifier(id, "id", crop.getPackageName())).performClick();
            }
            save(crop, "crop-screen.png");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Activity next = open(crop);
            save(next == null ? crop : next, "last-screen.png");
        }
        Bitmap bitmap = Globals.bitmap1;
        System.out.println("Globals.bitmap1: " + (bitmap == null ? "null" : bitmap.getWidth() + "x" + bitmap.getHeight()));
    }

    // Opens the screen that the given one started, if any.
    private static Activity open(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) return null;
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity next = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("opened: " + type.getSimpleName());
        return next;
    }

    private static void save(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote: target/" + name);
    }
}
