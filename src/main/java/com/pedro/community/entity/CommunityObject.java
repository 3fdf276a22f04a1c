package com.pedro.community.entity;

import com.pedro.entity.GoodsItemObject;
import com.pedro.entity.UserInfoObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A community post (type "post", "topic" or "activity"): its images or video with goods labels,
 * its author, counts and the first comments. width and height are those of the media block.
 * commentCount and scan are numbers sent as strings.
 */
public class CommunityObject implements Serializable {
    private String id;
    private String type;
    private String tagType;
    private String displayType;
    private String postStatus;
    private String content;
    private String commentCount;
    private String scan;
    private String shareUrl;
    private int votes;
    private int width;
    private int height;
    private int showCommentCount;
    private long createTime;
    private long endTime;
    private boolean isVote;
    private boolean isFollowed;
    private boolean isDetail;
    private UserInfoObject userInfo;
    private List<ImageItem> images;
    private List<Comment> comments;
    private List<GoodsItemObject> recommendationList;
    private List<RelatedPost> relatedPostList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public String getTagType() {
        return tagType;
    }

    public String getDisplayType() {
        return displayType;
    }

    public String getPostStatus() {
        return postStatus;
    }

    public String getContent() {
        return content;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getScan() {
        return scan;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public int getVotes() {
        return votes;
    }

    public void setVotes(int votes) {
        this.votes = votes;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getShowCommentCount() {
        return showCommentCount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public boolean isVote() {
        return isVote;
    }

    public void setVote(boolean vote) {
        isVote = vote;
    }

    public boolean isFollowed() {
        return isFollowed;
    }

    public void setFollowed(boolean followed) {
        isFollowed = followed;
    }

    /**
     * True once the post was loaded on its detail screen, which shows it in full.
     */
    public boolean isDetail() {
        return isDetail;
    }

    public void setDetail(boolean detail) {
        isDetail = detail;
    }

    public UserInfoObject getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoObject userInfo) {
        this.userInfo = userInfo;
    }

    public List<ImageItem> getImages() {
        return images;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public List<GoodsItemObject> getRecommendationList() {
        return recommendationList;
    }

    public List<RelatedPost> getRelatedPostList() {
        return relatedPostList;
    }

    /**
     * One picture or video of a post. imageUrl is the picture (the cover for a video); on the
     * device it is a local path, cropPath the cropped copy and upPath the URL after upload.
     * labelList holds the goods tags placed on the picture.
     */
    public static class ImageItem implements Serializable {
        private String imageUrl;
        private String videoUrl;
        private String cropPath;
        private String upPath;
        private int width;
        private int height;
        private List<Label> labelList;

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getCropPath() {
            return cropPath;
        }

        public void setCropPath(String cropPath) {
            this.cropPath = cropPath;
        }

        public String getUpPath() {
            return upPath;
        }

        public void setUpPath(String upPath) {
            this.upPath = upPath;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public List<Label> getLabelList() {
            return labelList;
        }

        public void setLabelList(List<Label> labelList) {
            this.labelList = labelList;
        }
    }

    /**
     * A goods tag on a post picture. xDirection and yDirection are the tag's point in percent of
     * the picture's width and height; direction ("left" or "right") is the side the tag opens to.
     */
    public static class Label implements Serializable {
        private String goodsId;
        private String goodsName;
        private String productCategory;
        private String color;
        private String imageUrl;
        private float price;
        private float marketPrice;
        private String direction;
        private float xDirection;
        private float yDirection;

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getProductCategory() {
            return productCategory;
        }

        public void setProductCategory(String productCategory) {
            this.productCategory = productCategory;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public float getPrice() {
            return price;
        }

        public void setPrice(float price) {
            this.price = price;
        }

        public float getMarketPrice() {
            return marketPrice;
        }

        public String getDirection() {
            return direction;
        }

        public void setDirection(String direction) {
            this.direction = direction;
        }

        public float getxDirection() {
            return xDirection;
        }

        public void setxDirection(float xDirection) {
            this.xDirection = xDirection;
        }

        public float getyDirection() {
            return yDirection;
        }

        public void setyDirection(float yDirection) {
            this.yDirection = yDirection;
        }
    }

    /**
     * A comment under a post. comType is not sent by the server: the app copies the post's type
     * into it ("topic" comments show votes and images). images are picture URLs; replies holds
     * the latest replies and replyNum the count of all of them.
     */
    public static class Comment implements Serializable {
        private String id;
        private String comType;
        private String content;
        private long createTime;
        private int votes;
        private boolean isVote;
        private long replyNum;
        private UserInfoObject userInfo;
        private List<String> images;
        private List<Reply> replies;

        public String getId() {
            return id;
        }

        public String getComType() {
            return comType;
        }

        public void setComType(String comType) {
            this.comType = comType;
        }

        public String getContent() {
            return content;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getVotes() {
            return votes;
        }

        public void setVotes(int votes) {
            this.votes = votes;
        }

        public boolean isVote() {
            return isVote;
        }

        public void setVote(boolean vote) {
            isVote = vote;
        }

        public long getReplyNum() {
            return replyNum;
        }

        public void setReplyNum(long replyNum) {
            this.replyNum = replyNum;
        }

        public UserInfoObject getUserInfo() {
            return userInfo;
        }

        public List<String> getImages() {
            if (images == null)
                images = new ArrayList<>();
            return images;
        }

        public List<Reply> getReplies() {
            if (replies == null)
                replies = new ArrayList<>();
            return replies;
        }

        /**
         * Takes the content, votes and replies of a newer copy of this comment. id and comType
         * stay, since the copy from the server has no comType.
         */
        public void changeData(Comment comment) {
            content = comment.content;
            images = comment.images;
            votes = comment.votes;
            isVote = comment.isVote;
            replyNum = comment.replyNum;
            replies = comment.replies;
        }
    }

    /**
     * A reply to a comment. isReply marks a reply to another reply, whose author is replyName;
     * isAuthor marks a reply by the post's author.
     */
    public static class Reply implements Serializable {
        private String id;
        private String content;
        private String replyName;
        private long createTime;
        private boolean isAuthor;
        private boolean isReply;
        private UserInfoObject userInfo;

        public String getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public String getReplyName() {
            return replyName;
        }

        public long getCreateTime() {
            return createTime;
        }

        public boolean isAuthor() {
            return isAuthor;
        }

        public boolean isReply() {
            return isReply;
        }

        public UserInfoObject getUserInfo() {
            return userInfo;
        }
    }

    /**
     * A post shown under a post's detail as related: its first image, author and votes.
     */
    public static class RelatedPost implements Serializable {
        private String postId;
        private String image;
        private int votes;
        private boolean isVote;
        private UserInfoObject userInfo;

        public String getPostId() {
            return postId;
        }

        public String getImage() {
            return image;
        }

        public int getVotes() {
            return votes;
        }

        public void setVotes(int votes) {
            this.votes = votes;
        }

        public boolean isVote() {
            return isVote;
        }

        public void setVote(boolean vote) {
            isVote = vote;
        }

        public UserInfoObject getUserInfo() {
            return userInfo;
        }
    }
}
