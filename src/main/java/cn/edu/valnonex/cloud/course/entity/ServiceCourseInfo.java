/*
 * Holds a course record linked to a category by classifyId, with its display text, cover,
 * applicant and handler ids, review state, learner count, times and remarks. Unlike the other
 * entities in this package, every numeric field is a primitive int. Unset numbers therefore read
 * as 0 rather than null, and no getter can fail on unboxing.
 */
package cn.edu.valnonex.cloud.course.entity;

import java.io.Serializable;

/**
 * (ServiceCourseInfo)实体类
 *
 */
public class ServiceCourseInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
    * 课程编号
    */
    private int courseId;
    /**
    * 分类id
    */
    private int classifyId;
    /**
    * 标题
    */
    private String courseTitle;
    /**
    * 简介
    */
    private String courseContent;
    /**
    * 封面
    */
    private String courseImg;
    /**
    * 申请用户
    */
    private int applyId;
    /**
    * 处理用户
    */
    private int handleId;
    /**
    * 审核状态
    */
    private int courseState;
    /**
    * 学习人数
    */
    private int learnNum;
    /**
    * 创建时间
    */
    private int createTime;
    /**
    * 处理时间
    */
    private int handleTime;
    /**
    * 备注
    */
    private String remarks;


    /**
     * All int fields start at 0 and all String fields at null.
     */
    public ServiceCourseInfo() {
    }

    /**
     * courseId is not a parameter, so objects built here report courseId 0 until setCourseId is
     * called, and that 0 cannot be told apart from a real id of 0.
     */
    public ServiceCourseInfo(int classifyId, String courseTitle, String courseContent, String courseImg, int applyId, int handleId, int courseState, int learnNum, int createTime, int handleTime, String remarks) {
        this.classifyId = classifyId;
        this.courseTitle = courseTitle;
        this.courseContent = courseContent;
        this.courseImg = courseImg;
        this.applyId = applyId;
        this.handleId = handleId;
        this.courseState = courseState;
        this.learnNum = learnNum;
        this.createTime = createTime;
        this.handleTime = handleTime;
        this.remarks = remarks;
    }

    public int getCourseId() {
        return courseId;
    }

    /**
     * The int parameter cannot take null; a caller passing a null Integer fails while unboxing at
     * the call site.
     */
    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getClassifyId() {
        return classifyId;
    }

    public void setClassifyId(int classifyId) {
        this.classifyId = classifyId;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public String getCourseContent() {
        return courseContent;
    }

    public void setCourseContent(String courseContent) {
        this.courseContent = courseContent;
    }

    public String getCourseImg() {
        return courseImg;
    }

    public void setCourseImg(String courseImg) {
        this.courseImg = courseImg;
    }

    public int getApplyId() {
        return applyId;
    }

    public void setApplyId(int applyId) {
        this.applyId = applyId;
    }

    public int getHandleId() {
        return handleId;
    }

    public void setHandleId(int handleId) {
        this.handleId = handleId;
    }

    public int getCourseState() {
        return courseState;
    }

    public void setCourseState(int courseState) {
        this.courseState = courseState;
    }

    public int getLearnNum() {
        return learnNum;
    }

    public void setLearnNum(int learnNum) {
        // Takes the count as given; there is no increment helper, so callers compute the new value
        // themselves, for example reading 41 and setting 42.
        this.learnNum = learnNum;
    }

    public int getCreateTime() {
        return createTime;
    }

    /**
     * An int keeps the value in 32 signed bits, the same range as the Integer time fields of the
     * other entities.
     */
    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public int getHandleTime() {
        return handleTime;
    }

    public void setHandleTime(int handleTime) {
        this.handleTime = handleTime;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }


}
