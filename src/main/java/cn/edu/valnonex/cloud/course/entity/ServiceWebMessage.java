/*
 * Serializable, read-only web message record with receiver and sender ids, the other party's
 * nickname, subject, body and send time in seconds. The ids are primitive ints, so an absent id
 * reads as 0, while sendTime is a boxed Integer that can be null.
 */
package cn.edu.valnonex.cloud.course.entity;

import java.io.Serializable;

/**
 * 站内信
 */
public class ServiceWebMessage implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
    * 收件人编号
    */
    private int toId;
    /**
    * 发件人编号
    */
    private int sendId;
    /**
    * 对方昵称
    */
    private String remarks;
    /**
    * 主题
    */
    private String msgTitle;
    /**
    * 内容
    */
    private String msgContent;
    /**
    * 发送时间（秒）
    */
    private Integer sendTime;

    public int getToId() {
        return toId;
    }

    public int getSendId() {
        return sendId;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public Integer getSendTime() {
        return sendTime;
    }
}
