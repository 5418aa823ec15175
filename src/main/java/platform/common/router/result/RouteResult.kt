package platform.common.router.result

/**
 * How a deep-link route ended.
 */
sealed class RouteResult {

    /** The link was handled; the caller goes on. */
    object Success : RouteResult()

    /** The link asks the caller to close. */
    object Close : RouteResult()

    /**
     * The link could not be handled.
     *
     * @property error what went wrong; its cause tells why, e.g. a
     * [com.pritelor.router.error.PipelineStageFailureCause]
     */
    class Failure(val error: Throwable?) : RouteResult()
}
