/*
 * Serializable, read-only banner record: a type code that decides how bannerValue is used, that
 * value, and the image address, exposed only through getters.
 */
package cn.edu.valnonex.cloud.course.entity;

import java.io.Serializable;

/**
 * 轮播图
 */
public class ServiceBanner implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
    * 类型：1网页 2课程 其它章节
    */
    private int bannerType;
    /**
    * 网址或课程/章节编号
    */
    private String bannerValue;
    /**
    * 图片地址
    */
    private String bannerImg;

    public int getBannerType() {
        return bannerType;
    }

    public String getBannerValue() {
        return bannerValue;
    }

    public String getBannerImg() {
        return bannerImg;
    }
}
