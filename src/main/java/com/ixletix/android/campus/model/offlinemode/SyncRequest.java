package com.ixletix.android.campus.model.offlinemode;

import com.orm.SugarRecord;
import com.orm.dsl.Table;

/**
 * An action taken while offline, replayed by OfflineMode.synchronizeContent once the device is
 * online. The sync type is "view", "completion" or "event".
 */
@Table(name = "sync_request")
public class SyncRequest extends SugarRecord {

    private String syncType;
    private int courseId;
    private int moduleId;
    private int userId;
    private int value;

    private String moduleType;
    private String moduleName;
    private String eventName;

    public SyncRequest() {
    }

    public SyncRequest(String syncType, int courseId, int moduleId) {
        this.syncType = syncType;
        this.courseId = courseId;
        this.moduleId = moduleId;
    }

    /**
     * @param value the new value, e.g. the completion status
     */
    public SyncRequest(String syncType, int courseId, int moduleId, int userId, int value) {
        this(syncType, courseId, moduleId);
        this.userId = userId;
        this.value = value;
    }

    public String getSyncType() {
        return syncType;
    }

    public int getCourseId() {
        return courseId;
    }

    public int getModuleId() {
        return moduleId;
    }

    public int getValue() {
        return value;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    /**
     * @return an unsaved module carrying the ids, type and title of this request
     */
    public OfflineModule toOfflineModule() {
        OfflineModule module = new OfflineModule(courseId, 0, moduleId);
        module.setModuleType(moduleType);
        module.setModuleTitle(moduleName);
        module.setUserId(userId);
        return module;
    }
}
