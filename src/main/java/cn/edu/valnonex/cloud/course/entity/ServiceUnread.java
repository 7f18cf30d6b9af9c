/*
 * Serializable, read-only unread counters for comments about the user, web messages and notices;
 * each is a boxed Integer, so a missing count reads as null rather than 0.
 */
package cn.edu.valnonex.cloud.course.entity;

import java.io.Serializable;

/**
 * 未读数
 */
public class ServiceUnread implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
    * 与我相关的评论数
    */
    private Integer aboutMeNumber;
    /**
    * 站内信数
    */
    private Integer webMsgNumber;
    /**
    * 通知数
    */
    private Integer noticeNumber;

    public Integer getAboutMeNumber() {
        return aboutMeNumber;
    }

    public Integer getWebMsgNumber() {
        return webMsgNumber;
    }

    public Integer getNoticeNumber() {
        return noticeNumber;
    }
}
