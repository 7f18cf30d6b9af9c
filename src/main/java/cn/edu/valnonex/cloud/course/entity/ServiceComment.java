/*
 * Represents a comment on a chapter, tied to the chapter by chapterId and to another comment by
 * toId. Besides the stored values, it carries display-only data: the sender's name, the sender's
 * avatar and a nested related comment. No constructor sets these three, so they stay null until
 * their setters are called.
 */
package cn.edu.valnonex.cloud.course.entity;

import java.io.Serializable;

/**
 * (ServiceComment)实体类
 *
 */
public class ServiceComment implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
    * id
    */
    private Integer id;
    /**
    * 章节id
    */
    private Integer chapterId;
    /**
    * 发送人
    */
    private Integer sendUser;
    /**
    * 要给评论的编号
    */
    private Integer toId;
    /**
    * 评论内容
    */
    private String content;
    /**
    * 发送时间
    */
    private Integer sendTime;
    /**
    * 点赞量
    */
    private Integer likeNumber;
    /**
     * 关联的评论
     */
    private ServiceComment comment;
    /**
     * 发送人昵称
     */
    private String sendUserName;
    /**
     * 发送人头像
     */
    private String headImg;

    public ServiceComment() {
    }

    /**
     * Sets only the links between chapter, sender and target. content, sendTime and likeNumber
     * stay null, so code that unboxes likeNumber to an int must handle null.
     */
    public ServiceComment(Integer chapterId, Integer sendUser, Integer toId) {
        this.chapterId = chapterId;
        this.sendUser = sendUser;
        this.toId = toId;
    }

    /**
     * Sets all stored values except id, which stays null until setId is called.
     */
    public ServiceComment(Integer chapterId, Integer sendUser, Integer toId, String content, Integer sendTime, Integer likeNumber) {
        this.chapterId = chapterId;
        this.sendUser = sendUser;
        this.toId = toId;
        this.content = content;
        this.sendTime = sendTime;
        this.likeNumber = likeNumber;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getChapterId() {
        return chapterId;
    }

    public void setChapterId(Integer chapterId) {
        this.chapterId = chapterId;
    }

    public Integer getSendUser() {
        return sendUser;
    }

    public void setSendUser(Integer sendUser) {
        this.sendUser = sendUser;
    }

    public Integer getToId() {
        return toId;
    }

    /**
     * toId is a plain Integer, and nothing checks that the target comment exists or belongs to the
     * same chapter.
     */
    public void setToId(Integer toId) {
        this.toId = toId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getSendTime() {
        return sendTime;
    }

    public void setSendTime(Integer sendTime) {
        this.sendTime = sendTime;
    }

    public Integer getLikeNumber() {
        return likeNumber;
    }

    public void setLikeNumber(Integer likeNumber) {
        this.likeNumber = likeNumber;
    }

    public ServiceComment getComment() {
        return comment;
    }

    /**
     * Stores a reference to another ServiceComment; Java serialization writes the linked comment
     * along with this one, following the chain as deep as it goes.
     */
    public void setComment(ServiceComment comment) {
        this.comment = comment;
    }

    public String getSendUserName() {
        return sendUserName;
    }

    public void setSendUserName(String sendUserName) {
        this.sendUserName = sendUserName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }
}
