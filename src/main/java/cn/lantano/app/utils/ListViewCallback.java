/*
 * Callback that hands a clicked list position to its implementer.
 */
package cn.lantano.app.utils;

public interface ListViewCallback {
    void onClick(int position);
}
