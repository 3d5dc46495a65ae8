/*
 * Exposes the file held by a FileData, with width and height read from getOriginalDimensions on
 * each call rather than being stored.
 */
package com.lorreno.paparazzo.model;

import androidx.annotation.NonNull;

import com.miguelbcr.ui.rx_paparazzo2.entities.FileData;

import java.io.File;

public class ResponseFile {
    private FileData mData;

    public ResponseFile(@NonNull FileData mData) {
        this.mData = mData;
    }

    public File getFile() {
        return mData.getFile();
    }

    public int getWidth() {
        return mData.getOriginalDimensions().getWidth();
    }

    public int getHeight() {
        return mData.getOriginalDimensions().getHeight();
    }
}
