package com.oc.cleanup.assignment.base;

import androidx.annotation.Keep;

/**
 * One step of an AssignmentEntity: a named action and how long to wait after it, in ms. The
 * assignment tags it with its own id and name when the step is added.
 */
@Keep
public class StepEntity {
    private String name;
    private long sleep;
    private String parentId;
    private String parentName;

    public StepEntity(String name, long sleep) {
        this.name = name;
        this.sleep = sleep;
    }

    public String getName() {
        return name;
    }

    public long getSleep() {
        return sleep;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }
}
