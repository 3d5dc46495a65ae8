/*
 * Holds a file id, MIME type and URL that Gson reads from the file_id, mimetype and url keys, and
 * is Serializable.
 */
package com.lorreno.furlife.device.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UploadFileResult(
    @SerializedName("file_id")
    val fileId: String,
    @SerializedName("mimetype")
    val mimeType: String,
    @SerializedName("url")
    val url: String)
    : Serializable
