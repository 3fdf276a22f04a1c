/*
 * Serializable container for startup settings: bottom icons, whether the site is enabled and the
 * message shown when it is closed, and integer lists for password and username length. The lists
 * have no default and stay null until set.
 */
package com.pedro.entity;

import java.io.Serializable;
import java.util.List;

public class SystemInitObject implements Serializable {
    private List<Icon> bottomIcon;
    private boolean isSiteEnabled;
    private String siteCloseMessage;
    private List<Integer> passwordLength;
    private List<Integer> usernameLength;

    public List<Icon> getBottomIcon() {

        // Returns the stored list itself, so changes a caller makes to it show up in this object.
        return bottomIcon;
    }

    public void setBottomIcon(List<Icon> bottomIcon) {
        this.bottomIcon = bottomIcon;
    }


    public boolean isSiteEnabled() {
        return isSiteEnabled;
    }

    public void setSiteEnabled(boolean siteEnabled) {
        isSiteEnabled = siteEnabled;
    }

    public List<Integer> getPasswordLength() {
        return passwordLength;
    }

    public void setPasswordLength(List<Integer> passwordLength) {
        this.passwordLength = passwordLength;
    }

    public List<Integer> getUsernameLength() {
        return usernameLength;
    }

    public void setUsernameLength(List<Integer> usernameLength) {
        this.usernameLength = usernameLength;
    }

    public String getSiteCloseMessage() {
        return siteCloseMessage;
    }

    public void setSiteCloseMessage(String siteCloseMessage) {
        this.siteCloseMessage = siteCloseMessage;
    }

    public static class Icon implements Serializable {
        /**
         * Each icon holds path strings for its normal and clicked states and two int values beside
         * them. The isDefault flag starts false and is only changed through its setter.
         */
        private String path;
        private String pathClicked;
        /**
         * Nothing here ties this flag to which pair of fields is used; that choice is left to the
         * caller.
         */
        private boolean isDefault = false;
        private int defaultPath, defaultPathClicked;


        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getPathClicked() {
            return pathClicked;
        }

        public void setPathClicked(String pathClicked) {
            this.pathClicked = pathClicked;
        }

        public boolean isDefault() {
            return isDefault;
        }

        public void setDefault(boolean aDefault) {
            this.isDefault = aDefault;
        }

        public int getDefaultPath() {
            return defaultPath;
        }

        public void setDefaultPath(int defaultPath) {
            this.defaultPath = defaultPath;
        }

        public int getDefaultPathClicked() {
            return defaultPathClicked;
        }

        public void setDefaultPathClicked(int defaultPathClicked) {
            this.defaultPathClicked = defaultPathClicked;
        }
    }
}
