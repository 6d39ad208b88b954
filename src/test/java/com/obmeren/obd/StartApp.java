/*
 * Runs the app end to end under Robolectric, with ServiceHost installed as a shadow and a fixed
 * 411 by 891 dp screen. It builds on the ConnectionRig it extends and prints the port of its
 * server. Every screen reached goes to show, which numbers it, prints its title and texts, and
 * draws it to a PNG file.
 */
package com.obmeren.obd;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obmeren.obd.service.ConnectionRig;
import com.obmeren.obd.service.ServiceHost;
import com.obmeren.obd.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The program's start in its host, Robolectric: App from the manifest, the manifest's launcher
 * activity followed through the first launch to the home screen, then Connect to the ELM327
 * stand-in, which runs on a free 127.0.0.1 port with the Wi-Fi settings pointed at it. Prints the
 * texts of each screen it reaches and writes a picture of each to target/screens/.
 *
 * Not a test of a job (Surefire's default names leave it out of `mvn -B test`); start it with
 * `mvn -B test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServiceHost.class, qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ConnectionRig {
    /**
     * Numbers screens in the order they are shown, giving sortable names: the first MainActivity
     * shown would be "01-MainActivity".
     */
    private int count;

    @Test
    public void run() throws Exception {
        System.out.println("ELM327 stand-in on 127.0.0.1:" + server.getPort());
        // launch passes both the first activity and the screen it opens to show, and returns the
        // second, which firstLaunch takes as its starting screen.
        MainActivity home = Screens.firstLaunch(Screens.launch(this::show), this::show);

        Screens.click(home, "Connect");
        // Polls until the status text reads exactly "Connected", within waitFor's 30-second limit.
        Screens.waitFor(() -> "Connected".equals(((TextView) home.findViewById(R.id.tv_connection_description)).getText().toString()));
        show(home);
    }

    private void show(Activity activity) {
        String name = String.format("%02d-%s", ++count, activity.getClass().getSimpleName());
        View screen = activity.getWindow().getDecorView();
        // Prefers the support action bar's title and falls back to the activity's own title when
        // there is no support action bar.
        CharSequence title = activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null
                ? ((AppCompatActivity) activity).getSupportActionBar().getTitle() : activity.getTitle();
        System.out.println("== " + name + ": " + title);
        for (String text : Screens.texts(screen)) {
            // Line breaks become spaces so each text stays on one printed line.
            System.out.println("   " + text.replace('\n', ' '));
        }
        try {
            // Draws the decor view at its laid-out size into a bitmap, which relies on the native
            // graphics mode set on the class.
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            File file = new File("target/screens/" + name + ".png");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Throwable e) {
            System.out.println("   (no picture: " + e + ")");
        }
    }
}
