/*
 * Defines the closed set of banner kinds that BannerAdapter switches on: an image by URL, or a
 * YouTube video with playback flags.
 */
package app.banner

sealed class BannerMedia {
    data class Image(val url: String?): BannerMedia()
    data class YoutubeVideo(
        val mute: Boolean,
        val playSinLine: Boolean,
        val autoPlay: Boolean,
        val showControls: Boolean,
        val loop: Boolean,
        val videoId: String
    ): BannerMedia()
}
