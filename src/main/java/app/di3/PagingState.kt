package app.di3

/**
 * The cursor starts empty rather than null; null later means no next page.
 */
class PagingState {
    var nextCursor: String? = ""
    var isLastPage: Boolean = false

}
