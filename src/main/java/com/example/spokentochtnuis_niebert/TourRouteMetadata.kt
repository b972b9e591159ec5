package com.example.spokentochtnuis_niebert

// Een beschikbare route van de tocht
class TourRouteMetadata
