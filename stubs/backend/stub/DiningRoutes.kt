// Part of the stand-in for the school API server (stub backend, see StubBackend.kt).
package stub

/** Dining and live-feed endpoints (tables: dining_menus, dining_items, live_feed, live_feed_filters). */
fun StubBackend.diningRoutes() {
    route("GET", "dining") { _, _ -> json(mapOf("menus" to table("dining_menus"), "items" to table("dining_items"))) }
    route("GET", "live_feed/filters") { _, _ -> json(table("live_feed_filters")) }
    route("GET", "live_feed") { request, _ ->
        val filterId = request.requestUrl?.queryParameter("filter_id")
        json(table("live_feed").filter { filterId == null || it["filter_id"].toString() == filterId })
    }
}
