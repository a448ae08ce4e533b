package app.di3;

import android.content.Context;
import app.network3.GraphQlRequestBuilder;
import com.ixritra.android.data.api.CartApi;
import com.ixritra.android.data.api.EditorProjectApi;
import com.ixritra.android.data.repository.ProjectEditingRepository;
import im.ServiceProvider;
import mm.InstanceProvider;

/**
 * Builds the project editing repository from the app context, the GraphQL client, the cart API and
 * the editor's project API.
 */
public final class ProjectEditingFactory implements ServiceProvider {
    public final InstanceProvider contextProvider;
    public final InstanceProvider graphQlProvider;
    public final InstanceProvider cartApiProvider;
    public final InstanceProvider editorProjectApiProvider;

    public ProjectEditingFactory(InstanceProvider contextProvider, InstanceProvider graphQlProvider, InstanceProvider cartApiProvider, InstanceProvider editorProjectApiProvider) {
        this.contextProvider = contextProvider;
        this.graphQlProvider = graphQlProvider;
        this.cartApiProvider = cartApiProvider;
        this.editorProjectApiProvider = editorProjectApiProvider;
    }

    @Override
    public final Object get() {
        return new ProjectEditingRepository((Context) contextProvider.get(), (GraphQlRequestBuilder) graphQlProvider.get(),
                (CartApi) cartApiProvider.get(), (EditorProjectApi) editorProjectApiProvider.get());
    }
}
