/*
 * Checks deleting downloads end to end under Robolectric, in two ways. One goes from a folder
 * screen through the delete panel. The other goes directly through
 * DeleteDelegate.deleteDownloading for an unfinished Aria task. Each test checks the files, the
 * database rows, the rows shown on the screens and the final toast.
 */
package com.ad.xxx.mainapp.download;

import static com.ad.xxx.mainapp.download.DownloadActiviyTest.app;
import static com.ad.xxx.mainapp.download.DownloadActiviyTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static stub.DeviceStandIn.folder;
import static stub.DeviceStandIn.texts;

import android.content.Intent;

import com.ad.xxx.mainapp.download.activity.Download2Activity;
import com.ad.xxx.mainapp.download.activity.DownloadActiviy;
import com.ad.xxx.mainapp.download.data.DeleteDelegate;
import com.ad.xxx.mainapp.download.data.DownloadItem;
import com.ad.xxx.mainapp.download.data.DownloadItemDelegate;
import com.app.core.download.adapter.DownloadItemWrapper;
import com.arialyy.aria.core.Aria;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import stub.DeviceStandIn;

@RunWith(RobolectricTestRunner.class)
public class DeleteDelegateTest {

    @Before
    public void setUp() {
        // Runs the shared preparation of DownloadActiviyTest before each test.
        DownloadActiviyTest.prepare();
    }

    @Test
    public void deletesDownloadsAndEmptyFolder() throws Exception {
        File[] files = folder(1, "电影A", "第1集", "第2集");
        folder(2, "电影B");
        DownloadActiviy downloads = open();
        // The folder screen is built with the same extras that Download2Activity.start would put.
        Download2Activity folder = Robolectric.buildActivity(Download2Activity.class,
                new Intent().putExtra("vodId", 1L).putExtra("name", "电影A")).setup().get();
        DeviceStandIn.settle();
        // Long-pressing the first row selects it, and tapping the panel hands it to deleteDelegate
        // with vodId 1.
        folder.adapter.layout.getChildAt(0).performLongClick();
        folder.deletePanel.performClick();
        DeviceStandIn.settle();
        assertEquals(Arrays.asList("第2集"), texts(folder.adapter.layout));
        assertFalse(files[0].exists());
        // The folder list still shows both folders, under the header with a count of 1.
        assertEquals(Arrays.asList("正在下载 (1)", "电影A", "电影B"), texts(downloads.adapter.layout));

        // A file that is already gone is skipped; its row and the emptied folder still go.
        assertTrue(files[1].delete());
        // The remaining download, now at index 0, is selected and deleted.
        folder.adapter.layout.getChildAt(0).performLongClick();
        folder.deletePanel.performClick();
        DeviceStandIn.settle();
        assertEquals(0, folder.adapter.layout.getChildCount());
        // Emptying folder 1 removed it from the folder list, and the header is gone as well.
        assertEquals(Arrays.asList("电影B"), texts(downloads.adapter.layout));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletesUnfinishedDownloadByEntity() throws Exception {
        File[] files = folder(3, "电影C", "第1集");
        DownloadActiviy downloads = open();
        DownloadItem item = DownloadItemDelegate.getDownloadItemList(3).get(0);
        DownloadItemWrapper wrapper = new DownloadItemWrapper(item);
        // The wrapper carries the Aria entity for the task id stored with the row, which
        // deleteDownloading works from.
        wrapper.entity = Aria.download(app).getDownloadEntity(item.getTaskId());
        new DeleteDelegate().deleteDownloading(app, Collections.singletonList(wrapper));
        DeviceStandIn.settle();
        // Null here means no unfinished task is left.
        assertNull(Aria.download(app).getAllNotCompleteTask());
        assertFalse(files[0].exists());
        assertTrue(DownloadItemDelegate.getDownloadItemList(3).isEmpty());
        // The download list ends with no children at all, header included.
        assertEquals(0, downloads.adapter.layout.getChildCount());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }
}
