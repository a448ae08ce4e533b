package app.di3;

import android.content.Context;
import app.network3.GraphQlRequestBuilder;
import com.ixritra.android.data.api.provider.AuthProvider;
import com.ixritra.android.data.repository.WebProductRepository;
import com.ixritra.android.module.photopicker.SocialMediaAuthRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds, by kind, a repository of the app context and one more value: 0 the web product
 * repository (GraphQL client), 1 the social media sign-in repository (sign-in provider).
 */
public final class WebProductFactory implements Factory {
    public final Provider contextProvider;
    public final Provider secondProvider;
    public final int kind;

    public WebProductFactory(Provider contextProvider, Provider secondProvider, int kind) {
        this.contextProvider = contextProvider;
        this.secondProvider = secondProvider;
        this.kind = kind;
    }

    @Override
    public final Object get() {
        Context context = (Context) contextProvider.get();
        if (kind == 0) {
            return new WebProductRepository(context, (GraphQlRequestBuilder) secondProvider.get());
        }
        return new SocialMediaAuthRepository(context, (AuthProvider) secondProvider.get());
    }
}
