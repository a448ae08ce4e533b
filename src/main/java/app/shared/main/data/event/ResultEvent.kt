package app.shared.main.data.event

/** The slide editors' name for the repositories' one-time results. */
typealias ResultEvent<T> = app.di3.ErrorEvent<T>
