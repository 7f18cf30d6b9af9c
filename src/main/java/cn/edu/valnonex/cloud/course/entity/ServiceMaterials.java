/*
 * Serializable, read-only record for one course material: its name, its description and the
 * address of the material, exposed only through getters.
 */
package cn.edu.valnonex.cloud.course.entity;

import java.io.Serializable;

/**
 * 课程资料
 */
public class ServiceMaterials implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
    * 资料名称
    */
    private String title;
    /**
    * 资料说明
    */
    private String remarks;
    /**
    * 资料地址
    */
    private String materialsCloud;

    public String getTitle() {
        return title;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getMaterialsCloud() {
        return materialsCloud;
    }
}
