package com.instabug.library.networkv2.request;

/**
 * A file sent as one part of a multipart request: the form key, the file name, its path and its
 * MIME type.
 */
public class FileToUpload {

    private final String filePartName;
    private final String fileName;
    private final String filePath;
    private final String fileType;

    /**
     * filePartName is the multipart form key. fileName and fileType describe the part, and
     * filePath locates the file.
     */
    public FileToUpload(String filePartName, String fileName, String filePath, String fileType) {
        this.filePartName = filePartName;
        this.fileName = fileName;
        this.filePath = filePath;
        this.fileType = fileType;
    }

    public String getFilePartName() {
        return filePartName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileType() {
        return fileType;
    }
}
