// Stand-in for RxPermissions (not served): only the members this app calls; on the platform's
// runtime permission request, through a headless fragment.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

class RxPermissions(private val activity: FragmentActivity) {

    /**
     * One Permission per name, in the given order. Granted ones answer at once; the others are
     * asked together through the system dialog, on the main thread.
     */
    fun requestEach(vararg permissions: String): Observable<Permission> =
        Observable.create<Permission> { emitter ->
            val missing = permissions.filter {
                ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
            }
            if (missing.isEmpty()) {
                permissions.forEach { emitter.onNext(Permission(it, true)) }
                emitter.onComplete()
                return@create
            }
            // Each subscription adds its own fragment and asks again here. RxPermissions instead
            // shares one pending request per permission among its subscribers.
            val fragment = PermissionsFragment()
            fragment.request = permissions.toList() to emitter
            val main = Handler(Looper.getMainLooper())
            emitter.setCancellable { main.post { fragment.finish() } }
            main.post {
                activity.supportFragmentManager.beginTransaction()
                    .add(fragment, PermissionsFragment.TAG).commitNowAllowingStateLoss()
            }
        }
}

/**
 * Asks once when created, answers every name of the request, then removes itself.
 */
class PermissionsFragment : Fragment() {

    internal var request: Pair<List<String>, ObservableEmitter<Permission>>? = null

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        val names = request?.first
        if (names == null || request!!.second.isDisposed) finish()
        else requestPermissions(names.toTypedArray(), REQUEST_CODE)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val (names, emitter) = request ?: return
        if (requestCode != REQUEST_CODE) return
        val answers = names.map { name ->
            val index = permissions.indexOf(name)
            val granted = if (index >= 0 && index < grantResults.size) grantResults[index] == PackageManager.PERMISSION_GRANTED
            else ContextCompat.checkSelfPermission(requireContext(), name) == PackageManager.PERMISSION_GRANTED
            Permission(name, granted, !granted && shouldShowRequestPermissionRationale(name))
        }
        finish()
        answers.forEach { emitter.onNext(it) }
        emitter.onComplete()
    }

    internal fun finish() {
        request = null
        if (isAdded && !isRemoving) parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }

    companion object {
        const val TAG = "rxpermissions2"
        private const val REQUEST_CODE = 42
    }
}
