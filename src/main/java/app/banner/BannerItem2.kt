package app.banner

sealed class BannerItem2 {
    /**
     * May be null; the image holder passes it to ImageLoader unchanged.
     */
    data class Image(val url: String?): BannerItem2()
    data class YoutubeVideo(
        val mute: Boolean,
        val playSinLine: Boolean,
        val autoPlay: Boolean,
        val showControls: Boolean,
        val loop: Boolean,
        val videoId: String
    ): BannerItem2()
}
