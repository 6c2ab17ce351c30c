package com.lorlezo.mobile.wenwen.service.remote.dto.common;

/**
 * Server path of an uploaded file.
 */
public class UploadFile {
    private String filePath;

    public String getFilePath() {
        return filePath;
    }
}
