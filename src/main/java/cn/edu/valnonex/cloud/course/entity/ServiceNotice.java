/*
 * Serializable, read-only notice record with course id, content, a remarks label and the creation
 * time in seconds; the fields are boxed and can be null, which throws on unboxing wherever an int
 * is needed.
 */
package cn.edu.valnonex.cloud.course.entity;

import java.io.Serializable;

/**
 * 通知
 */
public class ServiceNotice implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
    * 课程编号
    */
    private Integer courseId;
    /**
    * 通知内容
    */
    private String content;
    /**
    * 课程名称或“全员通知”
    */
    private String remarks;
    /**
    * 通知时间（秒）
    */
    private Integer createTime;

    public Integer getCourseId() {
        return courseId;
    }

    public String getContent() {
        return content;
    }

    public String getRemarks() {
        return remarks;
    }

    public Integer getCreateTime() {
        return createTime;
    }
}
