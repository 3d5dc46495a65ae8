/*
 * Keeps the signed-in user in memory and in local storage, and broadcasts the login state through
 * a BehaviorSubject. Every successful login path hands its HFUserDO to performLogin, which stores
 * it, sets the network token and emits ALREADY_LOGGED_IN. Logout paths go through performLogout,
 * which clears storage, blanks the token and emits LOG_OUT. A subscription made in init reacts to
 * those states by logging the derived credentials in or out through tuyaUserRepo, and it swallows
 * any errors from that.
 */
package com.lorreno.furlife.account

import com.lorreno.connection.api.ITuyaUserRepo
import com.lorreno.furlife.HFApp
import com.lorreno.furlife.account.data.AccountRepoImpl
import com.lorreno.furlife.account.data.HFUser
import com.lorreno.furlife.account.data.HFUserDO
import com.lorreno.furlife.account.data.IAccountRepo
import com.lorreno.furlife.account.util.checkEmail
import com.lorreno.furlife.app.data.CommonRepo
import com.lorreno.usuallib.net.NetConfig
import com.lorreno.usuallib.storage.HFStorage
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import org.koin.core.KoinComponent
import retrofit2.HttpException

class AccountBundleImpl : IAccountBundle, KoinComponent {

    companion object {
        /**
         * Storage key under which performLogin saves the HFUserDO and from which init restores it.
         */
        const val KEY_STORE = "user"
    }

    /**
     * Null whenever no one is logged in; the getters below then return empty strings or false.
     */
    private var user: HFUser? = null
    private val accountRepo: IAccountRepo = AccountRepoImpl()
    /**
     * Lazy, so the Koin lookup waits until the init subscription first handles a login or logout
     * state.
     */
    private val tuyaUserRepo by lazy { getKoin().get<ITuyaUserRepo>() }

    /**
     * Starts as NOT_INIT and changes only in performLogin and performLogout.
     */
    private val loginStatus: BehaviorSubject<IAccountBundle.LoginStatus> = BehaviorSubject.createDefault(IAccountBundle.LoginStatus.NOT_INIT)

    init {
        val userDO = HFStorage.defaultStore.getParcelable(KEY_STORE, HFUserDO::class.java)
        if (userDO != null) {
            performLogin(userDO)
        }

        // A saved user was already pushed through performLogin above. The BehaviorSubject replays
        // that latest state to this new subscriber, so the restored session still triggers the
        // login below.
        loginStatus().subscribe {
            when (it) {
                IAccountBundle.LoginStatus.ALREADY_LOGGED_IN -> {
                    user?.userDO?.let {
                        tuyaLogin(it)
                                .onErrorComplete()
                                .subscribe()
                        }
                    }
                IAccountBundle.LoginStatus.LOG_OUT -> {
                    tuyaUserRepo.userLogout()
                            .onErrorComplete()
                            .subscribe()
                    }
                else -> {}
            }
        }
    }

    override fun refreshUser(): Completable {
        // Without a stored user this fails at once rather than completing.
        return user?.userDO?.let { tuyaLogin(it) } ?: Completable.error(RuntimeException("not login"))
    }

    private fun tuyaLogin(userDO: HFUserDO): Completable {
        // The derived user name is never empty, so in practice the password, taken from the user
        // name or the user id, decides this check.
        return if (getTuyaUserName().isNotEmpty() &&
                getTuyaPassword().isNotEmpty()) {

            tuyaUserRepo.ensureUserLogin(getTuyaUserName(), getTuyaPassword())

        } else {
            Completable.error(IllegalArgumentException("user not available"))
        }
    }

    override fun loginWithEmail(email: String, password: String): Completable {
        return accountRepo.loginWithEmail(email, password).doOnSuccess {
            performLogin(it)
        }.ignoreElement()
    }

    override fun sendMobile(number: String): Single<Boolean> {
        return accountRepo.sendMobile(number)
    }

    override fun loginMobileAndCode(number: String, code: String): Completable {
        return accountRepo.loginMobileAndCode(number, code).doOnSuccess {
            performLogin(it)
        }.ignoreElement()
    }

    override fun sendCode(email: String): Single<Boolean> {
        return accountRepo.sendCode(email)
    }

    override fun register(email: String, password: String, code: String): Single<HFUserDO> {
        // The error fallback completes with an HFUserDO that carries no id, so the doOnSuccess
        // below skips performLogin and the caller must check the id itself.
        return accountRepo.register(email,password,code).onErrorResumeNext {

            if (it is HttpException && it.code() == 307) {
                //307 表示账号已存在，直接用同一账号密码登录
                accountRepo.loginWithEmail(email, password)
            }else{
                //如果还有错误异常的情况，业务上就直接无视掉，传一个空的HFUserDO
                Single.just(HFUserDO(email, ""))
            }
        }.doOnSuccess {
            //只有拿到有效的用户 id 才执行登录
            if (!it.id.isNullOrEmpty()) {
                performLogin(it)
            }
        }
    }

    override fun logout(): Completable {
        // Local state is cleared only after the server logout completes; if it fails, the user
        // stays logged in here.
        return accountRepo.logout().doOnComplete {
            performLogout()
        }
    }

    /**
     * Clears state without a server call, for use when the server cannot be reached or need not be
     * told.
     */
    override fun logoutJustLocal() {
        performLogout()
    }

    override fun requestReset(email: String): Completable {
        return accountRepo.requestReset(email).ignoreElement()
    }

    override fun resetPwd(email: String, password: String, code: String): Completable {
        return accountRepo.resetPwd(email, password, code).ignoreElement()
    }

    override fun loginStatus(): Observable<IAccountBundle.LoginStatus> {
        // distinctUntilChanged means a second login while already logged in emits nothing new, so
        // the init subscription does not repeat its login.
        return loginStatus.hide().distinctUntilChanged()
    }

    override fun alreadyLogin(): Boolean {
        return user?.alreadyLogin() ?: false
    }

    override fun getUserEmail(): String {
        return user?.getUserEmail() ?: ""
    }

    override fun getUserName(): String {
        return user?.getUserName() ?: ""
    }

    override fun getUserId(): String {
        return user?.getUserId() ?: ""
    }

    override fun getTuyaUserName(): String {
        val userName = getUserName()
        if (checkEmail(userName)) {

            val list = userName.split("@")

            if (list.size == 2) {
                return list[0] + "_baseus" + "@" + list[1]
            }
        }

        // A non-email name such as "bob" becomes "bob" followed by the suffix.
        return "${userName}_baseus"
    }

    override fun getTuyaPassword(): String {
        return if (HFApp.isDevServer()) {
            getUserName()
        } else {
            getUserId()
        }
    }

    private fun performTokenRefresh(token: String?) {
        // Null leaves the current token in place; performLogout passes "" to blank it.
        if (token != null) {
            NetConfig.setToken(token)
            CommonRepo.setToken(token)
        }
    }

    private fun performLogin(userDO: HFUserDO) {
        // Saved before the in-memory user and the token are set, so a restart restores the same
        // session.
        HFStorage.defaultStore.put(KEY_STORE, userDO)
        user = HFUser(userDO)

        performTokenRefresh(userDO.token)

        loginStatus.onNext(IAccountBundle.LoginStatus.ALREADY_LOGGED_IN)
    }

    private fun performLogout() {
        // Wipes every stored value, not only KEY_STORE.
        HFStorage.clearAll()

        performTokenRefresh("")
        user = null
        loginStatus.onNext(IAccountBundle.LoginStatus.LOG_OUT)
    }
}
