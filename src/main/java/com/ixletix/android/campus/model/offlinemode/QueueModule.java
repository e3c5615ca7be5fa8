/*
 * Keeps a queued download as a Sugar record under its own queue_module table name and converts to
 * and from OfflineModule by field copying. It inherits the overridden save(), so child native
 * content is written only if it was set on the queue instance itself.
 */
package com.ixletix.android.campus.model.offlinemode;

import android.support.annotation.NonNull;

import com.orm.dsl.Table;

@Table(name = "queue_module")
public class QueueModule extends OfflineModule {

    public QueueModule() {
        super();
    }

    public QueueModule(int courseId, int unitId, int moduleId) {
        super(courseId, unitId, moduleId);
    }

    /**
     * Copies the stored fields plus html and resource URLs; initialHtml, course group id, auto
     * completion and native content are not carried over, and the resource set is shared rather
     * than copied.
     */
    public static QueueModule createFrom(@NonNull OfflineModule offlineModule) {
        QueueModule queueModule = new QueueModule(offlineModule.getCourseId(), offlineModule.getUnitId(),
                offlineModule.getModuleId());
        queueModule.setHtml(offlineModule.getHtml());
        queueModule.setModuleType(offlineModule.getModuleType());
        queueModule.setModuleTitle(offlineModule.getModuleTitle());
        queueModule.setResourceUrls(offlineModule.getResourceUrls());
        queueModule.setCompletionStatus(offlineModule.getCompletionStatus());
        queueModule.setContentType(offlineModule.getContentType());
        queueModule.setCourseTitle(offlineModule.getCourseTitle());
        queueModule.setDownloaded(offlineModule.isDownloaded());
        queueModule.setFilePath(offlineModule.getFilePath());
        queueModule.setSize(offlineModule.getSize());
        queueModule.setUserId(offlineModule.getUserId());
        return queueModule;
    }

    /**
     * Mirrors createFrom into a plain OfflineModule, so a round trip drops the same fields that
     * createFrom drops.
     */
    public OfflineModule to() {
        OfflineModule offlineModule = new OfflineModule(getCourseId(), getUnitId(),
                getModuleId());
        offlineModule.setHtml(getHtml());
        offlineModule.setModuleType(getModuleType());
        offlineModule.setModuleTitle(getModuleTitle());
        offlineModule.setResourceUrls(getResourceUrls());
        offlineModule.setCompletionStatus(getCompletionStatus());
        offlineModule.setContentType(getContentType());
        offlineModule.setCourseTitle(getCourseTitle());
        offlineModule.setDownloaded(isDownloaded());
        offlineModule.setFilePath(getFilePath());
        offlineModule.setSize(getSize());
        offlineModule.setUserId(getUserId());
        return offlineModule;
    }
}
