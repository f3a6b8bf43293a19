/*
 * Declares the HTTP endpoints of the TV client for Retrofit, which builds the implementation at
 * runtime. Each method returns a Call, and the request is only sent when that Call is executed or
 * enqueued. Paths are resolved against the client's base URL. Every method except downloadFile
 * returns its response body as a String for the caller to parse.
 */
package com.braderio.t9ikandian.http.retrofit.api;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiService {
    @GET("action/get/tvmenu.action")
    Call<String> getTvMenu(@Query("versionCode") String versionCode,
                           @Query("channelNum") String channelNum, @Query("channelType") String channelType,
                           @Query("isXunMa") String isXunMa);

    @GET("action/StartPageAction/getImgByChannel.action")
    Call<String> getImgByChannel(@Query("firstN") String firstN,
                                 @Query("secondNum") int secondNum,
                                 @Query("type") String type
    );

    @GET("action/tv/recommend.action")
    Call<String> getTvRecommend(@Query("isKanShang") String isKanShang);

    @GET("beforehand/download/app.action")
    Call<String> getDownloadApp(@Query("channelType") String channelType,
                                @Query("channelNumber") int channelNumber, @Query("boxId") int boxId);

    /**
     * The RequestBody is sent unchanged as the POST body, with its own content type, so the caller
     * must build the image body.
     */
    @POST("action/file/upload/img.action")
    Call<String> uploadImg(@Body RequestBody file);

    @GET("action/opinion/feedback.action")
    Call<String> getOpinionFeedback();

    /**
     * 应用分类列表
     */
    @FormUrlEncoded
    @POST("application/localtype/list.action")
    Call<String> getLocalTypeList(@Field("data") String parentId);

    @GET("action/BrandImgAction/selectList.action")
    Call<String> getBrandImgList();

    /**
     * 根据packageName查询包所属分类
     */
    @GET("application/localtype/packagename.action")
    Call<String> getLocalTypeByPackageName(@Query("packageName") String packageName);

    /**
     * 意见反馈图片
     */
    @GET("action/feedback/qrcode.action")
    Call<String> getFeedbackQrcode();

    /**
     * Form encoding puts the id in the POST body as id=value rather than in the URL.
     */
    @FormUrlEncoded
    @POST("action/tvDvd/selectListByPreantId.action")
    Call<String> getTvDvdListByParentId(@Field("id") String id);

    @GET("tv/support/projection/stste.action")
    Call<String> getProjectionState(@Query("channelType") String channelType, @Query("channelNumber") int channelNumber);

    @POST("tv/random/recommend/video.action")
    Call<String> getRandomRecommendVideo();

    @GET
    Call<String> getWeather(@Url String url);

    /**
     * Returns the raw ResponseBody so the file can be streamed, and the caller must read and close
     * it.
     */
    @GET
    Call<ResponseBody> downloadFile(@Url String url);

    /**
     * 常见问题及答案
     */
    @GET("action/feedback/question.action")
    Call<String> getQuestionList();

    /**
     * 首页热播
     */
    @GET("action/tv/hot/play.action")
    Call<String> getHomePlayInfo(@Query("type") String type);

    /**
     * 日历页的今日影片
     */
    @GET("action/calendar/recommend.action")
    Call<String> getCalendarRecommend();
}
