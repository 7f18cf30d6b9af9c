/*
 * Describes one version entry: its id, version number, name, nominate flag, download path, cloud
 * video reference, creation time and remarks. The class only stores and returns these values.
 */
package cn.edu.valnonex.cloud.course.entity;

import java.io.Serializable;

/**
 * (ServiceVersion)实体类
 *
 */
public class ServiceVersion implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
    * id
    */
    private Integer id;
    /**
    * 编号
    */
    private Integer VNumber;
    /**
    * 版本名称
    */
    private String VName;
    /**
    * 是否是提名
    */
    private Integer VIsNominate;
    /**
    * 下载路径
    */
    private String VPath;
    /**
    * 云点播
    */
    private String VCloud;
    /**
    * 创建时间
    */
    private Integer createTime;
    /**
    * 备注
    */
    private String remarks;


    public ServiceVersion() {
    }

    /**
     * Sets all fields but id, which stays null until setId is called. VIsNominate is an Integer,
     * so any value is accepted, not only 0 or 1.
     */
    public ServiceVersion(Integer VNumber, String VName, Integer VIsNominate, String VPath, String VCloud, Integer createTime, String remarks) {
        this.VNumber = VNumber;
        this.VName = VName;
        this.VIsNominate = VIsNominate;
        this.VPath = VPath;
        this.VCloud = VCloud;
        this.createTime = createTime;
        this.remarks = remarks;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getVNumber() {
        return VNumber;
    }

    /**
     * The number is stored independently of VName, so nothing keeps the two in step.
     */
    public void setVNumber(Integer VNumber) {
        this.VNumber = VNumber;
    }

    public String getVName() {
        return VName;
    }

    public void setVName(String VName) {
        this.VName = VName;
    }

    /**
     * Field and accessor names start with two capitals (VNumber, getVNumber). JavaBeans
     * introspection keeps such names unchanged, so the property is VNumber rather than vNumber,
     * and renaming either side can break name-based mapping.
     */
    public Integer getVIsNominate() {
        return VIsNominate;
    }

    public void setVIsNominate(Integer VIsNominate) {
        this.VIsNominate = VIsNominate;
    }

    public String getVPath() {
        return VPath;
    }

    public void setVPath(String VPath) {
        this.VPath = VPath;
    }

    public String getVCloud() {
        return VCloud;
    }

    public void setVCloud(String VCloud) {
        this.VCloud = VCloud;
    }

    public Integer getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Integer createTime) {
        this.createTime = createTime;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

}
