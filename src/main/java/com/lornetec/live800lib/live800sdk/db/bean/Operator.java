package com.lornetec.live800lib.live800sdk.db.bean;

/**
 * A service agent as the server names it (operatorServerId), with the photo shown beside its
 * messages.
 */
public class Operator {
    private Long id;
    private String operatorServerId;
    private String photoRemoteUrl;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOperatorServerId() {
        return operatorServerId;
    }

    public void setOperatorServerId(String operatorServerId) {
        this.operatorServerId = operatorServerId;
    }

    public String getPhotoRemoteUrl() {
        return photoRemoteUrl;
    }

    public void setPhotoRemoteUrl(String photoRemoteUrl) {
        this.photoRemoteUrl = photoRemoteUrl;
    }
}
