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
import com.arialyy.aria.core.Aria;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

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
                folder(i + 1, folders[i]);
            }
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        settle();
        texts(activity.getWindow().getDecorView()).forEach(System.out::println);
    }

    /**
     * Stores a folder and its downloads: a file and an unfinished Aria task each.
     */
    public static File[] folder(long vodId, String name, String... downloads) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DownloadDatabase.get().execSQL("INSERT INTO download_dir (vod_id, name) VALUES (?, ?)", new Object[]{vodId, name});
        File[] files = new File[downloads.length];
        for (int i = 0; i < downloads.length; i++) {
            files[i] = Files.write(new File(context.getFilesDir(), vodId + downloads[i]).toPath(), new byte[]{1}).toFile();
            long taskId = Aria.download(context).load("http://localhost/" + files[i].getName())
                    .setFilePath(files[i].getPath()).ignoreCheckPermissions().add();
            DownloadDatabase.get().execSQL("INSERT INTO download_item (vod_id, task_id, name, local_path) VALUES (?, ?, ?, ?)",
                    new Object[]{vodId, taskId, downloads[i], files[i].getPath()});
        }
        return files;
    }

    /**
     * Runs the main looper while background work finishes, as a phone's main thread would.
     */
    public static void settle() {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(25_000_000);
        }
    }

    /**
     * The texts that a view shows, top to bottom.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
