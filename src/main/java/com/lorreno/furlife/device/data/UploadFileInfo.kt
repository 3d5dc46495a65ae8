/*
 * Describes a file by name, MIME type and data, with Gson mapping the fields to the file_name,
 * mimetype and data keys.
 */
package com.lorreno.furlife.device.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UploadFileInfo(
    @SerializedName("file_name")
    val fileName: String,
    @SerializedName("mimetype")
    val mimeType: String,
    @SerializedName("data")
    val data: String)
    : Serializable
