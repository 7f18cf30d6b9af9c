/*
 * Serializable, read-only recommended link: the address and a short description, available only
 * through getters.
 */
package cn.edu.valnonex.cloud.course.entity;

import java.io.Serializable;

/**
 * 推荐网址
 */
public class ServiceWebRecommend implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
    * 网址
    */
    private String recommendUrl;
    /**
    * 简介
    */
    private String remarks;

    public String getRecommendUrl() {
        return recommendUrl;
    }

    public String getRemarks() {
        return remarks;
    }
}
