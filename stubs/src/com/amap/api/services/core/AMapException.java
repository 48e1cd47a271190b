// Stand-in for the AMap search SDK (com.amap.api.services): its searches run on AMap's own servers,
// which can't be had here. They answer from the small place list in core/places.json.
package com.amap.api.services.core;

public class AMapException extends Exception {
    /** The result code of a search that succeeded. */
    public static final int CODE_AMAP_SUCCESS = 1000;
}
