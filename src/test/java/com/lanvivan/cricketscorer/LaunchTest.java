/*
 * Under Robolectric's native graphics, the single test takes the splash activity from splash(),
 * hands it to afterSplash() for the activity that follows, and checks that this is LoginActivity
 * with each sign-in control showing. screenshot renders each activity's window into a bitmap and
 * saves it.
 */
package com.lanvivan.cricketscorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.lanvivan.cricketscorer.Activities.LoginActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start: the launcher opens the splash, then the login screen. Also the README's start command
 * (mvn -B test -Dtest=LaunchTest): it writes a PNG of each screen under target/screens.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchTest extends AppTest {

    @Test
    public void startsOnTheLoginScreenAfterTheSplash() throws Exception {
        Activity splash = splash();
        screenshot(splash, "splash");
        Activity login = afterSplash(splash);
        assertEquals(LoginActivity.class, login.getClass());
        for (int id : new int[]{R.id.txtUsername, R.id.txtPassword, R.id.btnSignin, R.id.btnGSignin,
                R.id.btnFSignin, R.id.txtForgot, R.id.txtRegister}) {
            // isShown is true only when the view and every ancestor are visible, so a hidden
            // parent layout fails this check too.
            assertTrue(login.findViewById(id).isShown());
        }
        screenshot(login, "login");
    }

    static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // 720 by 1280 pixels is the configured 360 by 640 dp screen at xhdpi's 2x density;
        // measuring and laying out the decor view by hand gives it that size before it is drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File dir = new File("target/screens");
        // The path is relative to the working directory, and a second screenshot with the same
        // name overwrites the first.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
