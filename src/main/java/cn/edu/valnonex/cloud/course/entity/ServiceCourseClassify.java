/*
 * Describes a course category that passes through review, recording who applied, who handled it,
 * its review state and the times of both steps, along with its display text, image and remarks. It
 * is a serializable holder, built empty or by one constructor and changed through setters, with no
 * logic of its own.
 */
package cn.edu.valnonex.cloud.course.entity;

import java.io.Serializable;

/**
 * (ServiceCourseClassify)实体类
 *
 */
public class ServiceCourseClassify implements Serializable {
    /**
     * Declared explicitly, so the serialized form keeps one version id while fields change.
     */
    private static final long serialVersionUID = 1L;
    /**
    * 分类编号
    */
    private Integer classifyId;
    /**
    * 标题
    */
    private String classifyTitle;
    /**
    * 简介
    */
    private String classifyContent;
    /**
    * 申请的用户编号
    */
    private Integer applyId;
    /**
    * 处理的用户编号
    */
    private Integer handleId;
    /**
    * 审核状态
    */
    private Integer classifyState;
    /**
    * 创建日期
    */
    private Integer createTime;
    /**
    * 处理时间
    */
    private Integer handleTime;
    /**
    * 备注
    */
    private String remarks;
    /**
    * 图片
    */
    private String classifyImg;


    public ServiceCourseClassify() {
    }

    /**
     * Parameter order differs from field order: classifyImg is the third argument but is assigned
     * last, so positional callers must pass the image right after the content. classifyId is not a
     * parameter and stays null.
     */
    public ServiceCourseClassify(String classifyTitle, String classifyContent, String classifyImg, Integer applyId, Integer handleId, Integer classifyState, Integer createTime, Integer handleTime, String remarks) {
        this.classifyTitle = classifyTitle;
        this.classifyContent = classifyContent;
        this.applyId = applyId;
        this.handleId = handleId;
        this.classifyState = classifyState;
        this.createTime = createTime;
        this.handleTime = handleTime;
        this.remarks = remarks;
        this.classifyImg = classifyImg;
    }
    
    public Integer getClassifyId() {
        return classifyId;
    }

    /**
     * The only setter for the category id, which the constructors leave null.
     */
    public void setClassifyId(Integer classifyId) {
        this.classifyId = classifyId;
    }

    public String getClassifyTitle() {
        return classifyTitle;
    }

    public void setClassifyTitle(String classifyTitle) {
        this.classifyTitle = classifyTitle;
    }

    public String getClassifyContent() {
        return classifyContent;
    }

    public void setClassifyContent(String classifyContent) {
        this.classifyContent = classifyContent;
    }

    public Integer getApplyId() {
        return applyId;
    }

    public void setApplyId(Integer applyId) {
        this.applyId = applyId;
    }

    public Integer getHandleId() {
        return handleId;
    }

    public void setHandleId(Integer handleId) {
        this.handleId = handleId;
    }

    public Integer getClassifyState() {
        return classifyState;
    }

    /**
     * Accepts any Integer, including null; the meaning of each state number lies outside this
     * class.
     */
    public void setClassifyState(Integer classifyState) {
        this.classifyState = classifyState;
    }

    public Integer getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Integer createTime) {
        this.createTime = createTime;
    }

    public Integer getHandleTime() {
        return handleTime;
    }

    /**
     * Set independently of handleId and classifyState, so nothing here keeps the handler, the
     * state and the handle time consistent.
     */
    public void setHandleTime(Integer handleTime) {
        this.handleTime = handleTime;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getClassifyImg() {
        return classifyImg;
    }

    public void setClassifyImg(String classifyImg) {
        this.classifyImg = classifyImg;
    }
}
