/*
 * Declares the Retrofit service for the SDK's HTTP requests. A Retrofit instance generates the
 * implementation, and each method builds one request, returned as a Call that the caller must
 * execute or enqueue. Nearly every method takes its endpoint as a @Url argument, so callers choose
 * a full or relative address for each request; only getBaseUrl has a fixed path. Every @Query
 * value goes into the URL query string, POST methods included, and nothing is sent as a request
 * body. Response bodies are turned into the declared types by the converter the Retrofit instance
 * was built with.
 */
package com.tellerel.sdk.http

import com.tellerel.sdk.beans.AccountLogin
import com.tellerel.sdk.beans.AddSmall
import com.tellerel.sdk.beans.AnnouncementBean
import com.tellerel.sdk.beans.Author
import com.tellerel.sdk.beans.ChooseScreen
import com.tellerel.sdk.beans.ChooseSmall
import com.tellerel.sdk.beans.Code
import com.tellerel.sdk.beans.CodeList
import com.tellerel.sdk.beans.CodeMessage
import com.tellerel.sdk.beans.Codes
import com.tellerel.sdk.beans.Coupon
import com.tellerel.sdk.beans.CouponImg
import com.tellerel.sdk.beans.CustomerServiceBean
import com.tellerel.sdk.beans.ExerciseBean
import com.tellerel.sdk.beans.FanLiBean
import com.tellerel.sdk.beans.GetShowH5Bean
import com.tellerel.sdk.beans.Gift
import com.tellerel.sdk.beans.GiftBean
import com.tellerel.sdk.beans.GoToAppBean
import com.tellerel.sdk.beans.KaiFuBean
import com.tellerel.sdk.beans.NewMessageBean
import com.tellerel.sdk.beans.News
import com.tellerel.sdk.beans.NewsListItem
import com.tellerel.sdk.beans.PackBean
import com.tellerel.sdk.beans.PayCashBean
import com.tellerel.sdk.beans.PayHistory
import com.tellerel.sdk.beans.PayTypeBean
import com.tellerel.sdk.beans.ReadBean
import com.tellerel.sdk.beans.Service
import com.tellerel.sdk.beans.ShareBean
import com.tellerel.sdk.beans.SmallBeanItem
import com.tellerel.sdk.beans.UserCoinBean
import com.tellerel.sdk.beans.VerifyInfo
import com.tellerel.sdk.beans.Wallet

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Each returned Call can run only once, so a retry needs a clone of the Call or a fresh call of
 * the method.
 */
interface KyzhApi {
    //登陆
    @POST
    fun loginResult(@Url url: String, @Query("value") value: String): Call<Code<AccountLogin>>

    //游戏专属客服
    @POST
    fun getService(@Url url: String): Call<Code<Service>>

    //上报包名
    @POST
    fun postPackName(@Url url: String, @Query("uid") uid: String, @Query("androidid") androidid: String,@Query("packname") packname: String): Call<CodeMessage>
    /**
     * Overloaded with the next method. Retrofit keys each request on the Kotlin method itself, so
     * this one-argument form sends value alone and never adds a token parameter.
     */
    @POST
    fun stringResult(@Url url: String, @Query("value") value: String): Call<Code<String>>
    @POST
    fun stringResult(@Url url: String, @Query("value") value: String, @Query("token") token: String): Call<Code<String>>
    /**
     * Returns the same Code<String> shape as stringResult, but the request carries only the token.
     */
    @POST
    fun tokenToStringResult(@Url url: String, @Query("token") token: String): Call<Code<String>>

    //查所有小号
    @GET
    fun getSmallAdmin(@Url url: String,@Query("uid") uid: String,@Query("appid") appid: String): Call<CodeList<SmallBeanItem>>
    /**
     * Unlike getSmallAdmin, appid comes before uid here. Swapped positional arguments would still
     * compile and send each value under the wrong name.
     */
    @GET
    fun goToApp(@Url url: String,@Query("appid") appid: String,@Query("uid") uid: String): Call<GoToAppBean>

    //添加小号
    @GET
    fun addSmall(@Url url: String,@Query("uid") uid: String,@Query("user_name") user_name: String,@Query("appid") appid: String): Call<AddSmall>

    //修改小号
    @GET
    fun updateSmall(@Url url: String,@Query("uid") uid: String,@Query("pid") pid: String,@Query("user_name") user_name: String): Call<AddSmall>

    //切换小号
    @GET
    fun chooseSmall(@Url url: String,@Query("small_uid") uid: String,@Query("appid") appid: String,@Query("sign") sign: String): Call<Code<ChooseSmall>>

    //切换模式
    @GET
    fun chooseScreen(@Url url: String,@Query("appid") appid: String): Call<ChooseScreen>

    //实名认证
    @GET
    fun verifyInfo(@Url url: String,@Query("uid") uid: String): Call<Code<VerifyInfo>>

    //游戏代金券背景
    @GET
    fun couponImg(@Url url: String): Call<CouponImg>
    //游戏活动页公告
    @GET
    fun announcementContent(@Url url: String,@Query("appid") appid: String): Call<AnnouncementBean>
    //修改会员昵称
    @GET
    fun updateNickName(@Url url: String,@Query("uid") uid: String,@Query("nick_name") nick_name: String): Call<CodeMessage>

    //充值活动
    @GET
    fun payCash(@Url url: String): Call<PayCashBean>

    //最新消息
    @GET
    fun newMessage(@Url url: String,@Query("uid") uid: String): Call<NewMessageBean>

    //消息已读
    @GET
    fun newMessageRead(@Url url: String,@Query("uid") uid: String,@Query("id") id: String): Call<ReadBean>
    /**
     * Returns ReadBean like newMessageRead, but sends only uid and no id parameter.
     */
    @GET
    fun newMessageReads(@Url url: String,@Query("uid") uid: String): Call<ReadBean>

    //开服信息
    @GET
    fun getKaiFu(@Url url: String,@Query("appid") appid: String): Call<KaiFuBean>

    //获取单挑返利信息
    @GET
    fun getFanLi(@Url url: String,@Query("appid") appid: String): Call<Code<FanLiBean>>

    //获取游戏活动专区资讯
    @GET
    fun getExercise(@Url url: String,@Query("appid") appid: String): Call<Code<ExerciseBean>>

    //获取会员积分
    @GET
    fun getUserCoin(@Url url: String,@Query("uid") uid: String): Call<UserCoinBean>

    //获取游戏包名
    @GET
    fun getPackName(@Url url: String): Call<PackBean>

    //游戏推广
    @POST
    fun getShare(@Url url: String,@Query("uid") uid: String,@Query("t") t: String): Call<Code<ShareBean>>

    //是否打开支付
    @GET
    fun getPayType(@Url url: String): Call<PayTypeBean>

    //获取游戏内各个任务开关
    @GET
    fun getShowH5(@Url url: String): Call<GetShowH5Bean>

    //客服信息
    @GET
    fun getCustomerService(@Url url: String): Call<Code<CustomerServiceBean>>

    //验证码
    @POST
    fun sendEmailCode(@Url url: String, @Query("email") email: String): Call<Code<String>>
    /**
     * Retrofit writes the Int type as its decimal string, so a type of 2 goes out as "type=2". The
     * time and sign values are sent exactly as the caller passes them.
     */
    @POST
    fun sendSms(@Url url: String, @Query("phone") phone: String, @Query("time") time: String, @Query("type") type: Int, @Query("sign") sign: String): Call<Code<String>>

    /**
     * This is the only method with a fixed path. "api/login.php" has no leading slash, so Retrofit
     * resolves it beneath the base URL's path, and Retrofit requires that base URL to end in a
     * slash.
     */
    @POST("api/login.php")
    fun getBaseUrl(@Query("author") author: String): Call<Author>

    /**
     * Here type is a String, while sendSms takes an Int for its type parameter.
     */
    @POST
    fun getUserInfo(@Url url: String, @Query("token") token: String, @Query("type") type: String): Call<Code<String>>

    //礼包推荐位新闻
    @POST
    fun news(@Url url: String, @Query("appid") appid: String,@Query("p") p: Int): Call<Code<NewsListItem>>

    /**
     * Takes only an id and no appid, unlike news, and returns Code<News> rather than
     * Code<NewsListItem>.
     */
    @POST
    fun newsDetail(@Url url: String, @Query("id") id: String): Call<Code<News>>

    //钱包
    @POST
    fun getWallet(@Url url: String, @Query("token") token: String,@Query("appid") appid: String): Call<Code<Wallet>>

    //优惠券
    @POST
    fun coupon(@Url url: String, @Query("token") token: String,@Query("appid") appid: String): Call<Codes<Coupon>>
    /**
     * Reports its result as Code<String>, not the Codes<Coupon> shape that coupon returns, so
     * callers must handle the two results differently.
     */
    @POST
    fun getCoupon(@Url url: String, @Query("token") token: String,@Query("id") id: String,@Query("appid") appid: String): Call<Code<String>>

    //礼包码
    @POST
    fun gift(@Url url: String, @Query("appid") appid: String): Call<Codes<Gift>>

    /**
     * Sends token and id but no appid, while gift sends appid alone without a token.
     */
    @POST
    fun getGift(@Url url: String, @Query("token") token: String,@Query("id") id: String): Call<Code<GiftBean>>

    //充值记录
    @POST
    fun payHistory(@Url url: String, @Query("token") token: String,@Query("appid") appid: String,@Query("p") p: Int): Call<Code<PayHistory>>
}
