/*
 * Binds a smart lock by photographing its QR code. The test picks the lock type from the
 * add-device list and taps scan. It answers the camera intent by writing a real PNG of an encoded
 * QR code to the file behind the intent's output Uri, then returning RESULT_OK. The app must
 * decode the MAC from that picture and register the lock with the server. On the server, the lock
 * appears as type "l1", identified by the MAC in lower case without colons.
 */
package com.lorreno.furlife.bind

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.lorreno.furlife.R
import com.lorreno.furlife.bind.ui.BindDeviceViaQRFragment
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The photo is decoded with real pixels (native graphics), whose file reading needs the test JVM
 * to run with --add-opens java.base/java.io=ALL-UNNAMED.
 */
class BindByQRTest : LightAppTest() {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun `a smart lock chosen by type is bound by the MAC in the QR code photographed on it`() {
        val token = loggedIn()
        // The camera permission is granted first, so tapping scan starts the camera intent instead
        // of asking for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val bind = openAddDevice()

        bind.findViewById<RecyclerView>(R.id.addDeviceRecyclerView).clickRow(5) // ..., T1, Smart Lock
        waitFor { bind.screen() is BindDeviceViaQRFragment }
        bind.findViewById<View>(R.id.btnScanQRCode).performClick()
        val camera = startedForResult(bind, MediaStore.ACTION_IMAGE_CAPTURE)
        // The matrix is 300 by 300 bits; the loop below paints each set bit black and every other
        // pixel white.
        val code = QRCodeWriter().encode("AA:BB:CC:DD:EE:07", BarcodeFormat.QR_CODE, 300, 300)
        val photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)
        for (x in 0 until 300) for (y in 0 until 300) photo.setPixel(x, y, if (code[x, y]) Color.BLACK else Color.WHITE)
        // The camera saves the picture to the app file behind the output Uri (files-path "my_path").
        val output = camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The Uri's path is resolved under the app's files directory, which is where the app reads
        // the picture back from.
        File(bind.filesDir, output.path!!).outputStream().use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(bind).receiveResult(camera, Activity.RESULT_OK, Intent())

        waitFor { bind.startedMain() != null }
        // For example, "AA:BB:CC:DD:EE:07" is stored as identifier "aabbccddee07" with type "l1".
        assertEquals(listOf("l1" to "aabbccddee07"), serverDevices(token))
    }
}
