package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ad.xxx.mainapp.download.data.DownloadDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Device stand-in: plays the phone for the app under Robolectric. It launches the launcher
 * activity as a home screen would and prints what the screen shows. With -Dfolders=a,b it first
 * stores those download folders, as the app's downloader would have left them.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceStandIn {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String[] folders = System.getProperty("folders", "").split(",");
        for (int i = 0; i < folders.length; i++) {
            if (!folders[i].isEmpty()) {
                DownloadDatabase.get().execSQL("INSERT INTO download_dir (vod_id, name) VALUES (?, ?)",
                        new Object[]{i + 1, folders[i]});
            }
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        settle();
        print(activity.getWindow().getDecorView());
    }

    /**
     * Runs the main looper while background work finishes, as a phone's main thread would.
     */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
