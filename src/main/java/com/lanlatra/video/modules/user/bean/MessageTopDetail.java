/*
 * Holds one message entry that Gson fills from JSON by reflection, since no constructor or setters
 * are shown. It pairs comment and display text with the commenter's nickname, avatar and a video
 * picture. Only some fields have getters.
 */
package com.lanlatra.video.modules.user.bean;

import com.google.gson.annotations.JsonAdapter;
import com.lanlatra.basic.gson.TimeTypeAdapter;

public class MessageTopDetail {
    private int id;

    private int appId;

    private int memberId;

    private int handleType;

    private int replyId;

    private int fromMemberId;

    private int commentId;
    /**
     * 是否已读
     */
    private int isRead;
    /**
     * 附加内容
     **/
    private String extra;
    /**
     * 展示内容
     */
    private String handleContent;
    /**
     * 评论内容
     */
    private String commentContent;
    /**
     * 评论人昵称
     */
    private String nickname;
    private String avatar;
    private String vodPic;

    /**
     * Gson converts this value with TimeTypeAdapter instead of its default long handling, and
     * getCreatedAt returns the converted value.
     */
    @JsonAdapter(TimeTypeAdapter.class)
    private long createdAt;

    /**
     * Each getter returns the field as Gson set it, so it is null or zero when the JSON lacked
     * that key.
     */
    public String getAvatar() {
        return avatar;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getExtra() {
        return extra;
    }

    public String getHandleContent() {
        return handleContent;
    }

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getVodPic() {
        return vodPic;
    }
}
