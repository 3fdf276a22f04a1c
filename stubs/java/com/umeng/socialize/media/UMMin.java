/* Stand-in for Umeng's shared WeChat mini program (not served here): a web link (shown by old WeChat
   versions) plus the mini program's page path and id. */
package com.umeng.socialize.media;

public class UMMin extends UMWeb {
    private String path;
    private String userName;

    public UMMin(String webpageUrl) {
        super(webpageUrl);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
