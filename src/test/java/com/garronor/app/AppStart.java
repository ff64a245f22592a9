package com.garronor.app;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (not a test; README runs it by name): stubs/server in this process, then the manifest's launcher activity in
 * Robolectric, the app's host here. It follows each screen the app opens by itself and saves it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppTestSupport.startServer();
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        long seconds = Long.getLong("start.seconds", 10);
        for (int n = 1; activity != null; n++) {
            AppTestSupport.runFor(1500);
            File png = AppTestSupport.savePng(activity, new File("target/screens/" + n + "-" + activity.getClass().getSimpleName() + ".png"));
            System.out.println("screen: " + png);
            Activity next = null;
            for (long waited = 0; next == null && waited < seconds * 1000; waited += 500) {
                AppTestSupport.runFor(500);
                next = AppTestSupport.startNext();
            }
            activity = next;
        }
    }
}
