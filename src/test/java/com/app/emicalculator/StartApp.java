/*
 * Runs the app as a scripted session under Robolectric. It resolves the launcher activity and
 * applies each step to the current activity. After each step it idles the main looper so posted
 * work, started activities and toasts settle. An activity started by component is built and
 * becomes current unless it finished during setup; other intents are only printed, and each new
 * toast is printed once.
 */
package com.app.emicalculator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.Collections;

/**
 * The app's start: Robolectric hosts it. Opens the launcher activity that the manifest names and
 * runs the steps of -Dsteps, split by spaces: type:ID=TEXT, click:ID, show, png:FILE. Not part of
 * the plain test run: mvn -q test -Dtest=StartApp -Dsteps="..."
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void run() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // resolveActivity gives null when the manifest names no launcher activity, which fails
        // here.
        Activity activity = open(RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(main, 0).activityInfo.name, main);
        Toast shown = null;
        // An empty -Dsteps still yields one empty step, which falls through to printing the
        // screen.
        for (String step : System.getProperty("steps", "show").trim().split("\\s+")) {
            System.out.println("> " + step);
            // With no colon, indexOf gives -1, so arg is the whole step.
            String arg = step.substring(step.indexOf(':') + 1);
            // Splits at the first = only, so TEXT may itself hold = signs; a step with no =
            // throws.
            if (step.startsWith("type:")) {
                ((TextView) find(activity, arg.split("=", 2)[0])).setText(arg.split("=", 2)[1]);
            } else if (step.startsWith("click:")) {
                find(activity, arg).performClick();
            } else if (step.startsWith("png:")) {
                // The decor view covers the whole window, not just the activity's content.
                View screen = activity.getWindow().getDecorView();
                Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
                screen.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(arg)) {
                    // PNG ignores the quality value.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            } else {
                // Any step without a known prefix prints the screen, as show does.
                print(activity.getWindow().getDecorView());
            }
            ShadowLooper.idleMainLooper();
            // Only one started activity per step is taken.
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                Activity next = open(started.getComponent().getClassName(), started);
                System.out.println("opened " + next.getLocalClassName() + (next.isFinishing() ? ", which closed" : ""));
                // A report opened without extras closes itself, so the session stays on the
                // previous activity.
                activity = next.isFinishing() ? activity : next;
            } else if (started != null) {
                System.out.print("sent ");
                print(started, "");
            }
            // Toasts are compared by identity, so each one prints once.
            if (ShadowToast.getLatestToast() != shown) {
                shown = ShadowToast.getLatestToast();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
    }

    private Activity open(String name, Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
    }

    private View find(Activity activity, String idName) {
        // getIdentifier returns 0 for an unknown id name.
        return activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
    }

    /**
     * Prints the id name and text of every TextView that has an id, Buttons included, depth-first
     * in child order.
     */
    private void print(View view) {
        if (view instanceof TextView && view.getId() != View.NO_ID) {
            System.out.println(view.getResources().getResourceEntryName(view.getId()) + ": " + ((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }

    /**
     * A chooser's EXTRA_INTENT is an Intent, so it prints recursively one level deeper.
     */
    private void print(Intent intent, String indent) {
        System.out.println("intent " + intent.getAction() + " type " + intent.getType());
        Bundle extras = intent.getExtras();
        // getExtras is null for an intent without extras.
        for (String key : extras == null ? Collections.<String>emptySet() : extras.keySet()) {
            Object value = extras.get(key);
            System.out.print(indent + "  " + key + ": ");
            if (value instanceof Intent) {
                print((Intent) value, indent + "  ");
            } else {
                System.out.println(value);
            }
        }
    }
}
