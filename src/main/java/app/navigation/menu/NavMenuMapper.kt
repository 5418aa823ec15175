/*
 * Lets a plain lambda act as a FlowableTransformer, so a chain can reuse it through compose.
 */
package app.navigation.menu

import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import org.reactivestreams.Publisher

// Adapts a Kotlin function to RxJava's FlowableTransformer.
internal class NavMenuMapper<T, R>(private val transform: (Flowable<T>) -> Publisher<R>): FlowableTransformer<T, R> {
    /**
     * Runs once, when compose assembles the chain, not once per emitted element.
     */
    override fun apply(source: Flowable<T>): Publisher<R> =transform(source)
}
