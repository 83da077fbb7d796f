/*
 * Shows one art set: its title, description, artwork count and author block, plus a horizontal
 * strip of previews scrolled so the item it was opened on sits near the centre. start launches it
 * for a result with a shared-element transition, and onCreate postpones that transition until the
 * start item's holder resumes it. Tapping a preview finishes with the tapped index, after moving
 * the transition name onto that view. Pressing back finishes with the start index. The caller
 * reads the index back through getResult.
 */
package nl.elviza.mmt.collections.artbrowser.setdetails

import android.app.Activity
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import kotlin.LazyThreadSafetyMode
import nl.elviza.core.domain.ArtSet
import nl.elviza.core.domain.ArtSetAuthor
import nl.elviza.mmt.R
import nl.elviza.mmt.RijksActivity
import nl.elviza.mmt.collections.studio.StudioActivity
import nl.elviza.mmt.databinding.ActivitySetDetailsBinding
import nl.elviza.mmt.extensions.makeSceneTransitionAnimation
import nl.elviza.mmt.extensions.setCompatTransitionName
import nl.elviza.mmt.extensions.setVisible
import nl.elviza.mmt.ui.common.TransitionAnimConfig
import org.jetbrains.anko.dip
import org.jetbrains.anko.internals.AnkoInternals

class SetDetailsActivity : RijksActivity() {

    private lateinit var binding: ActivitySetDetailsBinding

    companion object {
        /**
         * Returns the chosen index only for RESULT_OK with data; a cancelled finish or missing
         * data gives null, and a result without the extra reads as 0.
         */
        fun getResult(resultCode: Int, data: Intent?): Int? =
            if (resultCode == Activity.RESULT_OK && data != null) {
                data.getIntExtra(RESULT_INDEX_KEY, 0)
            } else {
                null
            }

        private const val ART_SET_KEY = "ART_SET_KEY"
        private const val INDEX_KEY = "INDEX_KEY"
        private const val RESULT_INDEX_KEY = "RESULT_INDEX_KEY"

        /**
         * The imageView is the caller's shared element, paired with the same transition name that
         * SetDetailViewHolder sets on the start item, so the preview animates into the strip.
         */
        fun start(activity: Activity, artSet: ArtSet, index: Int, imageView: ImageView) {
            val intent = AnkoInternals.createIntent(
                activity,
                SetDetailsActivity::class.java,
                arrayOf(
                    ART_SET_KEY to artSet,
                    INDEX_KEY to index
                )
            )
            activity.startActivityForResult(
                intent,
                2345,
                activity.makeSceneTransitionAnimation(
                    TransitionAnimConfig.SharedElementTransitionConfig(
                        imageView,
                        activity.getString(R.string.set_detail_transition)
                    )
                )
            )
        }
    }

    /**
     * Read once on first use; a missing or non-ArtSet extra throws here, which happens on the
     * first access in onCreate.
     */
    private val artSet: ArtSet by lazy(LazyThreadSafetyMode.NONE) {
        intent
            .getSerializableExtra(ART_SET_KEY) as? ArtSet
            ?: throw Exception("SetDetailsActivity needs ArtObject")
    }

    private val startIndex by lazy(LazyThreadSafetyMode.NONE) { intent.getIntExtra(INDEX_KEY, 0) }

    /**
     * The result is set before finishing so the caller receives it, and the return animation uses
     * whichever view holds the transition name at that moment.
     */
    private fun finishWithResult(index: Int) {
        val result = Intent().apply {
            putExtra(RESULT_INDEX_KEY, index)
        }
        setResult(Activity.RESULT_OK, result)

        supportFinishAfterTransition()
    }

    override fun onBackPressed() {
        finishWithResult(startIndex)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySetDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.setDetailTitle.text = artSet.name
        binding.setDetailDescription.text = artSet.description

        val setDetailsLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.setDetailArtworkListView.layoutManager = setDetailsLayoutManager

        val setDetailsAdapter = SetDetailsAdapter(artSet, startIndex).apply {
            // The holder is looked up by startIndex, not by the tapped position; if it is
            // off-screen the lookup gives null and nothing is cleared. Clearing it leaves the
            // tapped view as the only one holding the shared name for the return.
            clickListener = { index, clickedView ->
                val activeImageView = (binding.setDetailArtworkListView.findViewHolderForAdapterPosition(startIndex) as SetDetailViewHolder?)?.imageView

                // Cancel ongoing transition
                activeImageView?.setCompatTransitionName(null)

                // Prepare target view for transition
                clickedView.setCompatTransitionName(resources.getString(R.string.set_detail_transition))

                finishWithResult(index)
            }
        }
        binding.setDetailArtworkListView.adapter = setDetailsAdapter

        val size = Point()
        windowManager.defaultDisplay.getSize(size)
        // Centres the start item: with a 1080 px wide display and a 300 px item, the offset is 540
        // - 150 = 390 px from the start edge.
        val offsetPixel =
            (size.x / 2) - (resources.getDimensionPixelSize(R.dimen.image_set_detail_item_size) / 2)
        setDetailsLayoutManager.scrollToPositionWithOffset(startIndex, offsetPixel)
        // Held until the start item's preview has loaded; SetDetailViewHolder.bind resumes it.
        supportPostponeEnterTransition()

        // The count is passed twice: once to pick the plural form, once as the format argument.
        binding.detailsWorksAmount.text = resources.getQuantityString(
            R.plurals.work,
            artSet.artworks.count(),
            artSet.artworks.count()
        )

        // Each author block shows only for its own author type; with any other author type both
        // stay hidden.
        val author = artSet.author
        val isUser = author is ArtSetAuthor.User
        val isElviZa = author is ArtSetAuthor.Elviza
        binding.userInfo.setVisible(isUser)
        binding.detailsElviza.setVisible(isElviZa)

        // Only User authors get the studio link, name and avatar. The Elviza author shows the
        // detailsElviza view instead.
        if (!isElviZa && isUser) {
            binding.userInfo.setOnClickListener {
                StudioActivity.start(this, author as ArtSetAuthor.User)
            }
            val user = author as ArtSetAuthor.User
            binding.detailsName.text = user.name
            val avatarUrl = user.avatarUrl
            if (avatarUrl != null) {
                // The avatar is loaded only when a URL is present, centre-cropped and then given
                // rounded corners; with a null URL the view keeps what the layout gives it.
                Glide.with(this)
                    .load(avatarUrl)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(
                        CenterCrop(this),
                        RoundedCornersTransformation(this, dip(2), 2)
                    )
                    .into(binding.detailAvatar)
            }
        }
    }
}
