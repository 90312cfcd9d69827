/*
 * Two-method callback reporting whether a publish operation succeeded or failed.
 */
package cn.lantano.app.utils;

public interface PublishCallback {
    void onSuccess();
    void onFailure();
}
