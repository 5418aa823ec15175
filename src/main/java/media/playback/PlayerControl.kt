/*
 * Contract for a player exposing title, subtitle, ready and playing flags, and start.
 */
package media.playback

interface PlayerControl {

    val title:String

    val subtitle:String

    var isReady: Boolean

    var isPlaying:Boolean

    fun start()

}
