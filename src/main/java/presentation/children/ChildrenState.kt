package presentation.children

import org.threeten.bp.LocalDate
import ru.mimevan.data.children.Sex

/** The children screen: the user's children and whether one more may be added ([hasMore]). */
data class ChildrenState(
    val hasMore: Boolean,
    val list: List<ChildEntry>,
) {
    /** A child as the server keeps it: its [id] and its form data. */
    data class ChildEntry(val id: Long, val item: ChildFormData)
}

/** A child's form: a new child has no birthday until one is picked, and saving needs one. */
data class ChildFormData(
    val name: String,
    val birthday: LocalDate?,
    val sex: Sex,
)
