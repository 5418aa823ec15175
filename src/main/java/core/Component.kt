/*
 * Common contract for pieces that each expose one initialize step.
 */
package core

interface Component {
    fun initialize(): Unit
}
