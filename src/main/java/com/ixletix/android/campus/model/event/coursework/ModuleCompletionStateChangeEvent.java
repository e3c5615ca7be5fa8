package com.ixletix.android.campus.model.event.coursework;

/**
 * Posted when the user changes the completion state of a course module.
 */
public class ModuleCompletionStateChangeEvent {
    public int moduleId;
    public int sectionId;
    public int courseId;
    public int completionStatus;

    public ModuleCompletionStateChangeEvent(int moduleId, int sectionId, int courseId, int completionStatus) {
        this.moduleId = moduleId;
        this.sectionId = sectionId;
        this.courseId = courseId;
        this.completionStatus = completionStatus;
    }
}
