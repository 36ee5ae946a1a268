/*
 * Shows stories in a RecyclerView: each row gets a circle-cropped image from Coil, a title, and a
 * border drawable chosen by whether the story was viewed. The list is filled and replaced only
 * through setStories, and taps report the row position to clickCallback.
 */
package app.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation
import com.tallebex.mimevan.android.R

/**
 * Адаптер ленты историй на главном экране.
 */
internal class StoryAdapter(
    private val context: Context,
    private val clickCallback: (Int) -> Unit,
) : RecyclerView.Adapter<StoryAdapter.StoryViewHolder>() {

    private val stories = ArrayList<StoryItem>()

    override fun getItemCount(): Int = stories.size

    /**
     * Child views are looked up once here and kept in the holder, so binding does not repeat
     * findViewById calls.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoryViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.li_main_page_story, parent, false)
        return StoryViewHolder(
            view = view,
            imageView = view.findViewById(R.id.imageView),
            title = view.findViewById(R.id.text),
            border = view.findViewById(R.id.border),
        )
    }

    override fun onBindViewHolder(holder: StoryViewHolder, position: Int) {
        holder.view.setOnClickListener { clickCallback(position) }

        val story = stories[position]
        val imageView = holder.imageView
        Coil.imageLoader(imageView.context).enqueue(
            ImageRequest.Builder(imageView.context)
                .data(story.image)
                .target(imageView)
                .transformations(CircleCropTransformation())
                .build()
        )

        holder.title.text = story.title
        // Viewed stories get the history_frame_viewed background and unviewed ones history_frame,
        // so a refreshed list with changed viewed flags changes the border on the next bind.
        holder.border.setBackgroundResource(
            if (story.viewed) R.drawable.history_frame_viewed else R.drawable.history_frame
        )
    }

    /**
     * Copies the new items and redraws every row, since no item-level diff is computed.
     */
    fun setStories(newItems: List<StoryItem>) {
        stories.clear()
        stories.addAll(newItems)
        notifyDataSetChanged()
    }

    internal class StoryViewHolder(
        val view: View,
        val imageView: ImageView,
        val title: TextView,
        val border: View,
    ) : RecyclerView.ViewHolder(view)
}
