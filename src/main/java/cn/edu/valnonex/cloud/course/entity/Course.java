/*
 * Collects course records and user records in two parallel lists, so several holders can be merged
 * into one with addAll and counted with size.
 */
package cn.edu.valnonex.cloud.course.entity;

import java.util.ArrayList;
import java.util.List;

public class Course {
    private List<ServiceCourseInfo> courseInfo = new ArrayList<ServiceCourseInfo>();
    private List<ServiceUserInfo> userInfo = new ArrayList<ServiceUserInfo>();
    /**
     * Counts course entries only, and returns 0 when the course list has been set to null.
     */
    public int size(){
        return courseInfo != null ? courseInfo.size() : 0;
    }
    /**
     * Appends another holder's lists only when both of its lists are non-null and non-empty, so a
     * source that has courses but no users adds nothing.
     */
    public void addAll(Course course){
        if (course != null && course.getCourseInfo() != null && course.getUserInfo() != null
                && course.getCourseInfo().size() > 0 && course.getUserInfo().size() > 0){
            try {
                courseInfo.addAll(course.getCourseInfo());
                userInfo.addAll(course.getUserInfo());
            }catch (Exception e){
            }
        }
    }
    public List<ServiceCourseInfo> getCourseInfo() {
        return courseInfo;
    }

    public void setCourseInfo(List<ServiceCourseInfo> courseInfo) {
        this.courseInfo = courseInfo;
    }

    public List<ServiceUserInfo> getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(List<ServiceUserInfo> userInfo) {
        this.userInfo = userInfo;
    }
}
