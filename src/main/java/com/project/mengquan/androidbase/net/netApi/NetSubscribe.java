/*
 * Wraps server endpoints in static methods. Most of them ask the HttpMethods singleton for its API
 * interface, get a request Observable from the matching API method, and pass it with the caller's
 * observer to HttpMethods.toSubscribe, so the caller sees results and errors only through that
 * observer. The class keeps no fields of its own. A few methods do local work first: uploadFile
 * checks file size and media length before building a multipart part, DownLoadFile skips the API
 * and queues an okdownload task, addBlackList chains a lookup into a block request, and the report
 * and share methods supply their own callbacks.
 */
package com.project.mengquan.androidbase.net.netApi;

import android.os.Environment;
import android.text.TextUtils;

import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppConfigLib;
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
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netutils.HttpMethods;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.utils.MqToastHelper;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 网络接口类
 */
public class NetSubscribe {
    /**
     * 发送验证码
     */
    public static void getCode(SendCodeRequest sendCodeRequest, DisposableObserver<BaseResponse<Object>> subscriber) {
        // The Observable is held as a raw type, so the compiler does not check that the observer's
        // type parameter matches what getCode emits. A mismatch can only show up at run time, as a
        // ClassCastException where the data is read, so keep the two generic types in step when
        // either changes.
        Observable observable = HttpMethods.getInstance().getHttpApi().getCode(sendCodeRequest);
        HttpMethods.getInstance().toSubscribe(observable, subscriber);
    }

    /**
     * Password login reports through a CallBackSub<LoginResponse>, while the WeChat and QQ logins
     * below take a DisposableObserver wrapping BaseResponse. Both kinds are handed to the same
     * toSubscribe.
     */
    public static void goLogin(LoginRequest loginRequest, CallBackSub<LoginResponse> subscriber) {
        Observable observable = HttpMethods.getInstance().getHttpApi().goLogin(loginRequest);
        HttpMethods.getInstance().toSubscribe(observable, subscriber);
    }
    /**
     * 微信登录接口
     */
    public static void goWxLogin(LoginRequest wxLoginRequest, DisposableObserver<BaseResponse<LoginResponse>> subscriber) {
        // Uses the same LoginRequest type as goLogin. Only the API method differs, so any field
        // the WeChat flow needs must already exist on LoginRequest.
        Observable observable = HttpMethods.getInstance().getHttpApi().goWxLogin(wxLoginRequest);
        HttpMethods.getInstance().toSubscribe(observable, subscriber);
    }
    /**
     * 绑定微信
     */
    public static void goBindWx(LoginRequest wxLoginRequest, CallBackSub<LoginResponse> subscriber) {
        // Binding reuses LoginRequest and LoginResponse like goWxLogin, but delivers through a
        // CallBackSub, so the caller handles onSuccess and onFailure rather than raw stream
        // events.
        Observable observable = HttpMethods.getInstance().getHttpApi().goBindWx(wxLoginRequest);
        HttpMethods.getInstance().toSubscribe(observable, subscriber);
    }
    /**
     * QQ登录接口
     */
    public static void goQQLogin(QQLoginRequest qqLoginRequest, DisposableObserver<BaseResponse<LoginResponse>> subscriber) {
        // The QQ flows use their own QQLoginRequest rather than LoginRequest; login and the bind
        // method below share that type.
        Observable observable = HttpMethods.getInstance().getHttpApi().goQQLogin(qqLoginRequest);
        HttpMethods.getInstance().toSubscribe(observable, subscriber);
    }
    /**
     * 绑定qq
     */
    public static void goBindQQ(QQLoginRequest qqLoginRequest, CallBackSub<LoginResponse> subscriber) {
        // Same request type as goQQLogin; only the API method and the observer kind differ.
        Observable observable = HttpMethods.getInstance().getHttpApi().goBindQQ(qqLoginRequest);
        HttpMethods.getInstance().toSubscribe(observable, subscriber);
    }
    /**
     * 获取热度宠物种类
     */
    public static void getHotPetType(int type, DisposableObserver<BaseResponse<List<PetTypeModel>>> subscriber){
        // type is forwarded as given; no bounds are applied here.
        Observable observable = HttpMethods.getInstance().getHttpApi().getHotPetType(type);
        HttpMethods.getInstance().toSubscribe(observable, subscriber);
    }
    /**
     * 获取所有宠物种类
     */
    public static void getAllPetType(int type, DisposableObserver<BaseResponse<List<AllPetTypeResponse>>> subscriber){
        // type is forwarded as given; no check is made here on its value.
        Observable observable = HttpMethods.getInstance().getHttpApi().getAllPetType(type);
        HttpMethods.getInstance().toSubscribe(observable, subscriber);
    }
    /**
     * 获取宠物印象标签
     */
    public static void getPetsImpression( DisposableObserver<BaseResponse<List<ImpressionResponse>>> subscriber){
        // Takes no parameters, and the whole tag set arrives as one List rather than a
        // PagedResponse, so there is no page to advance.
        Observable observable = HttpMethods.getInstance().getHttpApi().getPetsImpression();
        HttpMethods.getInstance().toSubscribe(observable, subscriber);
    }
    /**
     * 添加宠物印象
     */
    public static void addPetsImpression(AddPetsImpressionRequest request, DisposableObserver<BaseResponse<ImpressionResponse>> subscriber){
        // The observer receives a single ImpressionResponse, not the list that getPetsImpression
        // yields.
        Observable observable = HttpMethods.getInstance().getHttpApi().addPetsImpression(request);
        HttpMethods.getInstance().toSubscribe(observable, subscriber);
    }
    /**
     * 获取已经选择的宠物印象标签
     */
    public static void getMyPetImpression(int petId, CallBackSub<List<ImpressionResponse>> subscriber){
       // Builds the Observable inline inside toSubscribe. This behaves the same as the
       // local-variable form used by the earlier methods.
       HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().getMyPetImpression(petId), subscriber);
    }
    /**
     * 修改宠物印象标签
     */
    public static void modifyPetsImpression(int petId, PetImpressionModifyModel model, CallBackSub<Object> subscriber) {
        // petId and the modify model are forwarded in that order, and an Object result is
        // expected, so success carries no usable data.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().modifyPetsImpression(petId, model), subscriber);
    }
    /**
     * 添加宠物
     */
    public static void addPets(AddPetRequest request, DisposableObserver<BaseResponse<PetModel>> subscriber){
        // The created pet comes back as a PetModel inside BaseResponse.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().addPets(request), subscriber);
    }
    /**
     * 获取宠物图文列表
     */
    public static void getFeeds(int page, DisposableObserver<BaseResponse<PagedResponse<ArticleModel>>> subscriber) {
        // page is forwarded unchanged with no default or lower bound, so the caller owns the page
        // counter for this feed list.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().getFeeds(page), subscriber);
    }
    /**
     * 获取图文详情
     */
    public static void getFeedDetail(int id, DisposableObserver<BaseResponse<ArticleDetailModel>> subscriber){
        // Detail for one feed id. The like, unlike, favorite and unfavorite calls below return the
        // same ArticleDetailModel type.
        Observable observable = HttpMethods.getInstance().getHttpApi().getFeedDetail(id);
        HttpMethods.getInstance().toSubscribe(observable, subscriber);
    }
    /**
     * 图文详情评论
     */
    public static void getFeedDetailComments(int page, int postId, DisposableObserver<BaseResponse<PagedResponse<MomentsModel.Comment>>> subscriber){
        // This method takes page before postId, the reverse of the API method's parameters. Keep
        // that order when editing either signature.
        Observable observable = HttpMethods.getInstance().getHttpApi().getFeedDetailComments(postId, page);
        HttpMethods.getInstance().toSubscribe(observable, subscriber);
    }
    /**
     * 图文详情点赞
     */
    public static void doFeedLike(int feedId, DisposableObserver<BaseResponse<ArticleDetailModel>> subscriber){
        // Like, unlike, favorite and unfavorite each take only the feed id and each deliver an
        // ArticleDetailModel rather than an empty body.
        Observable observable = HttpMethods.getInstance().getHttpApi().doFeedLike(feedId);
        HttpMethods.getInstance().toSubscribe(observable, subscriber);
    }
    /**
     * 图文详情取消点赞
     */
    public static void doFeedUnLike(int feedId, DisposableObserver<BaseResponse<ArticleDetailModel>> subscriber){
        Observable observable = HttpMethods.getInstance().getHttpApi().doFeedUnLike(feedId);
        HttpMethods.getInstance().toSubscribe(observable, subscriber);
    }
    /**
     * 图文详情收藏
     */
    public static void doFeedFavorite(int feedId, DisposableObserver<BaseResponse<ArticleDetailModel>> subscriber){
        Observable observable = HttpMethods.getInstance().getHttpApi().doFeedFavorite(feedId);
        HttpMethods.getInstance().toSubscribe(observable, subscriber);
    }
    /**
     * 图文详情取消收藏
     */
    public static void doFeedUnFavorite(int feedId, DisposableObserver<BaseResponse<ArticleDetailModel>> subscriber){
        Observable observable = HttpMethods.getInstance().getHttpApi().doFeedUnFavorite(feedId);
        HttpMethods.getInstance().toSubscribe(observable, subscriber);
    }
    /**
     * 图文评论
     */
    public static void doFeedsComment(int postId, DoCommentRequest request, DisposableObserver<BaseResponse> subscriber){
        // Feed comments and moment comments share DoCommentRequest but go to different API
        // methods. The observer is typed on raw BaseResponse, so no data type is checked.
        Observable observable = HttpMethods.getInstance().getHttpApi().doFeedsComment(postId, request);
        HttpMethods.getInstance().toSubscribe(observable, subscriber);
    }
    /**
     * 动态评论
     */
    public static void doMomentsComment(int postId, DoCommentRequest request, DisposableObserver<BaseResponse> subscriber){
        // Same shape as doFeedsComment but routed to the moments comment API; doPetCircleComment
        // below is a third variant with its own API method.
        Observable observable = HttpMethods.getInstance().getHttpApi().doMomentsComment(postId, request);
        HttpMethods.getInstance().toSubscribe(observable, subscriber);
    }
    /**
     * 获取宠圈列表
     */
    public static void getPetCircle(int p, DisposableObserver<BaseResponse<PagedResponse<MomentsModel>>> subscriber){
        // p is the page number, passed straight through; the recommend list below is paged the
        // same way.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().getPetCircle(p), subscriber);
    }
    /**
     * 获取宠圈列表推荐
     */
    public static void getPetCircleRecommend(int p, DisposableObserver<BaseResponse<PagedResponse<MomentsModel>>> subscriber){
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().getPetCircleRecommend(p), subscriber);
    }
    /**
     * 动态详情
     */
    public static void getPetCircleDetail(int id, DisposableObserver<BaseResponse<MomentsModel>> subscriber){
        // Loads one moment by id as a MomentsModel; the like and unlike calls below return the
        // same type.
        Observable observable = HttpMethods.getInstance().getHttpApi().getPetCircleDetail(id);
        HttpMethods.getInstance().toSubscribe(observable, subscriber);
    }
    /**
     * 动态评论
     */
    public static void doPetCircleComment(int postId, DoCommentRequest request, DisposableObserver<BaseResponse> subscriber) {
        // Separate from doMomentsComment: each calls its own API method with the same postId and
        // request shape.
        Observable observable = HttpMethods.getInstance().getHttpApi().doPetCircleComment(postId, request);
        HttpMethods.getInstance().toSubscribe(observable, subscriber);
    }
    /**
     * 动态点赞
     */
    public static void doMomentsLike(int postId, DisposableObserver<BaseResponse<MomentsModel>> subscriber){
        // Like and unlike both return a MomentsModel, so the caller receives the moment's state
        // after the change.
        Observable observable = HttpMethods.getInstance().getHttpApi().doMomentsLike(postId);
        HttpMethods.getInstance().toSubscribe(observable, subscriber);
    }
    /**
     * 动态取消点赞
     */
    public static void doMomentsUnLike(int postId, DisposableObserver<BaseResponse<MomentsModel>> subscriber){
        Observable observable = HttpMethods.getInstance().getHttpApi().doMomentsUnLike(postId);
        HttpMethods.getInstance().toSubscribe(observable, subscriber);
    }
    /**
     * 删除动态
     */
    public static void deleteMoment(int momentId, CallBackSub<Object> subscriber){
        // Deletion reports through a CallBackSub<Object>; only success or failure matters, not the
        // body.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().deleteMoment(momentId), subscriber);
    }
    /**
     * 举报动态
     */
    public static void reportMoment(int momentId, int type){
        // Fire-and-forget: callers pass no observer. The type is wrapped in a ReportModel, and
        // only onSuccess is overridden here, so a failed report gets whatever default CallBackSub
        // gives and the caller is never told.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().reportMoment(momentId, new ReportModel(type)), new CallBackSub<Object>() {
            @Override
            public void onSuccess(Object response) {
                // Uses the context from AppConfigLib, so the toast does not depend on the screen
                // that started the report still being alive.
                MqToastHelper.showToast(AppConfigLib.getContext(), R.string.TOAST_REPORT);
            }
        });


    }
    /**
     * 举报帖子
     */
    public static void reportFeeds(int feedId, int type){
        // Same pattern as reportMoment, including the shared toast string, but routed to the feed
        // report API.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().reportFeeds(feedId, new ReportModel(type)), new CallBackSub<Object>() {
            @Override
            public void onSuccess(Object response) {
                MqToastHelper.showToast(AppConfigLib.getContext(), R.string.TOAST_REPORT);
            }
        });
    }
    /**
     * 动态、话题发布
     */
    public static void doPublish(PetCirclePublishRequest request, DisposableObserver<BaseResponse> subscriber){
        // One publish call serves both moments and topics; the request object carries whatever
        // tells them apart.
        Observable observable = HttpMethods.getInstance().getHttpApi().doPublish(request);
        HttpMethods.getInstance().toSubscribe(observable, subscriber);
    }
    /**
     *  搜索用户
     */
    public static void doSearchUser(String query, CallBackSub<PagedResponse<UserInfo>> subscriber){
            // The query is forwarded as given; empty or blank queries are not filtered out here.
            HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().doSearchUser(query), subscriber);
    }
    /**
     *  搜索用户
     */
    public static void doSearchUserExact(String query, CallBackSub<PagedResponse<UserInfo>> subscriber){
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().doSearchUser(query), subscriber);
    }
    /**
     *  搜索话题
     */
    public static void doSearchTopic(String q, CallBackSub<PagedResponse<TagModel>> subscriber){
        // Topic search results arrive paged as TagModel items.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().searchTopic(q), subscriber);
    }
    /**
     *  搜索话题
     */
    public static void doSearchTopicExact(String q, CallBackSub<PagedResponse<TagModel>> subscriber){
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().searchTopic(q), subscriber);
    }
    /**
     *  关注
     */
    public static void doFollow(int friendId, CallBackSub<Object> subscriber){
        // Follow and unfollow take only the other user's id and return an Object body.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().doFollow(friendId), subscriber);
    }
    /**
     *  取消关注
     */
    public static void doUnFollow(int id, CallBackSub<Object> subscriber){
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().doUnFollow(id), subscriber);
    }

    /**
     *  获取附近圈子动态列表
     */
    public static void getNearbyCircle(int page,String location, DisposableObserver<BaseResponse<PagedResponse<MomentsModel>>> subscriber){
        // page and the location string are forwarded unchanged; this method does not check the
        // location format.
        HttpMethods.getInstance().toSubscribe( HttpMethods.getInstance().getHttpApi().getNearbyCircle(page, location), subscriber);
    }
    /**
     *  获取附近圈子信息
     */
    public static void getNearbyCircleAvatars(String location, DisposableObserver<BaseResponse<List<NearbyCircleAvatarsModel>>> subscriber){
        // Uses the same location string as getNearbyCircle but returns a plain list rather than a
        // paged one.
        Observable observable = HttpMethods.getInstance().getHttpApi().getNearbyCircleAvatars(location);
        HttpMethods.getInstance().toSubscribe(observable, subscriber);
    }
    /**
     *  获取线下聚会列表
     */
    public static void getPartyList(int page, CallBackSub<PagedResponse<PartyModel>> subscriber){
        // Party list is paged by page. The comment list below takes only the party id, so it has
        // no page of its own here.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().getPartyList(page), subscriber);
    }
    /**
     *  线下组队 评论列表
     */
    public static void getPartyComments(int id, CallBackSub<PagedResponse<MomentsModel.Comment>> subscriber){
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().getPartyComments(id), subscriber);
    }
    /**
     *  线下组队 评论接口
     */
    public static void doPartyComments(int id, DoCommentRequest request, CallBackSub<Object> subscriber){
        // Party comments reuse DoCommentRequest like the feed and moment comment calls.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().doPartyComments(id, request), subscriber);
    }

    /**
     * 获取聚会报名人员
     */
    public static void getSignUpPeople(int id, CallBackSub<PagedResponse<FriendInfo>> subscriber){
        // Sign-ups come back paged as FriendInfo items.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().getSignUpPeople(id), subscriber);
    }
    /**
     * 设置视频播放
     */
    public static void setVideoPlay(int wifiType, CallBackSub<UserInfo> subscriber){
        // The wifiType is wrapped in a VideoPlayProfile object before it is passed to setVideoPlay,
        // rather than passed as a bare int.
        VideoPlayProfile request = new VideoPlayProfile(wifiType);
        // The observer receives a UserInfo, so the caller gets the profile as the server returns
        // it after the change.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().setVideoPlay(request), subscriber);
    }
    /**
     * 获取用户信息
     */
    public static void getUserInfo(CallBackSub<UserInfo> subscriber){
        // Reads the signed-in user's profile; updateUserInfo sends a whole UserInfo as the request
        // and gets one back.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().getUserInfo(), subscriber);
    }
    /**
     * 修改用户信息
     */
    public static void updateUserInfo(UserInfo request, CallBackSub<UserInfo> subscriber){
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().updateUserInfo(request), subscriber);
    }
    /**
     * 文件上传
     */
    public static void uploadFile(String filePath, CallBackSub<UploadFileResponse> subscriber) {
        // An empty or null path returns at once without calling the subscriber, so the caller gets
        // neither success nor failure.
        if(TextUtils.isEmpty(filePath)) {
            return;
        }
        // File.length() returns 0 for a missing file, so a bad path passes the size check and
        // fails later, at the media-time check or the upload.
        File file = new File(filePath);
        // 300 * 1024 * 1024 is 314,572,800 bytes. For example, a 400 MB file of 419,430,400 bytes
        // is rejected here and no request is sent.
        if (file.length() > 300 * 1024 * 1024) {
            // The failure is reported locally with a fresh BaseResponse carrying only a message,
            // through the same onFailure the server errors use.
            BaseResponse response = new BaseResponse();
            response.setMsg("文件大小超过300M");
            subscriber.onFailure(response);
        }else if( CommonUtils.getMediaTime(filePath) != null && CommonUtils.getMediaTime(filePath) > 60 * 1000){
            BaseResponse response = new BaseResponse();
            response.setMsg("视频超过一分钟");
            subscriber.onFailure(response);
        }else {
            // The form field is named "file" and keeps the local file name. The whole file becomes
            // the part body with the multipart/form-data media type.
            MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                    RequestBody.create(MediaType.parse("multipart/form-data"), file));
            HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().upLoadFile(part), subscriber);
        }
    }


    /**
     * 获取区域信息
     */
    public static void getRegions(String regionsId, CallBackSub<List<RegionModel>> subscriber){
        // regionsId is a String forwarded unchanged; the result is a flat RegionModel list.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().getRegions(regionsId), subscriber);
    }
    /**
     * 网易云登陆
     */
    public static void nimLogin(CallBackSub<NimUserInfo> subscriber){
        // Both this and nimRegister deliver a NimUserInfo; this one reads it through
        // getNimUserInfo.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().getNimUserInfo(), subscriber);
    }
    /**
     * 查看他人主页
     */
    public static void getOthersUserInfo(Integer id, CallBackSub<UserInfo> subscriber){
        // Looks a user up by numeric id; the next method does the same lookup by accid string, and
        // addBlackList relies on that form.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().getOthersHomePage(id), subscriber);
    }
    
    /**
     * 查看他人主页(通过accid查看)
     */
    public static void getOthersUserInfoByAccid(String accid, CallBackSub<UserInfo> subscriber){
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().getOthersHomePageByAccid(accid), subscriber);
    }

    /**
     * 网易云注册
     */
    public static void nimRegister(CallBackSub<NimUserInfo> subscriber){
        // Takes no arguments; registration works from whatever identity the request layer sends.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().nimRegister(), subscriber);
    }
    /**
     * 查看他人主页-圈子内容
     */
    public static void getOthersMoments(Integer user_id, CallBackSub<PagedResponse<MomentsModel>> subscriber){
        // Other users' moments come back paged, but no page parameter is exposed here.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().getOthersMoments(user_id), subscriber);
    }

    /**
     * 查看他人主页-宠物档案
     */
    public static void getOthersPets(int user_id, @NotNull CallBackSub<List<PetModel>> subscriber){
        // Pet records of another user arrive as a plain list.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().getOthersPets(user_id), subscriber);
    }

    /**
     * 搜索用户
     */
    public static void searchFriends(@NotNull CallBackSub<List<UserInfo>> subscriber){
        // Takes no query string despite the search name, and returns a plain UserInfo list.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().searchFriends(), subscriber);
    }

    /**
     * 粉丝
     */
    public static void getFans(Integer userId,@NotNull CallBackSub<PagedResponse<FriendInfo>> subscriber){
        // Fans and follows take a boxed Integer userId and return paged FriendInfo.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().getFans(userId), subscriber);
    }

    /**
     * 关注
     */
    public static void getFocus(Integer userId,@NotNull CallBackSub<PagedResponse<FriendInfo>> subscriber){
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().getFocus(userId), subscriber);
    }
    /**
     * 宠物档案
     */
    public static void getPets(CallBackSub<List<PetModel>> subscriber){
        // The signed-in user's pets, as a plain list; getPetInfo below loads one pet by id.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().getMyPets(), subscriber);
    }
    /**
     * 宠物档案
     */
    public static void getPetInfo(int id, CallBackSub<PetModel> subscriber){
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().getPetInfo(id), subscriber);
    }

    /**
     * 人和宠物分别的moments
     */
    public static void getPetMoments(int id, int page, CallBackSub<PagedResponse<MomentsModel>> subscriber) {
        // id comes before page here and in the API call, so the order matches.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().getPetMoments(id, page), subscriber);
    }
    /**
     * 宠物贴士
     */
    public static void getPetTips(int id, CallBackSub<TipsModel> subscriber){
        // Tips for one pet id, delivered as a single TipsModel.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().getPetTips(id), subscriber);
    }
    /**
     * 变更宠物档案信息
     */
    public static void updatePetInfo(@Nullable PetModel model, @NotNull CallBackSub<PetModel> subscriber){
        // The pet's own id field supplies the first argument and the whole model is the body, so
        // the model must carry the id of the pet being changed.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().updatePetInfo(model.id, model), subscriber);
    }

    /**
     * 删除宠物档案
     */
    public static void deletePet(int id, @NotNull CallBackSub<Object> subscriber){
        // Delete reports only success or failure through an Object body.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().deletePet(id), subscriber);
    }

    /**
     * 找人
     */
    public static void findFriend(Integer page, FindFriendRequest request, CallBackSub<PagedResponse<UserInfo>> subscriber){
        // page is a boxed Integer here, forwarded with the filter request.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().findFriend(page, request), subscriber);
    }

    /**
     * 获取好友标签
     */
    public static void getFriendTags(@NotNull CallBackSub<List<FindFriendTag>> subscriber){
        // All friend tags versus the user's own tags below; both are plain lists of FindFriendTag.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().getFriendTags(), subscriber);
    }

    /**
     * 获取我的好友标签
     */
    public static void getMyFriendTags(@NotNull CallBackSub<List<FindFriendTag>> subscriber){
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().getMyFriendTags(), subscriber);
    }

    /**
     * 设置我的好友标签
     */
    public static void setMyFriendTags( @NotNull FindFriendRequest request, @NotNull CallBackSub<Object> subscriber){
        // Saving tags reuses FindFriendRequest, the same type findFriend uses as a filter.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().setMyFriendTags(request), subscriber);
    }

    /**
     *  分享图文
     */

    public static void doFeedshareCallBack(Integer id){
        // A null id ends the call with no request. There is no observer to tell, because callers
        // supply none.
        if(id == null){
            return;
        }
        // The success handler is empty, so the server's answer is dropped; only the fact that the
        // request was sent matters.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().doFeedshareCallBack(id), new CallBackSub<Object>() {
            @Override
            public void onSuccess(Object response) {

            }
        });
    }
    /**
     *  分享动态
     */

    public static void doMomentshareCallBack(Integer id){
        // Same null guard and empty handler as doFeedshareCallBack, routed to the moment share
        // API.
        if(id == null){
            return;
        }
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().doMomentshareCallBack(id), new CallBackSub<Object>() {
            @Override
            public void onSuccess(Object response) {

            }
        });
    }

    /**
     *  下载
     */

    public static void DownLoadFile(String url, DownloadListener downloadListener){
        // Takes everything after the last slash; with no slash, lastIndexOf gives -1, so the whole
        // url is used. A null url throws NullPointerException before any task is built.
        String name = url.substring(url.lastIndexOf("/")+1);
        // The millisecond prefix makes each call's file name distinct: "…/clip.mp4" becomes
        // "<millis>_clip.mp4".
        String fileName =  System.currentTimeMillis()+"_"+name;
        if(!TextUtils.isEmpty(fileName)){
            // Saves under the "mq/save" folder of external storage; whether that folder exists is
            // not checked here.
            File saveFile = new File(Environment.getExternalStorageDirectory().getPath()+"/mq/save/"+fileName);

            // Progress callbacks are limited to one per 100 ms, and
            // setPassIfAlreadyCompleted(false) makes okdownload download again even if a finished
            // file matches.
            DownloadTask task = new DownloadTask.Builder(url, saveFile).
                    setMinIntervalMillisCallbackProcess(100).
                    setPassIfAlreadyCompleted(false).build();

            // enqueue runs the task asynchronously, and every outcome reaches the caller only
            // through downloadListener.
            task.enqueue(downloadListener);
        }
    }

    /**
     * 获取各个模块红点
     */

    public static void getTabRedDot(CallBackSub<MsgNumberResponse> subscriber){
        // Tab red dots and the message center below share the MsgNumberResponse type but call
        // different API methods.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().getTabRedDot(), subscriber);
    }
    
    /**
     * 获取消息中心数据
     */
    public static void getMsgCenterNumber(@NotNull CallBackSub<MsgNumberResponse> subscriber){
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().getMsgCenterNumber(), subscriber);
    }

    /**
     * 话题详情
     */
    public static void getTopicDetail(int topicId, @NotNull CallBackSub<TagDetailResponse> subscriber){
        // Topic detail and topic moments both key on topicId; the moments list is paged but takes
        // no page here.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().getTopicDetail(topicId), subscriber);
    }

    /**
     * 话题列表详情接口
     */
    public static void getTopicMoments(int topicId, @NotNull CallBackSub<PagedResponse<MomentsModel>> subscriber){
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().getTopicMoments(topicId), subscriber);
    }

    /**
     * 获取系统消息列表
     */
    public static void getSysMsg(int page, @NotNull CallBackSub<PagedResponse<MsgSysModel>> subscriber){
        // Each message list below (system, likes, fans, comments, @) takes a page and returns its
        // own paged model type.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().getSysMsg(page), subscriber);
    }

    /**
     * 获取点赞消息列表
     */
    public static void getLikesMsg(int page, @NotNull CallBackSub<PagedResponse<MsgLikeModel>> subscriber){
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().getLikesMsg(page), subscriber);
    }

    /**
     * 获取粉丝消息列表
     */
    public static void getFansMsg(int page, @NotNull CallBackSub<PagedResponse<MsgFansModel>> subscriber){
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().getFansMsg(page), subscriber);
    }
    /**
     * 获取评论消息列表
     */
    public static void getCommentsMsg(int page, @NotNull CallBackSub<PagedResponse<MsgCommentsModel>> subscriber){
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().getCommentsMsg(page), subscriber);
    }
    /**
     * 获取@消息列表
     */
    public static void getAtsMsg(int page, @NotNull CallBackSub<PagedResponse<MsgAtModel>> subscriber){
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().getAtsMsg(page), subscriber);
    }

    /**
     * 获取系统话题列表接口
     */
    public static void getTopicList(@NotNull CallBackSub<PagedResponse<TagModel>> subscriber){
        // System topic list and the @-able friends list take no arguments and return paged
        // results.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().getTopicList(), subscriber);
    }

    /**
     * 获取@人列表接口
     */
    public static void getFriends(@NotNull CallBackSub<PagedResponse<UserInfo>> subscriber){
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().getFriends(), subscriber);
    }
    /**
     *  我收藏的文章
     */
    public static void getArticleCollection(int page, @NotNull CallBackSub<PagedResponse<ArticleModel>> subscriber){
        // Collections are paged by page alone; the liked lists below also take a user id.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().getArticleCollection(page), subscriber);
    }
    /**
     *  我点赞的文章
     */
    public static void getArticleLike(int page, Integer id, @NotNull CallBackSub<PagedResponse<ArticleModel>> subscriber){
        // The caller passes page first, but the API receives id, the literal "feed", then page;
        // getMomentsLike sends "moment" in the same slot.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().getArticleLike(id, "feed", page), subscriber);
    }
    /**
     *  我点赞的动态
     */
    public static void getMomentsLike(int page, Integer id, @NotNull CallBackSub<PagedResponse<MomentsModel>> subscriber){
        HttpMethods.getInstance().toSubscribe( HttpMethods.getInstance().getHttpApi().getMomentsLike(id, "moment", page), subscriber);
    }
    /**
     *  搜索文章
     */
    public static void doSearchArticleResult(String query, @NotNull CallBackSub<PagedResponse<ArticleModel>> subscriber){
        // Search for articles, parties, moments and pet types each forward the query unchanged to
        // its own API method.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().doSearchArticleResult(query), subscriber);
    }
    /**
     *  搜索聚会
     */
    public static void doSearchPartyResult(String query, @NotNull CallBackSub<PagedResponse<PartyModel>> subscriber){
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().doSearchPartyResult(query), subscriber);
    }
    /**
     *  搜索动态
     */
    public static void doSearchMomentsResult(String query, @NotNull CallBackSub<PagedResponse<MomentsModel>> subscriber){
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().doSearchMomentsResult(query), subscriber);
    }
    /**
     *  添加话题
     */
    public static void doAddTopic(TagModel topic, @NotNull CallBackSub<TagModel> subscriber){
        // Creating a topic sends a TagModel and returns the created TagModel.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().addTopic(topic), subscriber);
    }
    /**
     *  搜索宠物种类
     */
    public static void doSearchPetsResult(String query, @NotNull CallBackSub<PagedResponse<PetTypeModel>> subscriber){
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().doSearchPetsResult(query), subscriber);
    }

    //******************************宠物密友数据********************************//

    /**
     *  我的宠物密友
     */
    public static void getPetsFriends(int id, @NotNull CallBackSub<List<UserInfo>> subscriber){
        // The API method named for family friends is called with the pet id.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().getMyPetFamilyFriends(id), subscriber);
    }

    /**
     * 解除宠物密友关系
     */
    public static void cancelPetsFriend(int petId, int petFriendId, @NotNull CallBackSub<Object> subscriber){
        // The API receives petFriendId first and petId second, the reverse of this method's
        // parameters; keep that order when editing either signature.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().cancelPetsFriend(petFriendId, petId), subscriber);
    }

    //******************************会员和积分数据********************************//

    public static void getMembersInfo(@NotNull CallBackSub<MembersInfo> subscriber){
        // Member info, point history and ranks take no arguments; only history is paged.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().getMembersInfo(), subscriber);
    }

    /**
     * 获取积分历史记录
     */
    public static void getPointsHistory(@NotNull CallBackSub<PagedResponse<PointModel>> subscriber){
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().getPointsHistory(), subscriber);
    }
    
    /**
     * 获取积分榜
     */
    public static void getRanks(@NotNull CallBackSub<List<RankModel>> subscriber){
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().getRanks(), subscriber);
    }
    
    //******************************KOL数据********************************//

    /**
     * kol中心入口
     */
    public static void getKolInfo(@NotNull CallBackSub<KolInfo> subscriber){
        // KOL entry info and application; the same apply call is used for renewals.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().getKolInfo(), subscriber);
    }

    /**
     * 申请KOL或续签
     */
    public static void doApplyKol(ApplyKolRequest request,@NotNull CallBackSub<Object> subscriber){
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().doApplyKol(request), subscriber);
    }

    //******************************签到状态********************************//

    /**
     * 签到
     */
    public static void doCheckIn(@NotNull CallBackSub<Object> subscriber){
        // Check-in reports only success or failure.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().doCheckIn(), subscriber);
    }

    /**
     * 获取Banner
     */
    public static void getBanner(@NotNull CallBackSub<List<BannerModel>> subscriber){
        // Banners arrive as a plain list.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().getBanner(), subscriber);
    }
    
    /**
     * 参加话题
     */
    public static void doTopicFocous(int tagId, @NotNull CallBackSub<TagDetailResponse> subscriber) {
        // Join and leave both return TagDetailResponse, so the caller receives the topic detail
        // after the change.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().doTopicFocous(tagId), subscriber);
    }

    /**
     * 取消参加
     */
    public static void doTopicUnFocous(int tagId, @NotNull CallBackSub<TagDetailResponse> subscriber){
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().doTopicUnFocous(tagId), subscriber);
    }

    //******************************评论详情********************************//

    /**
     * 评论点赞
     */
    public static void doCommentLike(int commentId , @NotNull CallBackSub<DoCommentLikeResponse> subscriber){
        // Comment like and unlike share DoCommentLikeResponse.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().doCommentLike(commentId), subscriber);
    }

    /**
     * 取消评论点赞
     */
    public static void doCommentUnLike(int commentId , @NotNull CallBackSub<DoCommentLikeResponse> subscriber){
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().doCommentUnLike(commentId), subscriber);
    }

    //******************************添加宠物密友部分数据********************************//

    /**
     * 发送宠物密友邀请
     */
    public static void sendPetFrinendInvite(int petId, List<Integer> userIds,@NotNull CallBackSub<Object> subscriber){
        // A raw HashMap with capacity 2 holds the two body keys. For example, petId 5 with userIds
        // [3, 8] gives pet_id→5 and user_ids→[3, 8].
        Map map = new HashMap<>(2);
        map.put("pet_id", petId);
        map.put("user_ids", userIds);
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().sendPetFriendInvite(map), subscriber);
    }


    /**
     * 宠物健康档案
     */
    public static void getPetHealth(int petId, int page, CallBackSub<PagedResponse<PetHealthModel>> subscriber){
        // petId and page are forwarded in that order.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().getPetHealthList(petId, page), subscriber);
    }

    /**
     * 获取线下聚会详情
     */
    public static void getOfficalParty(int id , CallBackSub<PartyModel> subscriber){
        // Party detail, follow and unfollow all deliver a PartyModel.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().getOfficalParty(id), subscriber);
    }

    /**
     * 关注
     */
    public static void doPartyFocus(int id , CallBackSub<PartyModel> subscriber){
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().doPartyFocus(id), subscriber);
    }
    /**
     * 取消关注
     */
    public static void doPartyUnFocus(int id , CallBackSub<PartyModel> subscriber){
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().doPartyUnFocus(id), subscriber);
    }
    
    /**
     * 获取官方聚会列表
     */
    public static void getOfficalPartys(CallBackSub<List<OfficialPartyModel>> subscriber){
        // Official parties come as a plain list; their videos and moments below are paged by party
        // id.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().getOfficalPartys(), subscriber);
    }

    /**
     * 动态视频
     */
    public static void getOfficalPartyVideos( int id , CallBackSub<PagedResponse<MomentsModel>> subscriber){
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().getOfficalPartyVideos(id), subscriber);
    }

    /**
     * 动态图文
     */
    public static void getOfficalPartyMoments( int id , CallBackSub<PagedResponse<MomentsModel>> subscriber){
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().getOfficalPartyMoments(id), subscriber);
    }

    /**
     * 获取邀请码
     */
    public static void getInviteCode(@NotNull CallBackSub<InviteCodeModel> subscriber){
        // Invite code arrives as an InviteCodeModel.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().getInviteCode(), subscriber);
    }

    /**
     * 拉黑
     */
    public static void lahei(int  userId, @NotNull CallBackSub<Object> subscriber){
        // The user id is wrapped in a UserIdRequest body; unlahei below uses the same wrapper.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().lahei(new UserIdRequest(userId)), subscriber);
    }
    /**
     * 拉黑(通过accid): the server knows the account's user, then blocks that user
     */
    public static void addBlackList(String account, @NotNull CallBackSub<Object> subscriber){
        // Two requests in sequence: the block is sent only after the accid lookup succeeds, using
        // the numeric id from the returned UserInfo.
        getOthersUserInfoByAccid(account, new CallBackSub<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // The caller's subscriber is passed on, so it receives the block result directly.
                lahei(userInfo.id, subscriber);
            }

            @Override
            public void onFailure(BaseResponse baseResponse) {
                // A failed lookup is forwarded unchanged, and no block request is made.
                subscriber.onFailure(baseResponse);
            }
        });
    }

    /**
     * 取消拉黑
     */
    public static void unlahei(int  userId, @NotNull CallBackSub<Object> subscriber){
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().unlahei(new UserIdRequest(userId)), subscriber);
    }

    /**
     * 获取黑名单列表
     */
    public static void getBlackList(@NotNull CallBackSub<List<UserInfo>> subscriber){
        // The block list arrives as a plain UserInfo list.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().getBlackList(), subscriber);
    }

    /**
     * 同意邀请
     */
    public static void acceptInvite(int id, @NotNull CallBackSub<Object> subscriber){
        // The body is always StatusRequest(1); this method cannot send any other status.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().acceptInvite(id, new StatusRequest(1)), subscriber);
    }

    /**
     * 获取宠物生日提醒列表
     */
    public static void getPetBirthReminder(@NotNull CallBackSub<List<PetBirthModel>> subscriber){
        // Birthday reminders arrive as a plain list.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().getPetBirthReminder(), subscriber);
    }

    /**
     * 获取参赛接口
     */
    public static void getParticipantTopic(int id, int page, @NotNull CallBackSub<PagedResponse<TagModel>> subscriber){
        // id and page go through in that order; the search variant below adds the query last.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().getParticipantTopic(id, page), subscriber);
    }


    /**
     * 搜索参赛接口
     */
    public static void doSearchParticipantTopic(int id, int page, String query, @NotNull CallBackSub<PagedResponse<TagModel>> subscriber){
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().doSearchParticipantTopic(id, page, query), subscriber);
    }

    /**
     * 参与的话题
     */
    public static void getUserIssues(int id, int page, @NotNull CallBackSub<PagedResponse<TagModel>> subscriber){
        // Delegates to getParticipantTopic, so both methods hit the same API with the same
        // arguments.
        getParticipantTopic(id, page, subscriber);
    }

    /**
     * 我收藏的聚会
     */
    public static void getPartyCollection(int p, @NotNull CallBackSub<PagedResponse<PartyModel>> subscriber){
        // p is the page for collected parties.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().getPartyCollection(p), subscriber);
    }
    /**
     * 解绑
     */
    public static void unBind(@NotNull String type, @NotNull CallBackSub<Object> subscriber){
        // The type string is wrapped in an UnBindRequest body.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().unBind(new UnBindRequest(type)), subscriber);
    }

    /**
     * 宠物接种
     */
    public static void jiezhong(@Nullable Integer petId,Integer healthId,JiezhongRequest request, @NotNull CallBackSub<Object> subscriber){
        // PUT /api/pets/{petId}/healths/{healthId}
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().jiezhong(healthId,petId,request), subscriber);
    }
    
    /**
     * 计算年龄
     */
    
    public static void calcAge(AgeRequest request, @NotNull CallBackSub<String> subscriber){
        // The age string comes back as the callback's String result.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().calcAge(request), subscriber);
    }

    /**
     * 举报评论
     */
    public static void reportComment(int id,int type,CallBackSub<Object> subscriber){
        // Unlike reportMoment, the caller supplies the subscriber and so sees the outcome.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().reportComment(id,new ReportModel(type)), subscriber);
    }

    /**
     * 删除回复
     */
    public static void deleteComment(int id,CallBackSub<Object> subscriber){
        // Deletes a reply by id; only success or failure matters.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().deleteComment(id), subscriber);
    }

    /**
     * 获取好友、群里面的@提醒
     */
    public static void getAtMe(@NotNull CallBackSub<List<MsgAtModel>> subscriber){



    }
    /**
     * 邀请好友分享
     */
    public static void getInviteShareModel(CallBackSub<ShareModel> subscriber){
        // The invite share content arrives as a ShareModel.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().getInviteShareModel(), subscriber);
    }

    /**
     * 获取新手注册后数据
     */
    public static void getNewbieData(CallBackSub<NewbieModel> subscriber){
        // Data for a newly registered user arrives as a NewbieModel.
        HttpMethods.getInstance().toSubscribe(HttpMethods.getInstance().getHttpApi().getNewbieData(), subscriber);
    }

}
