/*
 * Holds one course chapter as a serializable record, linked to its course by courseId and carrying
 * its text, media references, counters and creation data. Objects are built empty or with the full
 * constructor, then read and changed only through getters and setters. No method checks or derives
 * any value, so every field may be null.
 */
package cn.edu.valnonex.cloud.course.entity;

import java.io.Serializable;

/**
 * (ServiceChapterInfo)实体类
 *
 */
public class ServiceChapterInfo implements Serializable {
    /**
     * Declared explicitly, so Java serialization does not compute an id from the class shape;
     * adding or removing fields keeps old streams readable, with missing fields left null.
     */
    private static final long serialVersionUID = 1L;
    /**
    * 章节编号
    */
    private Integer chapterId;
    /**
    * 课程编号
    */
    private Integer courseId;
    /**
    * 章节类型编号
    */
    private Integer typeNumber;
    /**
    * 类型名称
    */
    private String typeName;
    /**
    * 章节标题
    */
    private String chapterTitle;
    /**
    * 文字内容
    */
    private String chapterContent;
    /**
    * 封面
    */
    private String chapterImg;
    /**
    * 视频位置
    */
    private String chapterVideo;
    /**
    * 视频时间
    */
    private Integer chapterVideoTime;
    /**
    * 云点播
    */
    private String cloudVideo;
    /**
    * 创建时间
    */
    private Integer createTime;
    /**
    * 创建IP
    */
    private String createIp;
    /**
    * 播放量
    */
    private Integer playNumber;
    /**
    * 点赞量
    */
    private Integer likeNumber;
    /**
    * 备注
    */
    private String remarks;


    /**
     * Leaves every field null, for code that fills the object through setters or reflection.
     */
    public ServiceChapterInfo() {
    }

    /**
     * Sets every field except chapterId, which stays null until setChapterId is called. Values are
     * stored as given, with no null or range checks, and many neighbouring parameters share a type
     * (String or Integer), so swapping two of them still compiles and goes unnoticed.
     */
    public ServiceChapterInfo(Integer courseId, Integer typeNumber, String typeName, String chapterTitle, String chapterContent, String chapterImg, String chapterVideo, Integer chapterVideoTime, String cloudVideo, Integer createTime, String createIp, Integer playNumber, Integer likeNumber, String remarks) {
        this.courseId = courseId;
        this.typeNumber = typeNumber;
        this.typeName = typeName;
        this.chapterTitle = chapterTitle;
        this.chapterContent = chapterContent;
        this.chapterImg = chapterImg;
        this.chapterVideo = chapterVideo;
        this.chapterVideoTime = chapterVideoTime;
        this.cloudVideo = cloudVideo;
        this.createTime = createTime;
        this.createIp = createIp;
        this.playNumber = playNumber;
        this.likeNumber = likeNumber;
        this.remarks = remarks;
    }

    public Integer getChapterId() {
        return chapterId;
    }

    /**
     * The only way to give a chapter its id, since neither constructor sets it.
     */
    public void setChapterId(Integer chapterId) {
        this.chapterId = chapterId;
    }

    public Integer getCourseId() {
        return courseId;
    }

    public void setCourseId(Integer courseId) {
        this.courseId = courseId;
    }

    public Integer getTypeNumber() {
        return typeNumber;
    }

    public void setTypeNumber(Integer typeNumber) {
        this.typeNumber = typeNumber;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public String getChapterContent() {
        return chapterContent;
    }

    public void setChapterContent(String chapterContent) {
        this.chapterContent = chapterContent;
    }

    public String getChapterImg() {
        return chapterImg;
    }

    public void setChapterImg(String chapterImg) {
        this.chapterImg = chapterImg;
    }

    public String getChapterVideo() {
        return chapterVideo;
    }

    public void setChapterVideo(String chapterVideo) {
        this.chapterVideo = chapterVideo;
    }

    /**
     * Returned as a bare Integer that may be null; this class does not fix its unit.
     */
    public Integer getChapterVideoTime() {
        return chapterVideoTime;
    }

    public void setChapterVideoTime(Integer chapterVideoTime) {
        this.chapterVideoTime = chapterVideoTime;
    }

    public String getCloudVideo() {
        return cloudVideo;
    }

    public void setCloudVideo(String cloudVideo) {
        this.cloudVideo = cloudVideo;
    }

    public Integer getCreateTime() {
        return createTime;
    }

    /**
     * Stored as an Integer, so the time value must fit in 32 bits; the caller decides its scale.
     */
    public void setCreateTime(Integer createTime) {
        this.createTime = createTime;
    }

    public String getCreateIp() {
        return createIp;
    }

    public void setCreateIp(String createIp) {
        this.createIp = createIp;
    }

    public Integer getPlayNumber() {
        return playNumber;
    }

    /**
     * Stores the count exactly as given; negative and null values are accepted.
     */
    public void setPlayNumber(Integer playNumber) {
        this.playNumber = playNumber;
    }

    public Integer getLikeNumber() {
        return likeNumber;
    }

    public void setLikeNumber(Integer likeNumber) {
        this.likeNumber = likeNumber;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }


}
