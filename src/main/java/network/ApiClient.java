package network;

import api.Api;

import retrofit2.Retrofit;

/**
 * The Retrofit instance for ApiService, on the same base URL Api uses when the app.baseUrl
 * property is set.
 */
public final class ApiClient {

    private static Retrofit retrofit;

    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty(Api.BASE_URL_PROPERTY, "https://api.example:8083/"))
                    .build();
        }
        return retrofit;
    }
}
