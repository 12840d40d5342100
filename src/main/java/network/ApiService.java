package network;

/**
 * The Retrofit service MyApplication creates from ApiClient. The app makes its server calls
 * through api.Api, so it declares no calls.
 */
public interface ApiService {
}
