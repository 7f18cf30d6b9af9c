/*
 * Serializable holder for a server reply, or for content MsgHttpUtil opens, with a numeric state,
 * a string value and a remarks text; state and value have setters, while remarks can only be read
 * here.
 */
package cn.edu.valnonex.cloud.course.entity;

import java.io.Serializable;

/**
 * 服务器返回的消息（state 1成功 0失败，value 数据，remarks 提示语）；
 * MsgHttpUtil 也用它描述要打开的内容（state 1网页 2课程 其它章节）
 */
public class MsgHttp implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
    * 状态
    */
    private int state;
    /**
    * 数据
    */
    private String value;
    /**
    * 提示语
    */
    private String remarks;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getRemarks() {
        return remarks;
    }
}
