/*
 * Signs a user in with Google and reports the ID token, display name and email to the given
 * callback. startLogin builds the client once, asking for an ID token for the server client id and
 * for the email. An account already signed in on the device is reported at once. Otherwise the
 * sign-in screen starts with RC_SIGN_IN. The host activity must pass its results to
 * onActivityResult, which ignores other request codes. Missing account fields become empty
 * strings, and failures are only logged.
 */
package com.lorreno.furlife.account.thirdlogin

import android.app.Activity
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.lorreno.furlife.R
import com.lorreno.furlife.util.getString
import com.orhanobut.logger.Logger

class GoogleLogin(private val loginCallback: ILoginCallback) : IThirdLogin {
    private var googleSignInClient: GoogleSignInClient? = null

    companion object {
        /**
         * onActivityResult matches this request code to pick out the sign-in result.
         */
        const val RC_SIGN_IN = 10086
    }

    override fun startLogin(activity: Activity) {
        checkAndInitGoogleClient(activity)

        val account = GoogleSignIn.getLastSignedInAccount(activity)
        if (account != null) {
            performLoginSuccess(account)

        } else {
            signIn(activity)
        }
    }

    private fun checkAndInitGoogleClient(activity: Activity) {
        if (googleSignInClient != null) return

        val signInOption = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.server_client_id))
                .requestEmail()
                .build()

        googleSignInClient = GoogleSignIn.getClient(activity, signInOption)
    }

    private fun signIn(activity: Activity) {
        // Skips the launch if the client is null; startLogin builds the client just before calling
        // this.
        googleSignInClient?.run {
            val signInIntent = getSignInIntent()
            activity.startActivityForResult(signInIntent, RC_SIGN_IN)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == RC_SIGN_IN) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        }
    }

    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled, which sends
            // control to the catch.
            val account = completedTask.getResult(ApiException::class.java)
            performLoginSuccess(account)

        } catch (e: ApiException) {
            performLoginError(e)
        }
    }

    private fun performLoginSuccess(account: GoogleSignInAccount?) {
        Logger.d(account)

        // A null account produces no callback at all.
        account?.let {
            val name = it.displayName ?: ""
            val email = it.email ?: ""
            val tokenId = it.idToken ?: ""
            val loginInfo = LoginInfo(tokenId, name, email)

            loginCallback.onResult(loginInfo)
        }
    }

    private fun performLoginError(e: Exception) {
        Logger.e(e.toString())
    }


}
