/*
 * Wraps the RxPaparazzo builder to take a photo with the camera or pick one from the gallery for
 * an Activity or a Fragment, with optional cropping or a size limit. Each public method gets a
 * builder from getBuilder, which also turns on media scanning. It then applies any crop or size
 * options and picks the camera or gallery source. The resulting Observable goes to fire, which
 * converts it to ResponseData, does the work on the io scheduler and delivers on the main thread.
 * Anything other than an OK result that has a file is reported as ActionCancelledException.
 * register configures RxPaparazzo with the app's file provider authority and path.
 */
package com.lorreno.paparazzo;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.lorreno.paparazzo.internal.ResponseTransformer;
import com.lorreno.paparazzo.model.ResponseData;
import com.lorreno.paparazzo.model.ResponseFile;
import com.miguelbcr.ui.rx_paparazzo2.RxPaparazzo;
import com.miguelbcr.ui.rx_paparazzo2.RxPaparazzo.SingleSelectionBuilder;
import com.miguelbcr.ui.rx_paparazzo2.entities.FileData;
import com.miguelbcr.ui.rx_paparazzo2.entities.Options;
import com.miguelbcr.ui.rx_paparazzo2.entities.Response;
import com.miguelbcr.ui.rx_paparazzo2.entities.size.CustomMaxSize;
import com.yalantis.ucrop.UCropActivity;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.NoSuchElementException;
import java.util.concurrent.CancellationException;

public class Paparazzo {
    /**
     * Fully opaque ARGB colour (alpha 0xFF), used for both the toolbar and the status bar of the
     * crop screen.
     */
    private static final int BACKGROUND_COLOR = 0xFF12192A;
    /**
     * Passed to RxPaparazzo as the file provider path name, paired with the authority built in
     * register.
     */
    private static final String FILE_PROVIDER_PATH = "my_path";

    public static void register(@NonNull Application app) {
        // The authority is the package name plus a fixed suffix, for example com.example.app
        // becomes com.example.app.file_provider.
        String fileProviderAuthority = app.getPackageName() + ".file_provider";
        RxPaparazzo.register(app).withFileProviderAuthority(fileProviderAuthority).withFileProviderPath(FILE_PROVIDER_PATH);
    }

    public static <T extends Activity> Single<ResponseData<T, ResponseFile>> takePhoto(@NonNull T activity) {
        SingleSelectionBuilder<T> builder = getBuilder(activity);
        return fire(doTakePhoto(builder));
    }

    public static <T extends Fragment> Single<ResponseData<T, ResponseFile>> takePhoto(@NonNull T fragment) {
        SingleSelectionBuilder<T> builder = getBuilder(fragment);
        return fire(doTakePhoto(builder));
    }

    public static <T extends Activity> Single<ResponseData<T, ResponseFile>> takePhotoAndCrop(@NonNull T activity, int width, int height) {
        SingleSelectionBuilder<T> builder = getBuilder(activity);
        // Crop options must be set on the builder before doTakePhoto, because the source call
        // returns the Observable built from the builder's current settings.
        doCrop(builder, width, height);
        return fire(doTakePhoto(builder));
    }

    public static <T extends Fragment> Single<ResponseData<T, ResponseFile>> takePhotoAndCrop(@NonNull T fragment, int width, int height) {
        SingleSelectionBuilder<T> builder = getBuilder(fragment);
        doCrop(builder, width, height);
        return fire(doTakePhoto(builder));
    }

    public static <T extends Activity> Single<ResponseData<T, ResponseFile>> takePhotoAndLimitSize(@NonNull T activity, int sizeKb) {
        SingleSelectionBuilder<T> builder = getBuilder(activity);
        doLimitSize(builder, sizeKb);
        return fire(doTakePhoto(builder));
    }

    public static <T extends Fragment> Single<ResponseData<T, ResponseFile>> takePhotoAndLimitSize(@NonNull T fragment, int sizeKb) {
        SingleSelectionBuilder<T> builder = getBuilder(fragment);
        doLimitSize(builder, sizeKb);
        return fire(doTakePhoto(builder));
    }

    public static <T extends Activity> Single<ResponseData<T, ResponseFile>> selectPhoto(@NonNull T activity) {
        SingleSelectionBuilder<T> builder = getBuilder(activity);
        return fire(doSelectPhoto(builder));
    }

    public static <T extends Fragment> Single<ResponseData<T, ResponseFile>> selectPhoto(@NonNull T fragment) {
        SingleSelectionBuilder<T> builder = getBuilder(fragment);
        return fire((doSelectPhoto(builder)));
    }

    public static <T extends Activity> Single<ResponseData<T, ResponseFile>> selectPhotoAndCrop(@NonNull T activity, int width, int height) {
        SingleSelectionBuilder<T> builder = getBuilder(activity);
        doCrop(builder, width, height);
        return fire(doSelectPhoto(builder));
    }

    public static <T extends Fragment> Single<ResponseData<T, ResponseFile>> selectPhotoAndCrop(@NonNull T fragment, int width, int height) {
        SingleSelectionBuilder<T> builder = getBuilder(fragment);
        doCrop(builder, width, height);
        return fire(doSelectPhoto(builder));
    }

    /**
     * For width 600 and height 400 the crop is fixed to a 3:2 aspect ratio and the output is
     * capped at 600 by 400, encoded as JPEG. Bottom controls are hidden, and gestures are limited
     * to SCALE in the first slot and NONE in the other two.
     */
    private static <T> void doCrop(@NonNull SingleSelectionBuilder<T> builder, int width, int height) {
        Options options = new Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setMaxResultSize(width, height);
        options.setAspectRatio(width, height);
        options.setHideBottomControls(true);
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.NONE, UCropActivity.NONE);
        options.setToolbarColor(BACKGROUND_COLOR);
        options.setStatusBarColor(BACKGROUND_COLOR);
        builder.crop(options);
    }

    /**
     * sizeKb is passed unchanged to CustomMaxSize and replaces the builder's size setting.
     */
    private static <T> void doLimitSize(@NonNull SingleSelectionBuilder<T> builder, int sizeKb) {
        builder.size(new CustomMaxSize(sizeKb));
    }

    private static <T extends Activity> SingleSelectionBuilder<T> getBuilder(@NonNull T activity) {
        return initBuilder(RxPaparazzo.<T>single(activity));
    }

    private static <T extends Fragment> SingleSelectionBuilder<T> getBuilder(@NonNull T fragment) {
        return initBuilder(RxPaparazzo.<T>single(fragment));
    }

    /**
     * Every builder made through getBuilder passes here, so each result file is handed to the
     * media scanner.
     */
    private static <T> SingleSelectionBuilder<T> initBuilder(@NonNull SingleSelectionBuilder<T> builder) {
        return builder.sendToMediaScanner();
    }

    private static <T> Observable<Response<T, FileData>> doTakePhoto(@NonNull SingleSelectionBuilder<T> builder) {
        return builder.usingCamera();
    }

    private static <T> Observable<Response<T, FileData>> doSelectPhoto(@NonNull SingleSelectionBuilder<T> builder) {
        return builder.usingGallery();
    }

    /**
     * firstOrError keeps only the first response and turns an empty stream into
     * NoSuchElementException. The filter then drops any result that is not OK or has no file. Its
     * empty Maybe becomes NoSuchElementException again through toSingle. onErrorResumeNext maps
     * that exception to ActionCancelledException and passes every other error through unchanged.
     * For example, a response with a code other than RESULT_OK reaches the subscriber as
     * ActionCancelledException.
     */
    private static <T> Single<ResponseData<T, ResponseFile>> fire(Observable<Response<T, FileData>> action) {
        return action.compose(new ResponseTransformer<T>())
                .firstOrError()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Predicate<ResponseData<T, ResponseFile>>() {
                    @Override
                    public boolean test(ResponseData<T, ResponseFile> data) throws Exception {
                        // Both conditions must hold; a successful result with a null file is
                        // treated the same as a cancel.
                        return data.resultCode() == ResultCode.RESULT_OK
                                && data.data().getFile() != null;
                    }
                }).toSingle()
                .onErrorResumeNext(new Function<Throwable, SingleSource<? extends ResponseData<T, ResponseFile>>>() {
                    @Override
                    public SingleSource<? extends ResponseData<T, ResponseFile>> apply(Throwable throwable) throws Exception {
                        // 结果被过滤掉（未成功或无文件）时视为用户取消
                        return throwable instanceof NoSuchElementException ? Single.<ResponseData<T, ResponseFile>>error(new ActionCancelledException()) : Single.<ResponseData<T, ResponseFile>>error(throwable);
                    }
                });
    }

    /**
     * Extends CancellationException, which is a RuntimeException, so a caller can tell a cancel
     * apart from real failures by its type.
     */
    public static class ActionCancelledException extends CancellationException {

    }
}
