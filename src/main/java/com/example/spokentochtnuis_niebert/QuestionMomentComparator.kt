/*
 * Orders question moments by the list index of the route point nearest to each one, using the view
 * model's getDistance.
 */
package com.example.spokentochtnuis_niebert

import com.example.spokentochtnuis_niebert.data.QuestionMoment
import com.example.spokentochtnuis_niebert.data.RoutePoint

class QuestionMomentComparator(
    private val routeA: List<RoutePoint>,
    private val routeB: List<RoutePoint>,
    private val viewModel: AdminManagementViewModel
) : Comparator<QuestionMoment> {
    override fun compare(a: QuestionMoment, b: QuestionMoment): Int {
        fun idx(q: QuestionMoment): Double {
            val route = if (q.routeId == "A") routeA else routeB
            // Any routeId other than "A" uses routeB; an empty route gives key 1000.0, which sorts
            // after every index on routes of at most 1000 points.
            if (route.isEmpty()) return 1000.0
            val closest = route.minBy { viewModel.getDistance(q.latitude, q.longitude, it.lat, it.lng) }
            return route.indexOf(closest).toDouble()
        }
        return compareValues(idx(a), idx(b))
    }
}
