/*
 * Binds a device from a photographed QR code instead of a BLE scan. The button asks for camera
 * permission, and then scanQRCode takes a photo and decodes it with ZXing on an io thread through
 * readQRCode. Back on the main thread, it checks the text against MAC_REGEX inside the bindDevice
 * block. A valid code becomes a device detail, built from a scan record made of the type's BLE
 * name and that text. The guide video and step animation follow onResume and onPause, as on the
 * BLE bind screen.
 */
package com.lorreno.furlife.bind.ui

import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.navArgs

import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.ReaderException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.lorreno.blelib.HFBleScanRecord
import com.lorreno.furlife.R
import com.lorreno.furlife.bind.data.DeviceType
import com.lorreno.furlife.bind.ui.factory.BindFactory
import com.lorreno.furlife.bind.ui.factory.BindUICreator
import com.lorreno.furlife.device.IDeviceBundle
import com.lorreno.furlife.permission.util.MyGrantPermissionsUtil
import com.lorreno.furlife.widget.setTitle
import com.lorreno.paparazzo.Paparazzo
import com.orhanobut.logger.Logger
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindUntilEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.android.synthetic.main.fragment_bind_device_qr.*

import org.koin.android.ext.android.inject

/**
 * Binds a device by the QR code on it (the smart lock): its guide, then a photo of the code; the
 * code's text is the device's MAC.
 */
class BindDeviceViaQRFragment : Fragment() {

    private val args: BindDeviceViaQRFragmentArgs by navArgs()
    private val deviceBundle: IDeviceBundle by inject()

    private lateinit var deviceType: DeviceType
    private lateinit var uiCreator: BindUICreator

    private var videoDuration = 5000L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        deviceType = DeviceType.from(args.type)
        uiCreator = BindFactory.uiCreatorByType(deviceType)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_bind_device_qr, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(uiCreator.createTitle())
        tvBindDesc.setStepTextList(uiCreator.createDescList())
        btnScanQRCode.setOnClickListener {
            // scanQRCode runs only from the permission callback.
            MyGrantPermissionsUtil.requestCameraPermission(requireActivity(), { scanQRCode() })
        }
    }

    @SuppressLint("CheckResult")
    private fun scanQRCode() {
        // The camera screen stops this one, so the result is kept until ON_DESTROY.
        Paparazzo.takePhoto(this)
            .observeOn(Schedulers.io())
            .map { readQRCode(it.data().file) }
            .observeOn(AndroidSchedulers.mainThread())
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .subscribe({ text ->
                bindDevice(deviceBundle, deviceType) {
                    // A picture without a readable code reads as "", which is no MAC either.
                    if (!MAC_REGEX.matches(text)) throw BindErrorException(R.string.bind_qr_code_invalid)
                    // The scan record is made by hand from the type's BLE name and the code's
                    // text, so the same domain creator call as on the BLE bind screen builds the
                    // device detail.
                    BindFactory.domainCreator(deviceType)
                        .createDeviceDetail(HFBleScanRecord(deviceType.bleName, text, 0))
                }
            }, {
                // A photo the user cancelled ends here too.
                Logger.e(it, "scanQRCode")
            })
    }

    /**
     * The text of the QR code in the picture, or "" when none can be read. Large photos are read
     * scaled down.
     */
    private fun readQRCode(file: File): String {
        // With inJustDecodeBounds set, this decode reads only the width and height and allocates
        // no pixels.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.absolutePath, bounds)
        var sampleSize = 1
        // Integer division, doubling each pass: for a 4000x3000 photo, 4000 > 1600 and 2000 >
        // 1600, while 1000 stops the loop at sampleSize 4. An undecodable file leaves the bounds
        // at -1 and the size at 1.
        while (maxOf(bounds.outWidth, bounds.outHeight) / sampleSize > MAX_PICTURE_SIDE) {
            sampleSize *= 2
        }
        // The second decode returns null for an unreadable file, which reads as "".
        val bitmap = BitmapFactory.decodeFile(
            file.absolutePath,
            BitmapFactory.Options().apply { inSampleSize = sampleSize }
        ) ?: return ""
        // One int per pixel: a 1000x750 bitmap needs 750000 entries.
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return try {
            // TRY_HARDER spends more time searching the picture. trim removes surrounding blanks
            // before the regex check, and every ReaderException (no code, bad checksum, bad
            // format) becomes "".
            QRCodeReader().decode(
                BinaryBitmap(HybridBinarizer(source)),
                mapOf(DecodeHintType.TRY_HARDER to true)
            ).text.trim()
        } catch (e: ReaderException) {
            ""
        }
    }

    override fun onResume() {
        super.onResume()
        videoView.vvPlayVideo(uiCreator.createVideoRes())
        tvBindDesc.startAnimation(videoDuration)
    }

    override fun onPause() {
        super.onPause()
        if (videoView != null) {
            if (videoView.isPlaying) {
                videoView.stop()
                videoView.release()
            }
        }
        tvBindDesc.stopAnimation()
    }

    /**
     * MAC_REGEX.matches must cover the whole text: "AA:BB:CC:DD:EE:FF" and "aabbccddeeff" pass,
     * while "AA-BB-CC-DD-EE-FF" or a MAC with extra text fails.
     */
    companion object {
        /**
         * After scaling, the longer side of the decoded picture is at most this many pixels.
         */
        private const val MAX_PICTURE_SIDE = 1600

        // AA:BB:CC:DD:EE:FF or aabbccddeeff
        private val MAC_REGEX = Regex("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}|[0-9A-Fa-f]{12}")
    }
}
