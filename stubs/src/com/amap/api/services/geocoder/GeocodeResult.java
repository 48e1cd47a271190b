// Stand-in for the AMap search SDK (com.amap.api.services): its searches run on AMap's own servers,
// which can't be had here. They answer from the small place list in core/places.json.
package com.amap.api.services.geocoder;

/** The answer of a forward geocode, which this app never asks for. */
public class GeocodeResult {
}
