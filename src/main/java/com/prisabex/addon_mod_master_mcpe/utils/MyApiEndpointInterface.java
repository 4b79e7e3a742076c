package com.prisabex.addon_mod_master_mcpe.utils;

import com.prisabex.addon_mod_master_mcpe.models.Pack;
import com.prisabex.addon_mod_master_mcpe.models.SuperCategory;
import com.prisabex.addon_mod_master_mcpe.models.SuperPackage;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The web API that MainActivity builds with Retrofit. Pages are 1-based; the pack actions answer
 * the updated pack.
 */
public interface MyApiEndpointInterface {

    @GET("categories")
    Call<SuperCategory> getCategories(@Query("page") int page);

    @GET("packs")
    Call<SuperPackage> getCategoryPackWithOrder(@Query("page") int page, @Query("mode") String mode, @Query("category_id") int categoryId);

    @GET("packs")
    Call<SuperPackage> getCategoryPacks(@Query("page") int page, @Query("category_id") int categoryId);

    @GET("search")
    Call<SuperPackage> getSearchedPack(@Query("page") int page, @Query("text") String text);

    @GET("latest")
    Call<List<Pack>> getLatestPacks();

    @POST("packs/{id}/view")
    Call<Pack> addPackView(@Path("id") int id);

    @POST("packs/{id}/download")
    Call<Pack> addPackDownload(@Path("id") int id);

    /** type is 'a' to add a like and 'r' to remove one. */
    @POST("packs/{id}/like")
    Call<Pack> likesPackAction(@Path("id") int id, @Query("type") char type);

    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String fileUrl);
}
