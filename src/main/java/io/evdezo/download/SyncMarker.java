/*
 * Empty marker interface that declares no methods or constants.
 */
package io.evdezo.download;

public interface SyncMarker {
}
