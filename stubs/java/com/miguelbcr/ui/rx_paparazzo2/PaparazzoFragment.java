// Part of the rx_paparazzo2 stand-in (not served): the headless fragment that runs one pick; the crop
// itself is the real uCrop activity.
package com.miguelbcr.ui.rx_paparazzo2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.miguelbcr.ui.rx_paparazzo2.entities.FileData;
import com.miguelbcr.ui.rx_paparazzo2.entities.Response;
import com.miguelbcr.ui.rx_paparazzo2.entities.size.CustomMaxSize;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import io.reactivex.ObservableEmitter;

/**
 * Asks for the camera permission when the app declares it, starts the camera (output into a
 * FileProvider Uri) or the gallery, copies the result to a file, crops it with uCrop when the
 * builder has crop options, or scales it down to a CustomMaxSize, and emits one Response.
 */
public class PaparazzoFragment<T> extends Fragment {
    static final String TAG = "rx_paparazzo2";
    private static final int REQUEST_PICK = 7301;
    private static final int REQUEST_CROP = 7302;
    private static final int REQUEST_PERMISSION = 7303;
    private static final int RESULT_DENIED_PERMISSION = 2;
    private static final int RESULT_DENIED_PERMISSION_NEVER_ASK = 3;

    private RxPaparazzo.SingleSelectionBuilder<T> builder;
    private boolean camera;
    private ObservableEmitter<Response<T, FileData>> emitter;
    private File source;
    private Size originalSize;

    void setUp(RxPaparazzo.SingleSelectionBuilder<T> builder, boolean camera, ObservableEmitter<Response<T, FileData>> emitter) {
        this.builder = builder;
        this.camera = camera;
        this.emitter = emitter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (emitter == null || emitter.isDisposed()) {
            // recreated by the system without a pending pick, or disposed before it was added
            finish();
        } else if (camera && cameraPermissionMissing()) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION);
        } else {
            launch();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != REQUEST_PERMISSION || emitter == null) return;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            launch();
        } else {
            emit(shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)
                    ? RESULT_DENIED_PERMISSION : RESULT_DENIED_PERMISSION_NEVER_ASK, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (emitter == null) return;
        try {
            if (resultCode == UCrop.RESULT_ERROR) {
                fail(UCrop.getError(data));
            } else if (resultCode != Activity.RESULT_OK) {
                emit(Activity.RESULT_CANCELED, null);
            } else if (requestCode == REQUEST_PICK) {
                if (!camera) copy(data.getData(), source);
                if (source.length() == 0) {
                    emit(Activity.RESULT_CANCELED, null);
                    return;
                }
                originalSize = dimensions(source);
                if (builder.options != null) {
                    File cropped = new File(source.getParentFile(), "CROP-" + source.getName());
                    startActivityForResult(cropIntent(Uri.fromFile(source), Uri.fromFile(cropped)), REQUEST_CROP);
                } else if (builder.size instanceof CustomMaxSize) {
                    done(scale(source, ((CustomMaxSize) builder.size).getMaxImageSize()));
                } else {
                    done(source);
                }
            } else if (requestCode == REQUEST_CROP) {
                done(new File(UCrop.getOutput(data).getPath()));
            }
        } catch (Exception e) {
            fail(e);
        }
    }

    void finish() {
        emitter = null;
        if (isAdded() && !isRemoving()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    private void launch() {
        try {
            source = new File(RxPaparazzo.directory(requireContext()), "IMG-" + System.currentTimeMillis() + ".jpg");
            Intent intent;
            if (camera) {
                Uri output = FileProvider.getUriForFile(requireContext(), RxPaparazzo.fileProviderAuthority, source);
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        .putExtra(MediaStore.EXTRA_OUTPUT, output)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
            }
            startActivityForResult(intent, REQUEST_PICK);
        } catch (Exception e) {
            fail(e);
        }
    }

    /**
     * What UCrop.of(source, output).withOptions(options).getIntent() holds, with uCrop's activity
     * named by class name: the uCrop build on the class path extends a support-library activity,
     * so naming its class would fail to load it here.
     */
    private Intent cropIntent(Uri source, Uri output) {
        return new Intent().setClassName(requireContext(), "com.yalantis.ucrop.UCropActivity")
                .putExtra(UCrop.EXTRA_INPUT_URI, source)
                .putExtra(UCrop.EXTRA_OUTPUT_URI, output)
                .putExtras(builder.options.getOptionBundle());
    }

    private boolean cameraPermissionMissing() {
        Context context = requireContext();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        // the camera app needs the permission only from an app that declares it
        try {
            String[] requested = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            return requested != null && Arrays.asList(requested).contains(Manifest.permission.CAMERA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void copy(Uri uri, File target) throws Exception {
        try (InputStream in = requireContext().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    private static Size dimensions(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        return new Size(options.outWidth, options.outHeight);
    }

    private File scale(File file, int maxSize) throws Exception {
        int longest = Math.max(originalSize.getWidth(), originalSize.getHeight());
        if (longest <= maxSize) return file;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        float ratio = (float) maxSize / longest;
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
        File target = new File(file.getParentFile(), "SIZE-" + file.getName());
        try (OutputStream out = new FileOutputStream(target)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return target;
    }

    private void done(File file) {
        if (builder.sendToMediaScanner) {
            MediaScannerConnection.scanFile(requireContext().getApplicationContext(), new String[]{file.getPath()}, null, null);
        }
        emit(Activity.RESULT_OK, new FileData(file, originalSize));
    }

    private void emit(int resultCode, FileData data) {
        ObservableEmitter<Response<T, FileData>> e = emitter;
        finish();
        e.onNext(new Response<>(builder.targetUI, data, resultCode));
        e.onComplete();
    }

    private void fail(Throwable throwable) {
        ObservableEmitter<Response<T, FileData>> e = emitter;
        finish();
        if (e != null) e.tryOnError(throwable);
    }
}
