package platform.common.router.result

/**
 * What a route gives back: its [result], the values it found (such as "currentEvent") in
 * [params], and the response of the route that followed it, if any.
 */
class RouteResponse @JvmOverloads constructor(
    val result: RouteResult,
    val params: Map<String, Any> = emptyMap(),
    private val following: RouteResponse? = null
) {
    /**
     * @return the response of the route that followed this one, or null at the end of the chain
     */
    fun next(): RouteResponse? = following
}
