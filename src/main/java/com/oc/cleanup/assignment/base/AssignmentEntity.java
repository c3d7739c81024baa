/*
 * Holds a named task as a first-in, first-out queue of steps. Each step added is stamped with this
 * task's random UUID and its current name, then run in the order it was added.
 */
package com.oc.cleanup.assignment.base;

import androidx.annotation.Keep;

import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;

/**
 * 一个任务，由按顺序执行的步骤队列组成
 */
@Keep
public class AssignmentEntity {
    private String name;
    private Queue<StepEntity> queue;
    private String id = UUID.randomUUID().toString();

    public AssignmentEntity() { queue = new LinkedList<>();}

    /**
     * The name is copied into the step when the step is added, so call setName before addStep.
     * Steps added earlier keep the old name, or null. A null step throws at setParentId.
     */
    public AssignmentEntity addStep(StepEntity step) {
        step.setParentId(id);
        step.setParentName(name);
        queue.add(step);
        return this;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Queue<StepEntity> getQueue() {
        return queue;
    }

    public AssignmentEntity setName(String name) {
        this.name = name;
        return this;
    }
}
