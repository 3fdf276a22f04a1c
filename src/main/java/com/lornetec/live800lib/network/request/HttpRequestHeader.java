/*
 * Carries request header name/value pairs. For file uploads it also carries the boundary, path,
 * name and length that HttpRequest.uploadFile sets and the client's upload path reads back.
 * putHeader stores into one map, so a later value for the same name replaces the earlier one, and
 * the client copies each entry onto the connection.
 */
package com.lornetec.live800lib.network.request;

import com.lornetec.live800lib.util.Preconditions;

import java.util.HashMap;
import java.util.Map;

/**
 * Http请求头
 */

public class HttpRequestHeader {

    public HttpRequestHeader() {
        headerProperties = new HashMap<>(4);
        // fileLength starts at -1, the value the client's upload path rejects, so a header that
        // uploadFile never filled cannot be uploaded.
        fileLength = -1L;
    }

    //请求头属性
    private Map<String,String> headerProperties;

    //---------------------------------------------------------------//
    //----------------Declared properties for upload file-------------//
    //---------------------------------------------------------------//
    private String fileBoundary;    //文件上传边界字符串
    private String filePath;        //上传文件的绝对路径
    private String fileName;        //上传文件的名称
    private long fileLength;        //上传文件的大小

    /**
     * 获取请求头属性列表
     * * @return 请求头属性列表
     */
    public Map<String, String> getHeaderProperties() {
        // Returns the map held by this header, so changes made through it reach the request
        // directly.
        return headerProperties;
    }

    /**
     * 设置文件上传的大小，单位:byte
     *
     * @param fileLength 文件大小
     */
    public void setFileLength(long fileLength) {
        // There is no check here: a negative length is stored and only rejected by the client at
        // upload time.
        this.fileLength = fileLength;
    }

    /**
     * 设置文件上传边界字符串
     *
     * @param fileBoundary 文件上传边界字符串
     */
    public void setFileBoundary(String fileBoundary) {
        Preconditions.checkNotEmpty("file boundary is null.", fileBoundary);
        this.fileBoundary = fileBoundary;
    }

    /**
     * 为请求头添加属性
     *
     * @param key   要为请求头添加的属性名
     * @param value 要为请求头添加的属性值
     */
    public void putHeader(String key, String value) {
        Preconditions.checkNotEmpty("key is null.",key);
        Preconditions.checkNotEmpty("value is null.",value);
        // Names are matched exactly as given, so names that differ only in letter case are kept as
        // separate entries.
        headerProperties.put(key, value);
    }

    /**
     * 获取文件上传的边界字符串
     *
     * @return 文件上传的边界字符串
     */
    public String getFileBoundary() {
        return fileBoundary;
    }

    /**
     * 设置文件上传的绝对路径
     *
     * @param filePath 文件上传的绝对路径
     */
    public void setFilePath(String filePath) {
        Preconditions.checkNotEmpty("file path is null.", filePath);
        this.filePath = filePath;
    }

    /**
     * 获取文件上传的绝对路径
     *
     * @return 文件上传的绝对路径
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * 设置文件上传的名称
     *
     * @param fileName 文件上传的名称
     */
    public void setFileName(String fileName) {
        Preconditions.checkNotEmpty("file name is null.", fileName);
        this.fileName = fileName;
    }

    /**
     * 获取文件上传的名称
     *
     * @return 文件上传的名称
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * 获取要上传文件的大小
     *
     * @return 文件大小
     */
    public long getFileLength() {
        return fileLength;
    }

    @Override
    public String toString() {
        return "HttpRequestHeader{" +
                "headerProperty=" + headerProperties +
                ", fileBoundary='" + fileBoundary + '\'' +
                ", filePath='" + filePath + '\'' +
                ", fileName='" + fileName + '\'' +
                ", fileLength=" + fileLength +
                '}';
    }
}
