package com.project.mengquan.androidbase.common.eventBus;

/**
 * Posted on the EventBus after a moment was deleted, so lists holding it can drop it.
 */
public class MomentDeleteEvent {
    public Integer id;

    public MomentDeleteEvent(Integer id) {
        this.id = id;
    }
}
