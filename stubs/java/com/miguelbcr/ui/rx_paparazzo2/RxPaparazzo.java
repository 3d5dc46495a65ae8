// Stand-in for rx_paparazzo2's RxPaparazzo (not served): only the members this app calls; the pick
// runs for real through PaparazzoFragment (camera or gallery, then uCrop when a crop was asked).
package com.miguelbcr.ui.rx_paparazzo2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.miguelbcr.ui.rx_paparazzo2.entities.FileData;
import com.miguelbcr.ui.rx_paparazzo2.entities.Options;
import com.miguelbcr.ui.rx_paparazzo2.entities.Response;
import com.miguelbcr.ui.rx_paparazzo2.entities.size.Size;

import java.io.File;

import io.reactivex.Observable;

public final class RxPaparazzo {
    static String fileProviderAuthority;
    static String fileProviderPath = "rx_paparazzo2";
    private static Application application;

    private RxPaparazzo() {
    }

    public static RegisterBuilder register(Application app) {
        application = app;
        return new RegisterBuilder();
    }

    public static <T extends Activity> SingleSelectionBuilder<T> single(T activity) {
        return new SingleSelectionBuilder<>(activity, activity);
    }

    public static <T extends Fragment> SingleSelectionBuilder<T> single(T fragment) {
        return new SingleSelectionBuilder<>(fragment, null);
    }

    /**
     * Every file is written under files/<file provider path>/, which the FileProvider paths must
     * share as {@code <files-path name="<path>" path="<path>/" />}.
     */
    static File directory(Context context) {
        Context app = application != null ? application : context.getApplicationContext();
        File dir = new File(app.getFilesDir(), fileProviderPath);
        dir.mkdirs();
        return dir;
    }

    public static class RegisterBuilder {
        public RegisterBuilder withFileProviderAuthority(String authority) {
            fileProviderAuthority = authority;
            return this;
        }

        public RegisterBuilder withFileProviderPath(String path) {
            fileProviderPath = path;
            return this;
        }
    }

    public static class SingleSelectionBuilder<T> {
        final T targetUI;
        private final Activity activity;
        Options options;
        Size size;
        boolean sendToMediaScanner;

        SingleSelectionBuilder(T targetUI, Activity activity) {
            this.targetUI = targetUI;
            this.activity = activity;
        }

        public SingleSelectionBuilder<T> sendToMediaScanner() {
            sendToMediaScanner = true;
            return this;
        }

        public SingleSelectionBuilder<T> crop(Options options) {
            this.options = options;
            return this;
        }

        public SingleSelectionBuilder<T> size(Size size) {
            this.size = size;
            return this;
        }

        public Observable<Response<T, FileData>> usingCamera() {
            return pick(true);
        }

        public Observable<Response<T, FileData>> usingGallery() {
            return pick(false);
        }

        /**
         * One response, then completion. The headless fragment is added on the main thread, whatever
         * thread subscribes, and removed again when the pick ends or is disposed.
         */
        private Observable<Response<T, FileData>> pick(final boolean camera) {
            return Observable.create(emitter -> {
                final Handler main = new Handler(Looper.getMainLooper());
                final PaparazzoFragment<T> fragment = new PaparazzoFragment<>();
                fragment.setUp(this, camera, emitter);
                emitter.setCancellable(() -> main.post(fragment::finish));
                main.post(() -> {
                    Activity host = activity != null ? activity : ((Fragment) targetUI).getActivity();
                    if (!(host instanceof FragmentActivity)) {
                        emitter.onError(new IllegalStateException("a FragmentActivity is needed to pick a photo"));
                        return;
                    }
                    ((FragmentActivity) host).getSupportFragmentManager().beginTransaction()
                            .add(fragment, PaparazzoFragment.TAG).commitNowAllowingStateLoss();
                });
            });
        }
    }
}
