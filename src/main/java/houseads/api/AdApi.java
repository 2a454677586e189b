/*
 * Declares a Retrofit GET on "ads" that sends the store id and package name as query parameters;
 * the caller executes the returned Call.
 */
package houseads.api;

import houseads.model.AdResponse;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The house-ad server: the ads of one store for this app. */
public interface AdApi {
    @GET("ads")
    Call<AdResponse> getAds(@Query("store_id") String storeId, @Query("package_name") String packageName);
}
