/*
 * Wraps the SDK's HTTP calls: each public method builds a request from HttpQuery with values from
 * KyzhSpDatas, enqueues it through go or data, and hands the parsed reply to a callback. go shows
 * the loading dialog when asked, closes it on either outcome, and routes failures to the exception
 * dialog or an error lambda. data adds the code-1 check for Code replies. Several replies also
 * write account fields back into KyzhSpDatas, which later requests read.
 */
package com.tellerel.sdk.http.request

import android.app.Activity

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.tellerel.sdk.beans.AddSmall
import com.tellerel.sdk.beans.BallInfo
import com.tellerel.sdk.beans.ChooseScreen
import com.tellerel.sdk.beans.ChooseSmall
import com.tellerel.sdk.beans.Code
import com.tellerel.sdk.beans.CodeMessage
import com.tellerel.sdk.beans.Coupon
import com.tellerel.sdk.beans.CouponImg
import com.tellerel.sdk.beans.ExerciseBean
import com.tellerel.sdk.beans.FanLiBean
import com.tellerel.sdk.beans.Gift
import com.tellerel.sdk.beans.KaiFuBean
import com.tellerel.sdk.beans.News
import com.tellerel.sdk.beans.Order
import com.tellerel.sdk.beans.PackBean
import com.tellerel.sdk.beans.PayCashBean
import com.tellerel.sdk.beans.PayTypeBean
import com.tellerel.sdk.beans.ReadBean
import com.tellerel.sdk.beans.Service
import com.tellerel.sdk.beans.SmallBeanItem
import com.tellerel.sdk.beans.UserCenterInfo
import com.tellerel.sdk.beans.UserCoinBean
import com.tellerel.sdk.beans.UserInfo
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.dialog.dismissLoadingDialog
import com.tellerel.sdk.dialog.loadingStart
import com.tellerel.sdk.dialog.showExceptionDialog
import com.tellerel.sdk.http.KyzhHttpUrl
import com.tellerel.sdk.listener.PushRoleListener
import com.tellerel.sdk.listener.UserInfoListener
import com.tellerel.sdk.utils.HttpQuery
import com.tellerel.sdk.utils.aesEcb
import com.tellerel.sdk.utils.httpSign
import com.tellerel.sdk.utils.time
import com.tellerel.sdk.utils.toast

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object UserRequest {

    private const val LOADING = "正在加载,请稍后......"

    /**
     * Enqueues the call: the loading dialog while it runs (only with an Activity and showLoading),
     * the exception dialog on a failure (else [error]), the body to [ok].
     */
    private fun <T> Call<T>.go(
        context: Activity? = null, showLoading: Boolean = context != null,
        error: (String) -> Unit = { toast(it) }, ok: (T) -> Unit
    ) {
        // showLoading defaults to true exactly when a context is given; for example, getSmallList
        // with isReal false runs with no loading dialog.
        if (showLoading) loadingStart(context!!, LOADING)
        enqueue(object : Callback<T> {
            override fun onFailure(call: Call<T>, t: Throwable) {
                if (showLoading) dismissLoadingDialog()
                // With a context, the failure text goes to the exception dialog and error is not
                // called; without one, it goes to error, which toasts by default.
                if (context != null) showExceptionDialog(context, "UnKnown", t.toString()) {} else error(t.toString())
            }

            override fun onResponse(call: Call<T>, response: Response<T>) {
                if (showLoading) dismissLoadingDialog()
                // A reply with a null body, such as one with an HTTP error status, calls neither
                // ok nor error; only the loading dialog is closed.
                response.body()?.let(ok)
            }
        })
    }

    /** As [go] for Code<T> replies: data on code 1, else the message is toasted. */
    private fun <T> Call<Code<T>>.data(context: Activity? = null, showLoading: Boolean = context != null, ok: (T) -> Unit) =
        go(context, showLoading) { if (it.code == 1) ok(it.data) else toast(it.message) }

    /**
     * Reads the user record with TOKEN, parses data as a JSON UserInfo and stores its uid in UID
     * before reporting it. Both transport and server errors go to listener.error, since no context
     * is passed.
     */
    fun getUserInfo(listener: UserInfoListener) =
        HttpQuery().getUserInfo(KyzhHttpUrl.userInfo, KyzhSpDatas.TOKEN, "1").go(error = listener::error) {
            if (it.code == 1) {
                KyzhSpDatas.UID = JSON.parseObject(it.data, UserInfo::class.java).uid
                listener.success(KyzhSpDatas.UID)
            } else listener.error(it.message)
        }

    /**
     * Uses PRE_TOKEN rather than TOKEN; the second callback argument is always true here.
     */
    fun getUserInfo(context: Activity, callback: (UserCenterInfo, Boolean) -> Unit) =
        HttpQuery().tokenToStringResult(KyzhHttpUrl.userCenter, KyzhSpDatas.PRE_TOKEN).data(context) {
            callback(JSON.parseObject(it, UserCenterInfo::class.java), true)
        }

    fun pushRoleInfo(
        uid: String, roleName: String, charId: String, level: String, power: String,
        serverId: String, serverName: String, listener: PushRoleListener
    ) {
        // The payload is signed over uid, roleName, serverId and APP_ID, serialized as JSON,
        // encrypted with aesEcb and sent as one string with TOKEN.
        val map = hashMapOf(
            "uid" to uid, "roleName" to roleName, "charId" to charId, "level" to level, "power" to power,
            "serverId" to serverId, "serverName" to serverName, "time" to time, "appid" to KyzhSpDatas.APP_ID,
            "sign" to httpSign(uid, roleName, serverId, KyzhSpDatas.APP_ID)
        )
        HttpQuery().stringResult(KyzhHttpUrl.pushRole, aesEcb(JSONObject.toJSONString(map)), KyzhSpDatas.TOKEN)
            .go(error = listener::error) { if (it.code == 1) listener.success() else listener.error(it.message) }
    }

    /**
     * Passes the bean both as receiver and as argument; there is no loading dialog, and errors are
     * toasted.
     */
    fun getExercise(callback: ExerciseBean.(ExerciseBean) -> Unit) =
        HttpQuery().getExercise(KyzhHttpUrl.exercise, KyzhSpDatas.APP_ID).data { it.callback(it) }

    fun chooseScreen(callback: ChooseScreen.() -> Unit) =
        HttpQuery().chooseScreen(KyzhHttpUrl.choosescreen, KyzhSpDatas.APP_ID).go {
            // screenTjh stores the reply code itself, with no success check, before the callback
            // runs.
            KyzhSpDatas.screenTjh = it.code
            it.callback()
        }

    fun getPackName(callback: PackBean.(PackBean) -> Unit) =
        HttpQuery().getPackName(KyzhHttpUrl.packName).go { it.callback(it) }

    /**
     * isReal decides only the loading dialog; the exception dialog still shows on failure because
     * a context is passed.
     */
    fun getSmallList(context: Activity, isReal: Boolean, callback: ArrayList<SmallBeanItem>.() -> Unit) =
        HttpQuery().getSmallAdmin(KyzhHttpUrl.xiaohao, KyzhSpDatas.uid, KyzhSpDatas.APP_ID).go(context, isReal) {
            if (it.code == 1) it.list.callback() else toast(it.message)
        }

    fun addSmallItem(userName: String, callback: AddSmall.() -> Unit) =
        HttpQuery().addSmall(KyzhHttpUrl.addSmall, KyzhSpDatas.uid, userName, KyzhSpDatas.APP_ID).go { it.callback() }

    fun updateSmallName(name: String, uid: String, callback: AddSmall.() -> Unit) =
        HttpQuery().updateSmall(KyzhHttpUrl.updateSmallName, KyzhSpDatas.uid, uid, name).go { it.callback() }

    /**
     * Switches to the chosen small account: on code 1 every session field below is overwritten
     * from the reply before the callback runs, so the callback and later requests see the new
     * account.
     */
    fun setSmallItem(sign: String, uid: String, context: Activity, callback: ChooseSmall.() -> Unit) =
        HttpQuery().chooseSmall(KyzhHttpUrl.choosexiaohao, uid, KyzhSpDatas.APP_ID, sign).data(context) {
            KyzhSpDatas.UID = it.uid
            KyzhSpDatas.ADMIN_NAME = it.admin_name
            KyzhSpDatas.USER_ICON = it.icon
            KyzhSpDatas.USER_NICKNAME = it.nick_name
            KyzhSpDatas.ISMEMBER = it.is_huiyuan
            KyzhSpDatas.ISJOINGROUP = it.is_qun
            KyzhSpDatas.GROUP_ID = it.group_id
            KyzhSpDatas.KEFU_ID = it.kefu
            KyzhSpDatas.USE_HUANXIN = it.huanxin
            // has_new is a string flag, and only "1" counts as new; for example, "0" or "" give
            // false.
            KyzhSpDatas.HASNEW = it.has_new == "1"
            KyzhSpDatas.PASSWORD = it.password
            KyzhSpDatas.sessionid = it.sessionid
            // is_shiming is numeric here, so 1 means verified and any other value, for example 0,
            // means false.
            KyzhSpDatas.IDCARD_VERIFY = it.is_shiming == 1
            // Chat on: the player logs in to the IM client as the home panel's reconnect does; a
            // failed login leaves chat as it is.
            if (it.huanxin == 1) EMClient.getInstance().login(KyzhSpDatas.ADMIN_NAME, "CHAT_PASSWORD_PLACEHOLDER", object : EMCallBack {
                override fun onSuccess() {}
                override fun onError(code: Int, error: String?) {}
                override fun onProgress(progress: Int, status: String?) {}
            })
            // The callback runs right after login is started, without waiting for the IM result.
            it.callback()
        }

    fun getBallContent(context: Activity, callback: BallInfo.() -> Unit) =
        HttpQuery().tokenToStringResult(KyzhHttpUrl.ball, KyzhSpDatas.TOKEN).data(context) {
            JSON.parseObject(it, BallInfo::class.java).callback()
        }

    fun getUserCenterInfo(context: Activity, callback: UserCenterInfo.() -> Unit) =
        HttpQuery().tokenToStringResult(KyzhHttpUrl.userCenter, KyzhSpDatas.TOKEN).data(context) {
            JSON.parseObject(it, UserCenterInfo::class.java).callback()
        }

    fun getService(context: Activity, callback: Service.() -> Unit) =
        HttpQuery().getService(KyzhHttpUrl.service).data(context) { it.callback() }

    /**
     * The caller sets showLoading; failures still reach the exception dialog.
     */
    fun coupon(context: Activity, showLoading: Boolean, callback: ArrayList<Coupon>.() -> Unit) =
        HttpQuery().coupon(KyzhHttpUrl.coupon, KyzhSpDatas.TOKEN, KyzhSpDatas.APP_ID).go(context, showLoading) {
            if (it.code == 1) it.list.callback() else toast(it.message)
        }

    /**
     * On success the reply data is a message string, toasted before callback runs; a non-1 code
     * toasts its message and callback is skipped.
     */
    fun getCoupon(context: Activity, id: String, callback: () -> Unit) =
        HttpQuery().getCoupon(KyzhHttpUrl.getCoupon, KyzhSpDatas.TOKEN, id, KyzhSpDatas.APP_ID).data(context) {
            toast(it)
            callback()
        }

    fun getGift(context: Activity, callback: ArrayList<Gift>.() -> Unit) =
        HttpQuery().gift(KyzhHttpUrl.gift, KyzhSpDatas.APP_ID).go(context) {
            if (it.code == 1) it.list.callback() else toast(it.message)
        }

    /**
     * Only toasts the card number; there is no callback.
     */
    fun getGiftCode(context: Activity, id: String) =
        HttpQuery().getGift(KyzhHttpUrl.getGift, KyzhSpDatas.TOKEN, id).data(context) { toast(it.card_no) }

    /**
     * Methods with no context, like this one, toast transport errors and show no loading.
     */
    fun getKaiFu(callback: KaiFuBean.() -> Unit) =
        HttpQuery().getKaiFu(KyzhHttpUrl.kaifu, KyzhSpDatas.APP_ID).go { it.callback() }

    fun getNewMessageReads(callback: ReadBean.() -> Unit) =
        HttpQuery().newMessageReads(KyzhHttpUrl.newMessageReads, KyzhSpDatas.uid).go { it.callback() }

    fun getUserCoin(callback: UserCoinBean.() -> Unit) =
        HttpQuery().getUserCoin(KyzhHttpUrl.userCoin, KyzhSpDatas.uid).go { it.callback() }

    /**
     * go(context) shows loading and returns the raw bean with no code check.
     */
    fun getPayTypeBean(context: Activity, callback: PayTypeBean.() -> Unit) =
        HttpQuery().getPayType(KyzhHttpUrl.payType).go(context) { it.callback() }

    fun payCash(callback: PayCashBean.() -> Unit) =
        HttpQuery().payCash(KyzhHttpUrl.payCash).go { it.callback() }

    /**
     * The whole Code wrapper reaches callback, but only when code is 1.
     */
    fun getFanLi(callback: (Code<FanLiBean>) -> Unit) =
        HttpQuery().getFanLi(KyzhHttpUrl.fanli, KyzhSpDatas.APP_ID).go { if (it.code == 1) callback(it) else toast(it.message) }

    fun getCouponImgInfo(callback: (CouponImg) -> Unit) =
        HttpQuery().couponImg(KyzhHttpUrl.couponImg).go { if (it.code == 1) callback(it) else toast(it.message) }

    fun verify(context: Activity, name: String, idNum: String, callback: (Code<String>) -> Unit) {
        val map = hashMapOf(
            "uid" to KyzhSpDatas.uid, "name" to name, "idcard" to idNum, "time" to time,
            "appid" to KyzhSpDatas.APP_ID, "sign" to httpSign(name, idNum, KyzhSpDatas.APP_ID)
        )
        HttpQuery().stringResult(KyzhHttpUrl.verify, aesEcb(JSONObject.toJSONString(map)), KyzhSpDatas.TOKEN)
            .go(context) {
                // Code 1 marks the ID card verified, code 2 passes on silently, and any other code
                // toasts. callback sees every reply that has a body; for example, code 3 toasts
                // and then still reaches callback.
                if (it.code == 1) KyzhSpDatas.IDCARD_VERIFY = true
                if (it.code != 1 && it.code != 2) toast(it.message)
                callback(it)
            }
    }

    /**
     * callback runs for every reply with a body, after a toast on any code other than 1.
     */
    fun updateNickName(name: String, callback: CodeMessage.() -> Unit) =
        HttpQuery().updateNickName(KyzhHttpUrl.updateNickname, KyzhSpDatas.uid, name).go {
            if (it.code != 1) toast(it.message)
            it.callback()
        }

    /**
     * Requests page p; callback gets num, money, the reply's page and max_p, then the orders.
     */
    fun getPayHistory(context: Activity, p: Int, callback: (String, String, Int, Int, ArrayList<Order>) -> Unit) =
        HttpQuery().payHistory(KyzhHttpUrl.payhistory, KyzhSpDatas.TOKEN, KyzhSpDatas.APP_ID, p).data(context) {
            callback(it.num, it.money, it.p, it.max_p, it.list)
        }

    /**
     * Same paging shape as getPayHistory, keyed by APP_ID with no token.
     */
    fun getNews(context: Activity, p: Int, callback: (Int, Int, ArrayList<News>) -> Unit) =
        HttpQuery().news(KyzhHttpUrl.news, KyzhSpDatas.APP_ID, p).data(context) { callback(it.p, it.max_p, it.list) }
}
