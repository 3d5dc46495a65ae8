/*
 * Turns API call failures into user-facing reactions. An ApiException or HttpException carrying
 * ERROR_CODE_NEED_LOGIN causes a local logout. A TimeoutException or other IOException shows a
 * toast only when the caller asks for one. Any other throwable is ignored. Toasts are posted to
 * the main looper because errors may be reported on background schedulers, such as io in
 * mapResult.
 */
package com.lorreno.furlife.api

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.lorreno.furlife.HFApp
import com.lorreno.furlife.R
import com.lorreno.furlife.account.IAccountBundle
import com.lorreno.furlife.account.ui.LoginLauncherActivityStarter
import com.lorreno.furlife.util.getString
import com.lorreno.furlife.widget.Toasty
import com.lorreno.usuallib.RxAppState
import com.lorreno.usuallib.net.ApiException
import java.io.IOException
import java.util.concurrent.TimeoutException
import org.koin.core.KoinComponent
import org.koin.core.inject
import retrofit2.HttpException

/**
 * Control all api responses's states.
 * handle error.
 */
object ApiState : KoinComponent {

    private val accountBundle by inject<IAccountBundle>()

    fun handleApiError(throwable: Throwable, showToastIfNetworkError: Boolean) {
        when (throwable) {
            is ApiException     -> handleApiException(throwable)
            is HttpException    -> handleHttpException(throwable)

            is TimeoutException -> showToastMainThread(
                showToastIfNetworkError, getString(R.string.timeout_error)
            )

            is IOException      -> showToastMainThread(
                showToastIfNetworkError, getString(R.string.network_error)
            )
        }
    }

    private fun showToastMainThread(showToastIfNetworkError: Boolean, msg: String) {
        if (!showToastIfNetworkError) return
        // Posting keeps Toasty on the UI thread whatever thread called handleApiError.
        Handler(Looper.getMainLooper()).post {
            Toasty.showToast(msg)
        }
    }

    private fun handleApiException(apiException: ApiException) {
        // This checks the error code in the API result, while handleHttpException checks the HTTP
        // status code, so 401 in either place logs out.
        if (apiException.hasErrorCode(ERROR_CODE_NEED_LOGIN)) performLogout()
    }

    private fun handleHttpException(httpException: HttpException) {
        if (httpException.code() == ERROR_CODE_NEED_LOGIN) performLogout()
    }

    @SuppressLint("CheckResult")
    private fun performLogout() {
        // When no account is logged in, a 401 does nothing, so there is no logout and no login
        // screen.
        if (!accountBundle.alreadyLogin()) return

        accountBundle.logoutJustLocal()
        toLoginLauncher()
    }

    private fun toLoginLauncher() {
        if (RxAppState.isAppForeground()) {
            // NEW_TASK is required when starting from the application context. CLEAR_TASK removes
            // the existing activities, so Back cannot return to screens that needed the login.
            LoginLauncherActivityStarter.startWithFlags(
                HFApp.applicationContext(), Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            )
        }
    }
}
