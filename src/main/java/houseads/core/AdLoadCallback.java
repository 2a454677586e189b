/*
 * Reports whether a house-ad list fetch ended with ads or failed.
 */
package houseads.core;

public interface AdLoadCallback {
    void onSuccess();

    void onFailure();
}
