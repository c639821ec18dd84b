/*
 * Stand-in for the SDK core's upload states (com.luyousdk.core): 1-4 in flight, 5 finished,
 * 6 failed, 7 paused.
 */
package com.luyousdk.core;

public enum ShareType {
    PREING(1), PREPARED(2), STARTUPLOAD(3), PROGRESS(4), FINISH(5), ERROR(6), PAUSE(7);

    private final int value;

    ShareType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
