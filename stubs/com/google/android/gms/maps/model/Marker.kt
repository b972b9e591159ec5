// Stand-in for com.google.android.gms.maps.model.Marker (play-services-maps), which needs Play services:
// the marker that the stand-in Marker composable hands to its onClick.
package com.google.android.gms.maps.model

class Marker(val title: String?, val position: LatLng)
