/*
 * Forwards Aria download-task callbacks to a DownloadActiviy. setListener stores the target, and
 * each override calls the matching activity method with the same task. setListener must run before
 * any callback, since every override dereferences obj.
 */
package com.ad.xxx.mainapp.download.activity;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

public final class DownloadActiviy$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {

  /**
   * Set by setListener and null until then.
   */
  public DownloadActiviy obj;

  public DownloadActiviy$$DownloadListenerProxy() {
  }

  @Override public void setListener(Object object) {
    this.obj = (DownloadActiviy) object;
  }

  @Override public void onPre(DownloadTask task) {
    obj.onPre(task);
  }

  @Override public void onTaskCancel(DownloadTask task) {
    obj.taskCancel(task);
  }

  @Override public void onTaskComplete(DownloadTask task) {
    obj.taskComplete(task);
  }

  /**
   * Only the task is passed on, because the activity's taskFail takes no exception argument.
   */
  @Override public void onTaskFail(DownloadTask task, Exception e) {
    obj.taskFail(task);
  }

  @Override public void onTaskResume(DownloadTask task) {
    obj.taskResume(task);
  }

  @Override public void onTaskRunning(DownloadTask task) {
    obj.taskRunning(task);
  }

  @Override public void onTaskStart(DownloadTask task) {
    obj.taskStart(task);
  }

  @Override public void onTaskStop(DownloadTask task) {
    obj.taskStop(task);
  }

  @Override public void onWait(DownloadTask task) {
    obj.onWait(task);
  }
}
