package app.session;

/**
 * The selected-photos scope that ServiceLocator.provideSessionComponent hands out
 * (app.di2.SelectedPhotosComponent).
 */
public interface SessionProvider {
}
