// Stand-in for the SMS code SDK (SMSSDK): event callback.
package cn.smssdk;

public class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }
}
