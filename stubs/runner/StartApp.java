// Start runner: brings up the stand-in school server on 127.0.0.1 with a data file and launches the app under
// Robolectric (which stands in for the phone): it starts the launcher activity, follows each activity it opens,
// prints which screen shows and its visible text, and saves a PNG of the last screen.
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennevan.schoolgoa.Activities.SplashActivity;

import org.junit.Test;
import org.junit.internal.TextListener;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import schoolserver.SchoolServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * main starts SchoolServer with the data file from args[0] and points the app's base URL and HTTP
 * proxy at it. It then runs Launch under JUnit, stops the server and exits with 1 if the test
 * failed.
 */
public class StartApp {
    public static void main(String[] args) throws Exception {
        SchoolServer server = SchoolServer.start(0, Paths.get(args[0]));
        System.setProperty("start.png", args[1]);
        System.setProperty("schoolgoa.base_url", server.baseUrl());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        JUnitCore junit = new JUnitCore();
        junit.addListener(new TextListener(System.out));
        boolean ok = junit.run(Launch.class).wasSuccessful();
        server.stop();
        System.exit(ok ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Launch {
        @Test
        public void launch() throws Exception {
            Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Each activity that the current one starts is built with its own intent, so the loop
            // ends on the first screen that starts no other.
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
            for (int i = 0; i < 20; i++) {
                shadowOf(android.os.Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            View root = activity.getWindow().getDecorView();
            StringBuilder text = new StringBuilder();
            collectText(root, text);
            System.out.println("Screen: " + activity.getClass().getSimpleName() + "\n" + text);
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            String png = System.getProperty("start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved " + png);
        }

        static void collectText(View view, StringBuilder text) {
            if (view.getVisibility() != View.VISIBLE) return;
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                text.append("  ").append(((TextView) view).getText()).append('\n');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    collectText(((ViewGroup) view).getChildAt(i), text);
                }
            }
        }
    }
}
