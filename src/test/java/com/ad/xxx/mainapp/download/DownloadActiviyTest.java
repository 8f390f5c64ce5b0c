/*
 * Checks the download list screen under Robolectric. Each test clears Aria's tasks, stores folders
 * with folder(), which also writes a file and adds an unfinished Aria task for each download, and
 * then opens DownloadActiviy through its own startActivity intent. After settle() lets background
 * loading finish, a test reads the rows from adapter.layout. When any task is unfinished, a "正在下载
 * (n)" header comes first, so folder rows start at child 1.
 */
package com.ad.xxx.mainapp.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stub.DeviceStandIn.folder;
import static stub.DeviceStandIn.texts;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.ad.xxx.mainapp.download.activity.Download2Activity;
import com.ad.xxx.mainapp.download.activity.DownloadActiviy;
import com.arialyy.aria.core.Aria;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import stub.DeviceCloud;
import stub.DeviceStandIn;

@RunWith(RobolectricTestRunner.class)
public class DownloadActiviyTest {
    /**
     * Static so the static helpers prepare() and open() can share it; prepare() must run before
     * open().
     */
    static Application app;

    @Before
    public void setUp() {
        prepare();
    }

    static void prepare() {
        app = RuntimeEnvironment.getApplication();
        // The app's permissions, which Aria checks before it stops or cancels a task.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clears every Aria task, files included, so the header counts only the tasks this test
        // adds.
        Aria.download(app).removeAllTask(true);
    }

    static DownloadActiviy open() throws Exception {
        // startActivity() only records an intent on the shadow application, and
        // getNextStartedActivity() takes that intent back. The activity is therefore built with
        // the same extras a real launch passes, and setup() runs it through create, start and
        // resume.
        DownloadActiviy.startActivity(app);
        DownloadActiviy activity = Robolectric.buildActivity(DownloadActiviy.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // settle() idles the main looper 60 times with 25 ms pauses, about 1.5 s, so the folder
        // query and the task lookups can post their results.
        DeviceStandIn.settle();
        return activity;
    }

    @Test
    public void listsFoldersWithoutHeaderWhenNothingDownloads() throws Exception {
        // The folders have no downloads, so Aria has no tasks and the header stays hidden; the
        // rows keep insertion order.
        folder(1, "电影A");
        folder(2, "电影B");
        DownloadActiviy activity = open();
        assertEquals("我的下载", activity.titleView.getCenterTitle().getText().toString());
        assertEquals(Arrays.asList("电影A", "电影B"), texts(activity.adapter.layout));
    }

    @Test
    public void headerCountsUnfinishedTasks() throws Exception {
        // Two downloads add two unfinished tasks, so the header shows 2 above the single folder
        // row.
        folder(1, "电影A", "第1集", "第2集");
        assertEquals(Arrays.asList("正在下载 (2)", "电影A"), texts(open().adapter.layout));
    }

    @Test
    public void taskEventsShowAndRemoveHeader() throws Exception {
        folder(1, "电影A");
        DownloadActiviy activity = open();
        // No task exists yet, so the header view has not been created.
        assertNull(activity.openView);
        // The server has no such file: the task fails and stays unfinished.
        DeviceCloud server = new DeviceCloud(8799);
        // create() starts the task at once, unlike add() in folder(), which only registers it.
        long taskId = Aria.download(app).load("http://localhost:8799/a.mp4")
                .setFilePath(app.getFilesDir() + "/a.mp4").ignoreCheckPermissions().create();
        DeviceStandIn.settle();
        server.server.stop(0);
        // The failed task still counts as unfinished, so the open activity adds the header from
        // the task event.
        assertEquals(Arrays.asList("正在下载 (1)", "电影A"), texts(activity.adapter.layout));
        // Cancelling with true removes the task, so the next event takes the header away again.
        Aria.download(app).load(taskId).cancel(true);
        DeviceStandIn.settle();
        assertEquals(Arrays.asList("电影A"), texts(activity.adapter.layout));
    }

    @Test
    public void tappingFolderOpensItsDownloads() throws Exception {
        folder(7, "电影A", "第1集", "第2集");
        DownloadActiviy activity = open();
        // Child 0 is the header, because the two downloads are unfinished, so child 1 is the
        // folder.
        activity.adapter.layout.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The folder's vod id travels as the "vodId" extra; the default of 0 would show that it is
        // missing.
        assertEquals(7, intent.getLongExtra("vodId", 0));
        Download2Activity folder = Robolectric.buildActivity(Download2Activity.class, intent).setup().get();
        DeviceStandIn.settle();
        assertEquals("电影A", folder.titleView.getCenterTitle().getText().toString());
        assertEquals(Arrays.asList("第1集", "第2集"), texts(folder.adapter.layout));
    }

    @Test
    public void deletesSelectedFolders() throws Exception {
        File[] a = folder(1, "电影A", "第1集");
        File[] b = folder(2, "电影B", "第1集");
        File[] c = folder(3, "电影C", "第1集");
        DownloadActiviy activity = open();
        // Children 1 to 3 are folders A, B and C below the header, and each long click toggles a
        // selection. C is clicked twice and ends up unselected, leaving A and B.
        activity.adapter.layout.getChildAt(1).performLongClick();
        activity.adapter.layout.getChildAt(2).performLongClick();
        activity.adapter.layout.getChildAt(3).performLongClick();
        activity.adapter.layout.getChildAt(3).performLongClick();
        assertTrue(activity.deletePanel.isShown());
        activity.deletePanel.performClick();
        DeviceStandIn.settle();
        assertFalse(activity.deletePanel.isShown());
        // Only C's single task is left, so the header count drops from 3 to 1.
        assertEquals(Arrays.asList("正在下载 (1)", "电影C"), texts(activity.adapter.layout));
        assertFalse(a[0].exists() || b[0].exists());
        assertTrue(c[0].exists());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }
}
