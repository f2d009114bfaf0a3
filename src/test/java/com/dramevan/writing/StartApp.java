/*
 * Brings the app up in Robolectric the way a launcher would and prints what the first screen
 * shows. It starts the local server, on the port in the start.port property or any free one, and
 * points writing.server at it. It resolves the launcher activity through the package manager
 * instead of naming a class, builds it through setup and idles the main looper so posted work
 * runs. Then it walks the visible view tree of the activity and of the latest showing dialog,
 * printing each non-empty text, and stops the server at the end.
 */
package com.dramevan.writing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import stubs.server.Server;

/**
 * The start command (README): starts the replacement server on this machine, points the app's
 * setting at it, launches the manifest's launcher activity the way the host does, and prints the
 * screen it shows. Run it alone: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test public void start() throws Exception {
        Server server = Server.start(Integer.getInteger("start.port", 0));
        System.setProperty("writing.server", server.baseUrl());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first MAIN/LAUNCHER match in this package; get(0) throws if the manifest
        // declares no launcher activity.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        StringBuilder out = new StringBuilder("server: " + server.baseUrl() + "\nscreen: " + type.getName() + "\n");
        texts(activity.getWindow().getDecorView(), out);
        // Only the most recent dialog is printed, and only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("dialog:\n");
            texts(dialog.getWindow().getDecorView(), out);
        }
        System.out.println(out);
        server.stop();
    }

    private static void texts(View view, StringBuilder out) {
        // Returning on a non-visible view also skips all of its children, so text inside hidden
        // containers never prints. Visible views are walked depth first in child order, each text
        // on its own line indented by two spaces.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
