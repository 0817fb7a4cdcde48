/*
 * Boots the app inside Robolectric the way the system would and renders its first screen. It reads
 * the manifest's services, creates each one and registers its onBind binder, so later bindService
 * calls connect. It then builds the launcher activity from the package's launch intent and runs it
 * through setup. The decor view is drawn into a bitmap, a showing dialog is dimmed and drawn
 * centred over it, the result is written as a PNG, and the visible texts of both are printed.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README), not a test: starts the app as Android does (the manifest's
 * Application, its services for binding, then its launcher activity through its lifecycle), saves what is on screen to
 * target/start-screen.png and prints the visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // Android starts a bound service on demand: each service of the manifest answers binds.
        PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), PackageManager.GET_SERVICES);
        // getPackageInfo leaves services null when the manifest declares none, hence the empty
        // array.
        for (ServiceInfo serviceInfo : info.services == null ? new ServiceInfo[0] : info.services) {
            ComponentName component = new ComponentName(application, serviceInfo.name);
            // Each service is created before its binder is taken, so onBind runs after onCreate,
            // as it would on a device.
            Service service = Robolectric.buildService(Class.forName(serviceInfo.name).asSubclass(Service.class)).create().get();
            shadowOf(application).setComponentNameAndServiceForBindService(component, service.onBind(new Intent().setComponent(component)));
        }
        // The launch intent names the launcher activity; its class is loaded by name and started
        // with that same intent.
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, post-create, resume and visible; idling the main looper
        // afterwards runs the work the activity posted.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; w360dp at xhdpi is 720 pixels wide.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        System.out.println("Screen of " + launcher.getSimpleName() + ":");
        printTexts(screen);

        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            // Black at alpha 128 of 255 dims the screen behind the dialog by about half.
            canvas.drawColor(Color.argb(128, 0, 0, 0));
            canvas.save();
            // Offsetting by half the size difference centres the dialog: a 600-pixel-wide window
            // on a 720-pixel screen starts at x 60.
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            // restore undoes the translation, so the canvas is back in screen coordinates.
            canvas.restore();
            System.out.println("Dialog:");
            printTexts(window);
        }

        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A view that is not shown or has no visible area on screen is skipped together with its
        // whole subtree.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Buttons are TextViews too, so their labels print; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
