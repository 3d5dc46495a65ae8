// Stand-in for assholelibrary's Asshole (not served): only the members this app calls; a loading
// overlay made by the AssViewCreator and laid over the current activity.
package me.sjun.assholelibrary;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;

/**
 * show() adds the overlay on top of the current activity's content; showNewWindow() puts it in a
 * dialog window of its own above that activity. The overlay takes every touch until hide(). All
 * calls may come from any thread; the work runs on the main thread.
 */
public final class Asshole {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Activity currentActivity;
    private static AssViewCreator creator;
    private static View overlay;
    private static Dialog dialog;

    private Asshole() {
    }

    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (currentActivity == activity) {
                    currentActivity = null;
                }
                if (dialog != null && dialog.getOwnerActivity() == activity) {
                    dialog = null;
                }
                if (overlay != null && overlay.getContext() == activity) {
                    overlay = null;
                }
            }
        });
    }

    public static void setAssViewCreator(AssViewCreator assViewCreator) {
        creator = assViewCreator;
    }

    public static void show() {
        runOnMain(() -> {
            Activity activity = currentActivity;
            if (activity == null || creator == null || overlay != null || dialog != null) return;
            overlay = creator.create(activity);
            overlay.setClickable(true);
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        });
    }

    public static void showNewWindow() {
        runOnMain(() -> {
            Activity activity = currentActivity;
            if (activity == null || creator == null || overlay != null || dialog != null) return;
            dialog = new Dialog(activity);
            dialog.setOwnerActivity(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(creator.create(activity));
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            dialog.show();
        });
    }

    public static void hide() {
        runOnMain(() -> {
            if (overlay != null) {
                ViewParent parent = overlay.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(overlay);
                }
                overlay = null;
            }
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        });
    }

    private static void runOnMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            MAIN.post(action);
        }
    }
}
