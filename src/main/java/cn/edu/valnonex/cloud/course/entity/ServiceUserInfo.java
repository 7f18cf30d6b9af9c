/*
 * Holds a user's profile: its own row id, the id of the user it describes, a display name, avatar,
 * contact details, personal data, school, student number, class and remarks. All values are kept
 * exactly as given. Birthday and age are both plain strings, so neither is derived from the other
 * or checked for format.
 */
package cn.edu.valnonex.cloud.course.entity;

import java.io.Serializable;

/**
 * (ServiceUserInfo)实体类
 *
 */
public class ServiceUserInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
    * ID
    */
    private Integer id;
    /**
    * 用户编号
    */
    private Integer userId;
    /**
    * 昵称
    */
    private String infoName;
    /**
    * 头像
    */
    private String infoHeadImg;
    /**
    * 手机号
    */
    private String infoPhone;
    /**
    * 邮箱
    */
    private String infoEmail;
    /**
    * 性别
    */
    private String infoSex;
    /**
    * 生日
    */
    private String infoBirthday;
    /**
    * 年龄
    */
    private String infoAge;
    /**
    * 地址
    */
    private String infoAddress;
    /**
    * 学校
    */
    private String infoSchool;
    /**
    * 学号
    */
    private String infoStudentNumber;
    /**
    * 班级
    */
    private String infoClass;
    /**
    * 备注
    */
    private String remarks;


    public ServiceUserInfo() {
    }

    /**
     * Sets only userId; every other field, id included, stays null.
     */
    public ServiceUserInfo(Integer userId) {
        this.userId = userId;
    }

    /**
     * Sets all fields but id, which stays null until setId is called. id and userId are separate,
     * so a profile has its own id apart from the user it describes.
     */
    public ServiceUserInfo(Integer userId, String infoName, String infoHeadImg, String infoPhone, String infoEmail, String infoSex, String infoBirthday, String infoAge, String infoAddress, String infoSchool, String infoStudentNumber, String infoClass, String remarks) {
        this.userId = userId;
        this.infoName = infoName;
        this.infoHeadImg = infoHeadImg;
        this.infoPhone = infoPhone;
        this.infoEmail = infoEmail;
        this.infoSex = infoSex;
        this.infoBirthday = infoBirthday;
        this.infoAge = infoAge;
        this.infoAddress = infoAddress;
        this.infoSchool = infoSchool;
        this.infoStudentNumber = infoStudentNumber;
        this.infoClass = infoClass;
        this.remarks = remarks;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getUserId() {
        return userId;
    }

    /**
     * Changing userId points this profile at another user while keeping all other data, since
     * nothing here ties the two together.
     */
    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getInfoName() {
        return infoName;
    }

    public void setInfoName(String infoName) {
        this.infoName = infoName;
    }

    /**
     * ServiceComment has its own headImg field, and nothing in this class keeps the two in step.
     */
    public String getInfoHeadImg() {
        return infoHeadImg;
    }

    public void setInfoHeadImg(String infoHeadImg) {
        this.infoHeadImg = infoHeadImg;
    }

    public String getInfoPhone() {
        return infoPhone;
    }

    /**
     * No format check is made; any String, or null, is kept.
     */
    public void setInfoPhone(String infoPhone) {
        this.infoPhone = infoPhone;
    }

    public String getInfoEmail() {
        return infoEmail;
    }

    public void setInfoEmail(String infoEmail) {
        this.infoEmail = infoEmail;
    }

    public String getInfoSex() {
        return infoSex;
    }

    public void setInfoSex(String infoSex) {
        this.infoSex = infoSex;
    }

    public String getInfoBirthday() {
        return infoBirthday;
    }

    /**
     * Stored as free text, and nothing updates infoAge when the birthday changes, so the two
     * values can disagree.
     */
    public void setInfoBirthday(String infoBirthday) {
        this.infoBirthday = infoBirthday;
    }

    public String getInfoAge() {
        return infoAge;
    }

    /**
     * Age is a String, so arithmetic needs parsing by the caller, and a value like "twenty" is
     * accepted as readily as "20".
     */
    public void setInfoAge(String infoAge) {
        this.infoAge = infoAge;
    }

    public String getInfoAddress() {
        return infoAddress;
    }

    public void setInfoAddress(String infoAddress) {
        this.infoAddress = infoAddress;
    }

    public String getInfoSchool() {
        return infoSchool;
    }

    public void setInfoSchool(String infoSchool) {
        this.infoSchool = infoSchool;
    }

    public String getInfoStudentNumber() {
        return infoStudentNumber;
    }

    /**
     * Kept as a String, so leading zeros in a number such as 007 survive.
     */
    public void setInfoStudentNumber(String infoStudentNumber) {
        this.infoStudentNumber = infoStudentNumber;
    }

    public String getInfoClass() {
        return infoClass;
    }

    public void setInfoClass(String infoClass) {
        this.infoClass = infoClass;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

}
