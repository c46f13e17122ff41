/*
 * Declares the backend's REST endpoints as a Retrofit service interface, covering login and
 * account binding, feeds, moments, pets, events, hashtags, search, messages and friend finding.
 * Retrofit builds an implementation at runtime: the verb annotation and its path pick the request,
 * @Path fills the braces in that path, @Query appends parameters, and @Body is serialized by the
 * configured converter. Every method except one returns an RxJava Observable of BaseResponse,
 * which needs an RxJava call adapter on the Retrofit instance; calGetOthersHomePageByAccid returns
 * a Call for blocking use. The methods share no state and can be called in any order, though
 * several reach the same URL with different parameters or result types.
 */
package com.project.mengquan.androidbase.net.netApi;

import com.project.mengquan.androidbase.model.ArticleDetailModel;
import com.project.mengquan.androidbase.model.ArticleModel;
import com.project.mengquan.androidbase.model.BannerModel;
import com.project.mengquan.androidbase.model.FindFriendRequest;
import com.project.mengquan.androidbase.model.FindFriendTag;
import com.project.mengquan.androidbase.model.FriendInfo;
import com.project.mengquan.androidbase.model.LoginRequest;
import com.project.mengquan.androidbase.model.LoginResponse;
import com.project.mengquan.androidbase.model.MomentsModel;
import com.project.mengquan.androidbase.model.MsgAtModel;
import com.project.mengquan.androidbase.model.MsgCommentsModel;
import com.project.mengquan.androidbase.model.MsgFansModel;
import com.project.mengquan.androidbase.model.MsgLikeModel;
import com.project.mengquan.androidbase.model.MsgSysModel;
import com.project.mengquan.androidbase.model.NearbyCircleAvatarsModel;
import com.project.mengquan.androidbase.model.NimUserInfo;
import com.project.mengquan.androidbase.model.OfficialPartyModel;
import com.project.mengquan.androidbase.model.PetHealthModel;
import com.project.mengquan.androidbase.model.PetImpressionModifyModel;
import com.project.mengquan.androidbase.model.PetModel;
import com.project.mengquan.androidbase.model.PetTypeModel;
import com.project.mengquan.androidbase.model.QQLoginRequest;
import com.project.mengquan.androidbase.model.RegionModel;
import com.project.mengquan.androidbase.model.ShareModel;
import com.project.mengquan.androidbase.model.TagDetailResponse;
import com.project.mengquan.androidbase.model.TagModel;
import com.project.mengquan.androidbase.model.TipsModel;
import com.project.mengquan.androidbase.model.UserInfo;
import com.project.mengquan.androidbase.model.request.AddPetRequest;
import com.project.mengquan.androidbase.model.request.AddPetsImpressionRequest;
import com.project.mengquan.androidbase.model.request.AgeRequest;
import com.project.mengquan.androidbase.model.request.ApplyKolRequest;
import com.project.mengquan.androidbase.model.request.DoCommentRequest;
import com.project.mengquan.androidbase.model.request.JiezhongRequest;
import com.project.mengquan.androidbase.model.request.PetCirclePublishRequest;
import com.project.mengquan.androidbase.model.request.ReportModel;
import com.project.mengquan.androidbase.model.request.SendCodeRequest;
import com.project.mengquan.androidbase.model.request.StatusRequest;
import com.project.mengquan.androidbase.model.request.UnBindRequest;
import com.project.mengquan.androidbase.model.request.UserIdRequest;
import com.project.mengquan.androidbase.model.request.VideoPlayProfile;
import com.project.mengquan.androidbase.model.response.AllPetTypeResponse;
import com.project.mengquan.androidbase.model.response.DoCommentLikeResponse;
import com.project.mengquan.androidbase.model.response.ImpressionResponse;
import com.project.mengquan.androidbase.model.response.InviteCodeModel;
import com.project.mengquan.androidbase.model.response.KolInfo;
import com.project.mengquan.androidbase.model.response.MembersInfo;
import com.project.mengquan.androidbase.model.response.MsgNumberResponse;
import com.project.mengquan.androidbase.model.response.NewbieModel;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.model.response.PartyModel;
import com.project.mengquan.androidbase.model.response.PetBirthModel;
import com.project.mengquan.androidbase.model.response.PointModel;
import com.project.mengquan.androidbase.model.response.RankModel;
import com.project.mengquan.androidbase.model.response.UploadFileResponse;
import com.project.mengquan.androidbase.net.BaseResponse;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Stateless contract: all behaviour comes from the annotations, so changing a path or parameter
 * name here changes the request sent, with no other code to update.
 */
public interface HttpApi {

    /**
     * Interface fields are implicitly public static final. Because this URL has no path segment,
     * paths with a leading slash ("/api/profile") and without one ("api/profile") resolve to the
     * same address; if a path segment were ever added to the base, the leading-slash paths would
     * drop it and the others would keep it.
     */
    String BASE_URL = "https://api.petapp.example";

    //发送验证码
    @POST("api/send/code")
    Observable<BaseResponse<Object>> getCode(@Body SendCodeRequest request);

    //登录
    @POST("api/login")
    Observable<BaseResponse<LoginResponse>> goLogin(@Body LoginRequest request);

    //QQ登录
    @POST("api/auth/qq")
    Observable<BaseResponse<LoginResponse>> goQQLogin(@Body QQLoginRequest request);

    //微信登录
    @POST("api/auth/wechat")
    Observable<BaseResponse<LoginResponse>> goWxLogin(@Body LoginRequest request);

    //绑定QQ
    @POST("api/bind/qq")
    Observable<BaseResponse<LoginResponse>> goBindQQ(@Body QQLoginRequest request);

    //绑定微信
    @POST("api/bind/wechat")
    Observable<BaseResponse<LoginResponse>> goBindWx(@Body LoginRequest request);

    //获取自己信息
    @GET("/api/profile")
    Observable<BaseResponse<UserInfo>> getUserInfo();

    //修改自己信息
    @PUT("/api/profile")
    Observable<BaseResponse<UserInfo>> updateUserInfo(@Body UserInfo userInfo);

    //解绑信息
    @POST("api/user/thirdparty/unbind")
    Observable<BaseResponse<Object>> unBind(@Body UnBindRequest request);

    //拉黑用户
    @POST("/api/ban/user")
    Observable<BaseResponse<Object>> lahei(@Body UserIdRequest request);

    //取消拉黑用户
    @POST("/api/unban/user")
    Observable<BaseResponse<Object>> unlahei(@Body UserIdRequest request);

    //获取黑名单
    @GET("/api/bans")
    Observable<BaseResponse<List<UserInfo>>> getBlackList();

    //获取省市区
    @GET("api/regions")
    Observable<BaseResponse<List<RegionModel>>> getRegions(@Query("parent_code") String parentCode);

    //获取首页文章
    @GET("api/feeds")
    Observable<BaseResponse<PagedResponse<ArticleModel>>> getFeeds(@Query("page") int page);

    //文章详情
    @GET("api/feeds/{id}")
    Observable<BaseResponse<ArticleDetailModel>> getFeedDetail(@Path("id") int id);

    //获取banner集合
    @GET("api/banners")
    Observable<BaseResponse<List<BannerModel>>> getBanner();

    @POST("api/feeds/{id}/like")
    Observable<BaseResponse<ArticleDetailModel>> doFeedLike(@Path("id") int id);

    /**
     * Counterpart of doFeedLike on the same id; it returns the refreshed ArticleDetailModel in the
     * same way.
     */
    @POST("api/feeds/{id}/unlike")
    Observable<BaseResponse<ArticleDetailModel>> doFeedUnLike(@Path("id") int id);

    /**
     * Favorite toggle with no body, answered with the updated ArticleDetailModel.
     */
    @POST("api/feeds/{id}/favorite")
    Observable<BaseResponse<ArticleDetailModel>> doFeedFavorite(@Path("id") int id);

    /**
     * Reverses doFeedFavorite for the same article id.
     */
    @POST("api/feeds/{id}/unfavorite")
    Observable<BaseResponse<ArticleDetailModel>> doFeedUnFavorite(@Path("id") int id);

    //获取文章收藏列表
    @GET("api/my/favorites?type=feed")
    Observable<BaseResponse<PagedResponse<ArticleModel>>> getArticleCollection(@Query("page") int page);

    //获取文章评论列表
    @GET("api/feeds/{id}/comments")
    Observable<BaseResponse<PagedResponse<MomentsModel.Comment>>> getFeedDetailComments(@Path("id") int id,
                                                                                        @Query("page") int page);

    //文章里评论
    @POST("api/feeds/{id}/comments")
    Observable<BaseResponse> doFeedsComment(@Path("id") int id,
                                            @Body DoCommentRequest doCommentRequest);

    //我的-获取会员信息
    @GET("api/personal/index")
    Observable<BaseResponse<MembersInfo>> getMembersInfo();

    //获取kol信息
    @GET("api/personal/kol")
    Observable<BaseResponse<KolInfo>> getKolInfo();

    //获取邀请码
    @GET("/api/my/invite")
    Observable<BaseResponse<InviteCodeModel>> getInviteCode();

    //获取邀请朋友的分享
    @GET("api/my/invite/share")
    Observable<BaseResponse<ShareModel>> getInviteShareModel();

    //签到
    @POST("api/personal/checkin")
    Observable<BaseResponse<Object>> doCheckIn();

    //获取积分排名
    @GET("api/personal/ranks")
    Observable<BaseResponse<List<RankModel>>> getRanks();

    //获取积分流水
    @GET("api/personal/history")
    Observable<BaseResponse<PagedResponse<PointModel>>> getPointsHistory();

    //获取新手任务
    @GET("api/personal/newbie")
    Observable<BaseResponse<NewbieModel>> getNewbieData();

    //黑马入驻
    @POST("api/personal/apply")
    Observable<BaseResponse<Object>> doApplyKol(@Body ApplyKolRequest applyKolRequest);

    /**
     * Integer id is boxed, so a null id makes Retrofit throw IllegalArgumentException while
     * building the request, before anything is sent.
     */
    @GET("/api/pets/{id}")
    Observable<BaseResponse<PetModel>> getPetInfo(@Path("id") Integer id);

    /**
     * The int page is always sent, even 0, whereas id is boxed and must not be null.
     */
    @GET("/api/pets/{id}/moments")
    Observable<BaseResponse<PagedResponse<MomentsModel>>> getPetMoments(@Path("id") Integer id, @Query("page") int page);

    /**
     * No page parameter is sent, so only the page the server returns by default can be fetched
     * through this method.
     */
    @GET("/api/others/{userId}/moments")
    Observable<BaseResponse<PagedResponse<MomentsModel>>> getOthersMoments(@Path("userId") Integer id);

    /**
     * PUT with the whole PetModel as the body; the path id, not any id inside the model, chooses
     * which pet is updated.
     */
    @PUT("/api/pets/{id}")
    Observable<BaseResponse<PetModel>> updatePetInfo(@Path("id") Integer id, @Body PetModel petModel);

    /**
     * Returns untyped data, so callers should rely only on the success fields of BaseResponse.
     */
    @DELETE("/api/pets/{id}")
    Observable<BaseResponse<Object>> deletePet(@Path("id") Integer id);

    //获取宠物提示
    @GET("/api/pets/{id}/tips")
    Observable<BaseResponse<TipsModel>> getPetTips(@Path("id") Integer id);

    //宠物健康记录
    @GET("/api/pets/{id}/healths")
    Observable<BaseResponse<PagedResponse<PetHealthModel>>> getPetHealthList(@Path("id") Integer id, @Query("page") int page);

    /**
     * Official events come back as a plain List, not a PagedResponse, so there is no paging for
     * this list.
     */
    @GET("api/officialevents")
    Observable<BaseResponse<List<OfficialPartyModel>>> getOfficalPartys();

    /**
     * Detail of one official event, deserialized as PartyModel rather than OfficialPartyModel.
     */
    @GET("api/officialevents/{id}")
    Observable<BaseResponse<PartyModel>> getOfficalParty(@Path("id") Integer id);

    /**
     * Paged result type but no page query, so only the server's default page is reachable.
     */
    @GET("api/officialevents/{id}/moments")
    Observable<BaseResponse<PagedResponse<MomentsModel>>> getOfficalPartyMoments(@Path("id") Integer id);

    /**
     * Same shape as getOfficalPartyMoments but on the videos sub-resource; both yield MomentsModel
     * pages.
     */
    @GET("api/officialevents/{id}/videos")
    Observable<BaseResponse<PagedResponse<MomentsModel>>> getOfficalPartyVideos(@Path("id") Integer id);

    //获取活动列表
    @GET("api/events")
    Observable<BaseResponse<PagedResponse<PartyModel>>> getPartyList(@Query("page") int page);

    //获取话题列表
    @GET("api/hashtags")
    Observable<BaseResponse<PagedResponse<TagModel>>> getTopicList();

    //添加话题
    @POST("api/hashtags")
    Observable<BaseResponse<TagModel>> addTopic(@Body TagModel tagModel);

    //话题详情
    @GET("api/hashtags/{id}")
    Observable<BaseResponse<TagDetailResponse>> getTopicDetail(@Path("id") Integer id);

    //收藏话题
    @POST("api/hashtags/{id}/favorite")
    Observable<BaseResponse<TagDetailResponse>> doTopicFocous(@Path("id") Integer id);

    //取消收藏话题
    @POST("api/hashtags/{id}/unfavorite")
    Observable<BaseResponse<TagDetailResponse>> doTopicUnFocous(@Path("id") Integer id);

    //获取参与话题
    @GET("api/others/{id}/hashtags")
    Observable<BaseResponse<PagedResponse<TagModel>>> getParticipantTopic(@Path("id") int id, @Query("page") int page);

    //获取话题相关
    @GET("api/hashtags/{id}/moments")
    Observable<BaseResponse<PagedResponse<MomentsModel>>> getTopicMoments(@Path("id") Integer id);

    //搜索话题
    @GET("api/hashtag/search")
    Observable<BaseResponse<PagedResponse<TagModel>>> searchTopic(@Query("q") String q);

    //搜索话题结果
    @GET("api/others/{id}/hashtags")
    Observable<BaseResponse<PagedResponse<TagModel>>> doSearchParticipantTopic(@Path("id") int id, @Query("page") int page, @Query("q") String q);

    @GET("api/event/search")
    Observable<BaseResponse<PagedResponse<PartyModel>>> doSearchPartyResult(@Query("q") String q);

    /**
     * exact is sent as the text "true" or "false"; doSearchUser hits the same URL without sending
     * exact.
     */
    @GET("api/user/search")
    Observable<BaseResponse<PagedResponse<UserInfo>>> searchUser(@Query("q") String q, @Query("exact") boolean exact);

    /**
     * The id goes into the path; the reply carries no typed data, so follow state must be updated
     * by the caller.
     */
    @POST("api/follow/{id}")
    Observable<BaseResponse<Object>> doFollow(@Path("id") int id);

    /**
     * Mirror of doFollow on the unfollow path.
     */
    @POST("api/unfollow/{id}")
    Observable<BaseResponse<Object>> doUnFollow(@Path("id") int id);

    //获取收藏活动
    @GET("api/my/favorites?type=event")
    Observable<BaseResponse<PagedResponse<PartyModel>>> getPartyCollection(@Query("page") int page);

    /**
     * Favorites an event and returns the refreshed PartyModel.
     */
    @POST("api/events/{id}/favorite")
    Observable<BaseResponse<PartyModel>> doPartyFocus(@Path("id") Integer id);

    /**
     * Reverses doPartyFocus and likewise returns the refreshed PartyModel.
     */
    @POST("api/events/{id}/unfavorite")
    Observable<BaseResponse<PartyModel>> doPartyUnFocus(@Path("id") Integer id);

    /**
     * Paged comments but no page query, so only the default page is fetched.
     */
    @GET("api/events/{id}/comments")
    Observable<BaseResponse<PagedResponse<MomentsModel.Comment>>> getPartyComments(@Path("id") int id);

    /**
     * The comment content travels in DoCommentRequest; the id only picks the event.
     */
    @POST("api/events/{id}/comments")
    Observable<BaseResponse<Object>> doPartyComments(@Path("id") int id, @Body DoCommentRequest doCommentRequest);

    //获取宠物动态
    @GET("api/moments")
    Observable<BaseResponse<PagedResponse<MomentsModel>>> getPetCircle(@Query("page") int page);

    //获取宠物推荐动态
    @GET("api/moment/recommend")
    Observable<BaseResponse<PagedResponse<MomentsModel>>> getPetCircleRecommend(@Query("page") int page);

    //获取宠物动态详情
    @GET("api/moments/{id}")
    Observable<BaseResponse<MomentsModel>> getPetCircleDetail(@Path("id") int id);

    /**
     * Reply is the updated MomentsModel, so the list item can be replaced with the server's copy.
     */
    @POST("api/moments/{id}/like")
    Observable<BaseResponse<MomentsModel>> doMomentsLike(@Path("id") int id);

    /**
     * Unlike counterpart of doMomentsLike on the same moment id.
     */
    @POST("api/moments/{id}/unlike")
    Observable<BaseResponse<MomentsModel>> doMomentsUnLike(@Path("id") int id);

    /**
     * Same URL, verb and parameters as doMomentsComment; both return a raw BaseResponse, so no
     * data type is fixed for the reply.
     */
    @POST("api/moments/{id}/comments")
    Observable<BaseResponse> doPetCircleComment(@Path("id") int id, @Body DoCommentRequest doCommentRequest);

    //动态里评论
    @POST("api/moments/{id}/comments")
    Observable<BaseResponse> doMomentsComment(@Path("id") int id, @Body DoCommentRequest doCommentRequest);

    //点赞文章评论
    @POST("api/comments/{id}/like")
    Observable<BaseResponse<DoCommentLikeResponse>> doCommentLike(@Path("id") Integer id);

    //取消点赞文章评论
    @POST("api/comments/{id}/unlike")
    Observable<BaseResponse<DoCommentLikeResponse>> doCommentUnLike(@Path("id") Integer id);

    /**
     * Report details go in the ReportModel body; the id names the moment.
     */
    @POST("api/moments/{id}/report")
    Observable<BaseResponse<Object>> reportMoment(@Path("id") int id, @Body ReportModel reportModel);

    /**
     * Same report body as reportMoment, but the id names a feed article.
     */
    @POST("api/feeds/{id}/report")
    Observable<BaseResponse<Object>> reportFeeds(@Path("id") int id, @Body ReportModel reportModel);

    /**
     * Reports a single comment using the same ReportModel body.
     */
    @POST("api/comments/{id}/report")
    Observable<BaseResponse<Object>> reportComment(@Path("id") int id, @Body ReportModel reportModel);

    /**
     * Deletes a comment by id; the reply carries no typed data.
     */
    @DELETE("api/comments/{id}")
    Observable<BaseResponse<Object>> deleteComment(@Path("id") int id);

    /**
     * Deletes a moment by id; the reply carries no typed data.
     */
    @DELETE("api/moments/{id}")
    Observable<BaseResponse<Object>> deleteMoment(@Path("id") int id);

    @POST("api/upload/post")
    @Multipart
    Observable<BaseResponse<UploadFileResponse>> upLoadFile(@Part MultipartBody.Part file);

    /**
     * Raw BaseResponse reply; the moment content is carried in PetCirclePublishRequest.
     */
    @POST("api/moments")
    Observable<BaseResponse> doPublish(@Body PetCirclePublishRequest publishRequest);

    /**
     * Same GET as getMsgCenterNumber, both yielding MsgNumberResponse.
     */
    @GET("api/message/counts")
    Observable<BaseResponse<MsgNumberResponse>> getTabRedDot();

    //分享文章回调
    @POST("/api/feeds/{id}/share")
    Observable<BaseResponse<Object>> doFeedshareCallBack(@Path("id") Integer id);

    //分享动态回调
    @POST("/api/moments/{id}/share")
    Observable<BaseResponse<Object>> doMomentshareCallBack(@Path("id") Integer id);

    //获取粉丝列表
    @GET("/api/others/{id}/followers")
    Observable<BaseResponse<PagedResponse<FriendInfo>>> getFans(@Path("id") Integer id);

    //获取关注列表
    @GET("/api/others/{id}/followings")
    Observable<BaseResponse<PagedResponse<FriendInfo>>> getFocus(@Path("id") Integer id);

    //获取点赞列表
    @GET("api/others/{id}/likes")
    Observable<BaseResponse<PagedResponse<ArticleModel>>> getArticleLike(@Path("id") Integer id, @Query("type") String type, @Query("page") int page);

    /**
     * Same URL as getArticleLike; the type query chooses what the server lists, and the caller
     * must pair it with this method only when the reply holds moments, or deserialization into
     * MomentsModel will not match.
     */
    @GET("api/others/{id}/likes")
    Observable<BaseResponse<PagedResponse<MomentsModel>>> getMomentsLike(@Path("id") Integer id, @Query("type") String type, @Query("page") int page);

    //获取报名活动列表
    @GET("api/events/{id}/applicants")
    Observable<BaseResponse<PagedResponse<FriendInfo>>> getSignUpPeople(@Path("id") int id);

    /**
     * The int type is always sent and selects the category of kinds returned.
     */
    @GET("api/kinds")
    Observable<BaseResponse<List<AllPetTypeResponse>>> getAllPetType(@Query("type") int type);

    /**
     * Hot kinds for the given type, returned as a plain list of PetTypeModel.
     */
    @GET("api/kinds/hot")
    Observable<BaseResponse<List<PetTypeModel>>> getHotPetType(@Query("type") int type);

    /**
     * Lists all impressions with no parameters.
     */
    @GET("api/impressions")
    Observable<BaseResponse<List<ImpressionResponse>>> getPetsImpression();

    /**
     * Creates an impression from the request body and returns the created ImpressionResponse.
     */
    @POST("api/impressions")
    Observable<BaseResponse<ImpressionResponse>> addPetsImpression(@Body AddPetsImpressionRequest mAddPetsImpressionRequest);


    /**
     * Creates a pet from AddPetRequest and returns the stored PetModel.
     */
    @POST("api/pets")
    Observable<BaseResponse<PetModel>> addPets(@Body AddPetRequest mAddPetRequest);

    //修改我的宠物印象
    @PUT("api/pets/{id}/impressions")
    Observable<BaseResponse<Object>> modifyPetsImpression(@Path("id") int id, @Body PetImpressionModifyModel request);

    //获取我的宠物印象
    @GET("api/pets/{id}/impressions")
    Observable<BaseResponse<List<ImpressionResponse>>> getMyPetImpression(@Path("id") int id);

    /**
     * Boxed id, so a null id fails in Retrofit before the request is made.
     */
    @GET("api/pets/{id}/friends")
    Observable<BaseResponse<List<UserInfo>>> getMyPetFamilyFriends(@Path("id") Integer id);

    /**
     * Retrofit binds path values by name, so argument order does not matter to the URL, but
     * callers must pass userId first and the pet id second to match this signature.
     */
    @DELETE("api/pets/{id}/friends/{userId}")
    Observable<BaseResponse<Object>> cancelPetsFriend(@Path("userId") int userId, @Path("id") int id);

    //搜索结果
    @GET("api/user/search")
    Observable<BaseResponse<PagedResponse<UserInfo>>> doSearchUser(@Query("q") String q);

    /**
     * Moment search by q; a null q is left out of the URL.
     */
    @GET("api/moment/search")
    Observable<BaseResponse<PagedResponse<MomentsModel>>> doSearchMomentsResult(@Query("q") String q);

    /**
     * Article search; the result is paged ArticleModel.
     */
    @GET("api/feed/search")
    Observable<BaseResponse<PagedResponse<ArticleModel>>> doSearchArticleResult(@Query("q") String q);

    /**
     * Kind search; the result is paged PetTypeModel.
     */
    @GET("api/kinds/search")
    Observable<BaseResponse<PagedResponse<PetTypeModel>>> doSearchPetsResult(@Query("q") String q);

    /**
     * Same URL as doSearchMomentsResult but sends no query parameters at all.
     */
    @GET("api/moment/search")
    Observable<BaseResponse<PagedResponse<MomentsModel>>> doNearbySearch();

    /**
     * page is always sent; city is left out when null.
     */
    @GET("api/moment/nearby")
    Observable<BaseResponse<PagedResponse<MomentsModel>>> getNearbyCircle(@Query("page") int page, @Query("city") String city);

    /**
     * Avatars for the given city as a plain list, not paged; a null city is left out.
     */
    @GET("api/moment/nearby/avatars")
    Observable<BaseResponse<List<NearbyCircleAvatarsModel>>> getNearbyCircleAvatars(@Query("city") String city);

    //获取宠物生日提醒
    @GET("api/pet/birthday")
    Observable<BaseResponse<List<PetBirthModel>>> getPetBirthReminder();

    //获取我的宠物
    @GET("/api/my/pets")
    Observable<BaseResponse<List<PetModel>>> getMyPets();

    //获取他人宠物
    @GET("/api/others/{userId}/pets")
    Observable<BaseResponse<List<PetModel>>> getOthersPets(@Path("userId") Integer id);

    //获取他人信息
    @GET("/api/others/{id}/home")
    Observable<BaseResponse<UserInfo>> getOthersHomePage(@Path("id") Integer id);

    //计算年龄
    @POST("/api/age")
    Observable<BaseResponse<String>> calcAge(@Body AgeRequest ageRequest);

    //接种疫苗
    @PUT("/api/pets/{petId}/healths/{id}")
    Observable<BaseResponse<Object>> jiezhong(@Path("id") Integer id, @Path("petId") Integer petId, @Body JiezhongRequest jiezhongRequest);

    //消息中心回复系统消息
    @GET("/api/message/system")
    Observable<BaseResponse<PagedResponse<MsgSysModel>>> getSysMsg(@Query("page") int page);

    //消息中心回复评论消息
    @GET("/api/message/comments")
    Observable<BaseResponse<PagedResponse<MsgCommentsModel>>> getCommentsMsg(@Query("page") int page);

    //消息中心回复点赞消息
    @GET("/api/message/likes")
    Observable<BaseResponse<PagedResponse<MsgLikeModel>>> getLikesMsg(@Query("page") int page);

    //消息中心回复@消息
    @GET("/api/message/ats")
    Observable<BaseResponse<PagedResponse<MsgAtModel>>> getAtsMsg(@Query("page") int page);

    //消息中心粉丝消息
    @GET("/api/message/followers")
    Observable<BaseResponse<PagedResponse<MsgFansModel>>> getFansMsg(@Query("page") int page);

    //获取云信相关数据
    @GET("/api/nim/info")
    Observable<BaseResponse<NimUserInfo>> getNimUserInfo();

    //云信账号注册
    @POST("/api/nim/account")
    Observable<BaseResponse<NimUserInfo>> nimRegister();

    //根据云信accid获取用户信息
    @GET("/api/nim/user/{accid}")
    Observable<BaseResponse<UserInfo>> getOthersHomePageByAccid(@Path("accid") String accid);

    //根据云信accid获取用户信息，同步调用
    @GET("/api/nim/user/{accid}")
    Call<BaseResponse<UserInfo>> calGetOthersHomePageByAccid(@Path("accid") String accid);

    //搜索云信中的好友
    @GET("/api/friends/search")
    Observable<BaseResponse<List<UserInfo>>> searchFriends();

    //搜索好友（分页）
    @GET("api/friends/search")
    Observable<BaseResponse<PagedResponse<UserInfo>>> getFriends();

    //获取交友设置标签
    @GET("/api/friends/settings")
    Observable<BaseResponse<List<FindFriendTag>>> getFriendTags();

    //查找好友
    @POST("/api/friends/find")
    Observable<BaseResponse<PagedResponse<UserInfo>>> findFriend(@Query("page") Integer page, @Body FindFriendRequest findFriendRequest);

    //获取我的宠物印象标签
    @GET("/api/friends/tags")
    Observable<BaseResponse<List<FindFriendTag>>> getMyFriendTags();

    //设置我的宠物印象标签
    @PUT("/api/friends/tags")
    Observable<BaseResponse<Object>> setMyFriendTags(@Body FindFriendRequest findFriendRequest);

    //发起宠物圈子邀请函
    @POST("/api/invitation/send")
    Observable<BaseResponse<Object>> sendPetFriendInvite(@Body Map params);

    //处理宠物圈子邀请函
    @POST("/api/invitations/{id}/agree")
    Observable<BaseResponse<Object>> acceptInvite(@Path("id") int id, @Body StatusRequest statusRequest);

    //获取消息中心头部消息数目
    @GET("/api/message/counts")
    Observable<BaseResponse<MsgNumberResponse>> getMsgCenterNumber();

    /**
     * Same PUT profile endpoint as updateUserInfo, but the body is a VideoPlayProfile, so only
     * what that object serializes is sent; the reply is the full UserInfo.
     */
    @PUT("api/profile")
    Observable<BaseResponse<UserInfo>> setVideoPlay(@Body VideoPlayProfile profile);
}
