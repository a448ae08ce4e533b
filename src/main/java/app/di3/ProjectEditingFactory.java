/*
 * A Dagger factory whose constructor only stores four raw providers. Its get() asks each provider
 * once and passes the results, in constructor order, to a new ProjectEditingRepository, so nothing
 * is cached between calls.
 */
package app.di3;

import android.content.Context;
import app.network3.GraphQlRequestBuilder;
import com.ixritra.android.data.api.CartApi;
import com.ixritra.android.data.api.EditorProjectApi;
import com.ixritra.android.data.repository.ProjectEditingRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds the project editing repository from the app context, the GraphQL client, the cart API and
 * the editor's project API.
 */
public final class ProjectEditingFactory implements Factory {
    public final Provider contextProvider;
    public final Provider graphQlProvider;
    public final Provider cartApiProvider;
    public final Provider editorProjectApiProvider;

    public ProjectEditingFactory(Provider contextProvider, Provider graphQlProvider, Provider cartApiProvider, Provider editorProjectApiProvider) {
        this.contextProvider = contextProvider;
        this.graphQlProvider = graphQlProvider;
        this.cartApiProvider = cartApiProvider;
        this.editorProjectApiProvider = editorProjectApiProvider;
    }

    @Override
    public final Object get() {
        // The raw providers are only cast here, so a provider bound to the wrong type fails with
        // ClassCastException on the first get(), not when the factory is built.
        return new ProjectEditingRepository((Context) contextProvider.get(), (GraphQlRequestBuilder) graphQlProvider.get(),
                (CartApi) cartApiProvider.get(), (EditorProjectApi) editorProjectApiProvider.get());
    }
}
