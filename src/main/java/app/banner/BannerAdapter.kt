/*
 * Displays a list of banners, each either an image or an embedded YouTube player, as RecyclerView
 * items. getItemViewType maps each BannerMedia subtype to a view type, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder passes the item to the holder's bind. The banners list
 * is public and mutable, so callers can change it in place and then notify the adapter. A video
 * holder's player only becomes usable in onReady, so the holder keeps the latest item and sets the
 * video up in whichever of bind or onReady comes last.
 */
package app.banner

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.util2.ImageLoader
import com.ixritra.android.R
import com.ixritra.android.databinding.LayoutBannerImageBinding
import com.ixritra.android.databinding.LayoutBannerYoutubePlayerBinding
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.loadOrCueVideo
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.DefaultPlayerUiController

class BannerAdapter(
    val banners: MutableList<BannerMedia>,
    private val lifecycleOwner: LifecycleOwner,
    private val fullScreenListener: YouTubePlayerFullScreenListener
) : RecyclerView.Adapter<BannerAdapter.BannerViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        // Every view type other than VIDEO gets an image holder, so this must stay in step with
        // getItemViewType.
        val holder = when (viewType) {
            VIDEO -> VideoViewHolder(
                LayoutBannerYoutubePlayerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )

            else -> ImageViewHolder(
                LayoutBannerImageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
        }
        return holder
    }

    override fun getItemCount(): Int =
        banners.size

    /**
     * The when covers every subtype of the sealed class, so a new BannerMedia subtype will not
     * compile here until it gets a view type.
     */
    override fun getItemViewType(position: Int): Int =
        when(banners[position]) {
            is BannerMedia.Image -> IMAGE
            is BannerMedia.YoutubeVideo -> VIDEO
        }


    override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
        holder.bind(banners[position])
    }

    inner class ImageViewHolder(itemViewBinding: LayoutBannerImageBinding) : BannerViewHolder(itemViewBinding.root) {
        private val binding = itemViewBinding

        override fun bind(bannerItem: BannerMedia) {
            (bannerItem as BannerMedia.Image).let {
                ImageLoader.loadImage(
                    binding.bannerImageView,
                    itemView.context,
                    it.url,
                    false,
                    R.drawable.img_placeholder_products
                )
            }
        }
    }

    inner class VideoViewHolder(itemViewBinding: LayoutBannerYoutubePlayerBinding): BannerViewHolder(itemViewBinding.root) {
        private val binding = itemViewBinding
        /**
         * Holds the latest bound item, so onReady can set it up when bind ran first.
         */
        private var bannerItem: BannerMedia.YoutubeVideo? = null
        /**
         * These stay null until onReady; while either is null, bind only records the item.
         */
        private var youTubePlayer: YouTubePlayer? = null
        private var playerUiController: DefaultPlayerUiController? = null

        init {
            val playerView = binding.bannerYoutubePlayerView

            playerView.addFullScreenListener(fullScreenListener)

            // Each created holder registers its player view as an observer of the owner's
            // lifecycle.
            lifecycleOwner.lifecycle.addObserver(playerView)
            playerView.addYouTubePlayerListener(
                object : AbstractYouTubePlayerListener() {
                    override fun onReady(youTubePlayer: YouTubePlayer) {
                        // The player's controls need the ready player.
                        val playerUiController = DefaultPlayerUiController(playerView, youTubePlayer)
                        playerView.setCustomPlayerUi(playerUiController.rootView)
                        playerUiController.showYouTubeButton(false)
                        playerUiController.showVideoTitle(false)
                        playerUiController.showMenuButton(false)
                        this@VideoViewHolder.playerUiController = playerUiController
                        this@VideoViewHolder.youTubePlayer = youTubePlayer
                        // This covers bind having come first; if no item is bound yet, the next
                        // bind sets the video up instead.
                        bannerItem?.let { setUpVideo(youTubePlayer, playerUiController, it) }
                    }
                }
            )
        }

        override fun bind(bannerItem: BannerMedia) {
            bannerItem as BannerMedia.YoutubeVideo
            this.bannerItem = bannerItem
            val youTubePlayer = youTubePlayer ?: return
            val playerUiController = playerUiController ?: return
            setUpVideo(youTubePlayer, playerUiController, bannerItem)
        }

        private fun setUpVideo(
            youTubePlayer: YouTubePlayer,
            playerUiController: DefaultPlayerUiController,
            bannerItem: BannerMedia.YoutubeVideo
        ) {
            playerUiController.showUi(bannerItem.showControls)
            val videoId = bannerItem.videoId
            // With autoPlay the video loads or cues from 0 seconds; without it, it
            // is cued at 0 seconds without playing.
            if (bannerItem.autoPlay) {
                // plays right away only while the owner is resumed, otherwise just cues
                youTubePlayer.loadOrCueVideo(
                    lifecycleOwner.lifecycle,
                    videoId,
                    0f
                )
            } else {
                youTubePlayer.cueVideo(videoId, 0f)
            }
            // Both branches are needed because a recycled holder keeps the previous banner's
            // player; for example, a muted banner followed by one with mute false must be unmuted
            // explicitly.
            if (bannerItem.mute) {
                youTubePlayer.mute()
            } else {
                youTubePlayer.unMute()
            }
        }
    }

    /**
     * Lets the adapter bind any item without knowing the concrete holder type.
     */
    abstract class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(bannerItem: BannerMedia)
    }

    companion object {
        /**
         * Only the fact that the values differ matters: getItemViewType returns them and
         * onCreateViewHolder compares against VIDEO.
         */
        const val VIDEO = 2
        const val IMAGE = 1
    }
}
