package app.support

/** The app's build settings: the server environment it talks to. */
object AppConfig {
    const val environment: String = "production"
}
