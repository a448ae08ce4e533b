/*
 * Declares playback controls with no behaviour of their own; playAt and seekTo take the same Float
 * and String parameter pair, and canPlay and canSeek each take a listener.
 */
package media.player

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener

/**
 * Playback operations. canPlay and canSeek give their answer per YouTubePlayerListener.
 */
interface PlayerControls {
    fun playAt(position: Float, totalVolume: String)

    fun setVolume(leftVolume: Float)

    fun resume()

    fun pause()

    fun stop()

    fun release()

    fun seekTo(position: Float, totalVolume: String)

    fun canPlay(listener: YouTubePlayerListener): Boolean

    fun canSeek(listener: YouTubePlayerListener): Boolean
}
