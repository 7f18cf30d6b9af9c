/*
 * Represents one exercise question attached to a course and a chapter, holding the prompt, a
 * numeric type, four option texts A to D, the answer, an explanation, a remark and a creation
 * time. The class stores the strings as given. It does not compare the answer with the options or
 * check the type against which options are filled, so any such rule lives in the code that uses
 * it.
 */
package cn.edu.valnonex.cloud.course.entity;

import java.io.Serializable;

/**
 * (ServicePractice)实体类
 *
 */
public class ServicePractice implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
    * 题目编号
    */
    private Integer practiceId;
    /**
    * 课程编号
    */
    private Integer courseId;
    /**
    * 章节编号
    */
    private Integer chapterId;
    /**
    * 题目说明
    */
    private String practiceTitle;
    /**
    * 题目类型
    */
    private Integer practiceType;
    /**
    * A选项
    */
    private String practiceA;
    /**
    * B
    */
    private String practiceB;
    /**
    * C
    */
    private String practiceC;
    /**
    * D
    */
    private String practiceD;
    /**
    * 题目答案
    */
    private String practiceAnswer;
    /**
    * 题目解析
    */
    private String practiceReview;
    /**
    * 备注
    */
    private String remark;
    /**
    * 创建时间
    */
    private Integer createTime;


    /**
     * Leaves all fields null.
     */
    public ServicePractice() {
    }

    /**
     * Sets every field but practiceId, which stays null until setPracticeId is called. Both
     * courseId and chapterId are stored, and nothing here checks that the chapter belongs to that
     * course.
     */
    public ServicePractice(Integer courseId, Integer chapterId, String practiceTitle, Integer practiceType, String practiceA, String practiceB, String practiceC, String practiceD, String practiceAnswer, String practiceReview, String remark, Integer createTime) {
        this.courseId = courseId;
        this.chapterId = chapterId;
        this.practiceTitle = practiceTitle;
        this.practiceType = practiceType;
        this.practiceA = practiceA;
        this.practiceB = practiceB;
        this.practiceC = practiceC;
        this.practiceD = practiceD;
        this.practiceAnswer = practiceAnswer;
        this.practiceReview = practiceReview;
        this.remark = remark;
        this.createTime = createTime;
    }

    public Integer getPracticeId() {
        return practiceId;
    }

    public void setPracticeId(Integer practiceId) {
        this.practiceId = practiceId;
    }

    public Integer getCourseId() {
        return courseId;
    }

    public void setCourseId(Integer courseId) {
        this.courseId = courseId;
    }

    public Integer getChapterId() {
        return chapterId;
    }

    public void setChapterId(Integer chapterId) {
        this.chapterId = chapterId;
    }

    public String getPracticeTitle() {
        return practiceTitle;
    }

    public void setPracticeTitle(String practiceTitle) {
        this.practiceTitle = practiceTitle;
    }

    public Integer getPracticeType() {
        return practiceType;
    }

    public void setPracticeType(Integer practiceType) {
        // Accepts any Integer, including null; the type codes are defined outside this class.
        this.practiceType = practiceType;
    }

    public String getPracticeA() {
        return practiceA;
    }

    public void setPracticeA(String practiceA) {
        this.practiceA = practiceA;
    }

    public String getPracticeB() {
        return practiceB;
    }

    public void setPracticeB(String practiceB) {
        this.practiceB = practiceB;
    }

    public String getPracticeC() {
        return practiceC;
    }

    public void setPracticeC(String practiceC) {
        this.practiceC = practiceC;
    }

    public String getPracticeD() {
        return practiceD;
    }

    public void setPracticeD(String practiceD) {
        this.practiceD = practiceD;
    }

    public String getPracticeAnswer() {
        return practiceAnswer;
    }

    /**
     * Stored as free text; the class neither parses it nor matches it to the options A to D.
     */
    public void setPracticeAnswer(String practiceAnswer) {
        this.practiceAnswer = practiceAnswer;
    }

    public String getPracticeReview() {
        return practiceReview;
    }

    public void setPracticeReview(String practiceReview) {
        this.practiceReview = practiceReview;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * This entity names the field remark, with accessors getRemark and setRemark, unlike the
     * remarks field on the other entities, so reflection-based mapping by name sees a different
     * property here.
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getCreateTime() {
        return createTime;
    }

    /**
     * The creation time has no default and is null unless passed to the constructor or set here.
     */
    public void setCreateTime(Integer createTime) {
        this.createTime = createTime;
    }

}
