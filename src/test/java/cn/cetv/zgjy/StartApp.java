/*
 * Runs the whole app inside Robolectric with native graphics, so layouts really draw.
 * StandInServer.start and loadStartData come before the launcher activity is built, so its first
 * network calls find data. The main looper is then pumped for a while before the decor view is
 * read.
 */
package cn.cetv.zgjy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.CloudApplication;
import com.drabetro.ctmediacloud.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in its host (not a test): starts the stand-in CMS server, opens the launcher
 * activity of the manifest under Robolectric, prints the texts on the home screen and saves a
 * screenshot to target/home.png. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        CloudApplication app = (CloudApplication) RuntimeEnvironment.getApplication();
        StandInServer.start();
        app.loadStartData();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The home activity is taken from the manifest's launcher intent rather than named, so it
        // follows whatever the manifest declares.
        Class<? extends Activity> home = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(home, launcher).setup().get();
        // 300 rounds of 10 ms real sleep let other threads finish their work. Each idleFor then
        // runs what those threads posted to the main looper, about three seconds in all.
        for (int i = 0; i < 300; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        View screen = activity.getWindow().getDecorView();
        printTexts(screen);
        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist for the stream to open.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/home.png");
    }

    private static void printTexts(View view) {
        // Stops at views that are hidden or off screen, skipping their whole subtree, so only
        // texts a user could see are printed.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
