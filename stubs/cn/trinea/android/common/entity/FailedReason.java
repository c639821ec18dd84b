/*
 * Stand-in for the image cache library's failure report (cn.trinea.android.common), which no
 * registry serves.
 */
package cn.trinea.android.common.entity;

public class FailedReason {

    private final String reason;

    public FailedReason(String reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        return reason;
    }
}
