/*
 * Holds one user review, with its vote counts and the current user's own vote, and is
 * Serializable. On first access, date parses dateString with parseRawUserReviewDateString and
 * caches the result. vote stores the user's vote value and adjusts one of the counters.
 */
package com.tallebex.mimevan.android.api.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Date

import ru.mimevan.util.parseRawUserReviewDateString

class UserReview(
        @SerializedName("id")
        var id: Int,
        @SerializedName("parent_id")
        val parentId: Int,
        @SerializedName("username")
        val userName: String,
        @SerializedName("comment")
        val comment: String,
        @SerializedName("positive")
        val pros: String,
        @SerializedName("negative")
        val cons: String,
        @SerializedName("image")
        val attachedImage: String?,
        @SerializedName("avatar")
        val userPicUrl: String,
        @SerializedName("voting_plus")
        var likes: Int,
        @SerializedName("voting_minus")
        var dislikes: Int,
        @SerializedName("voting_diff")
        var helpfulness: Int,
        @SerializedName("current_user_vote")
        var myVoteValue: Int,
        @SerializedName("date")
        var dateString: String,
) : Serializable {
    /**
     * Later changes to dateString do not clear this cache, so date keeps returning the value
     * parsed first.
     */
    private var cachedDate: Date? = null
    val date: Date
        get() {
            if (cachedDate == null) {
                cachedDate = parseRawUserReviewDateString(dateString)
            }

            // The !! throws if the parser returned null.
            return cachedDate!!
        }

    /**
     * A positive value adds one to likes, a negative value adds one to dislikes, and zero only
     * stores the value. For example, vote(1) sets myVoteValue to 1 and raises likes by one, while
     * helpfulness stays as it was.
     */
    fun vote(value: Int) {
        myVoteValue = value

        if (value > 0) {
            likes++
        } else if (value < 0) {
            dislikes++
        }
    }
}
