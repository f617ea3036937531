/*
 * Stand-in for Mob's SMSSDK 1.x (cn.smssdk), an SMS sign-in code service that can't be had here; part of
 * the plain stand-in in SMSSDK. Receives the answers of SMSSDK's calls.
 */
package cn.smssdk;

public abstract class EventHandler {
    /** event: SMSSDK.EVENT_*; result: SMSSDK.RESULT_COMPLETE, or RESULT_ERROR with a Throwable as data. */
    public void afterEvent(int event, int result, Object data) {
    }
}
