package app.modules;

/**
 * The module object that AppComponent and its providers are built with. It holds no state: the
 * providers build their values themselves.
 */
public final class AnalyticsModule {
}
