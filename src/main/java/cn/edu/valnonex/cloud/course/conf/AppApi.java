/*
 * Holds the server base address and the endpoint URLs, each built by appending a path to WEB_URL.
 * All fields are static final Strings built only from constants, so Java treats them as
 * compile-time constants and copies their values into each class that reads them. A change to
 * WEB_URL therefore takes effect only in classes that are rebuilt. The user search and add-friend
 * code reads API_SO_USERD and API_ADD_FRIEND from here.
 */
package cn.edu.valnonex.cloud.course.conf;

/**
 * API_SHARE is the only URL outside the appf path. Every other URL is WEB_URL followed by /appf/
 * and a name; for example, API_LOGIN ends in /appf/User_login.
 */
public class AppApi {
	/**页面地址*/
	public static final String WEB_URL = "http://course-server.example/";
	/**图片上传*/
	public static final String API_UP_IMG = WEB_URL + "/appf/Img_upimg";
	/**登录*/
	public static final String API_LOGIN = WEB_URL + "/appf/User_login";
	/**注册*/
	public static final String API_REGiSTER = WEB_URL + "/appf/User_register";
	/**修改密码*/
	public static final String API_CHANGE_PASS = WEB_URL + "/appf/User_cpass";
	/**修改用户信息*/
	public static final String API_CHANGE_USERINFO = WEB_URL + "/appf/User_changeInfo";
	/**版本是否更新*/
	public static final String API_VERSION_IS_UPDATA = WEB_URL + "/appf/Version_isUpdata";
	/**获取版本最新信息*/
	public static final String API_VERSION_NEW = WEB_URL + "/appf/Version_getNew";
	/**首页banner*/
	public static final String API_BANNER = WEB_URL + "/appf/Banner_getList";
	/**获取课程列表*/
	public static final String API_ALL_COURSE = WEB_URL + "/appf/CourseInfo_findList";
	/**获取课程详情*/
	public static final String API_COURSE_ONE = WEB_URL + "/appf/CourseInfo_findOne";
	/**课程章节详情*/
	public static final String API_CHAPTER_ONE = WEB_URL + "/appf/Chapter_findOne";
	/**获取章节练习*/
	public static final String API_LIST_PRACTICE = WEB_URL + "/appf/Practice_getList";
	/**获取教学资料*/
	public static final String API_MATERIALS_LIST = WEB_URL + "/appf/Materials_findList";
	/**获取章节课件*/
	public static final String API_VIDEO_FOR_CHAPTERID = WEB_URL + "/appf/Chapter_getVideo";
	/**获取章节列表*/
	public static final String API_ALL_CHAPTER = WEB_URL + "/appf/Chapter_findList";
	/**获取课程评论*/
	public static final String API_LIST_COMMENT = WEB_URL + "/appf/Comment_getList";
	/**添加评论*/
	public static final String API_ADD_COMMENT = WEB_URL + "/appf/Comment_add";
	/**获取课程分类*/
	public static final String API_ALL_CLASSIFY = WEB_URL + "/appf/Cly_findList";
	/**获取课程系列*/
	public static final String API_WEB_RE_LIST = WEB_URL + "/appf/WebRe_getList";
	/**获取热门课程*/
	public static final String API_HOT_COURSE = WEB_URL + "/appf/CourseInfo_findHot";
	/**获取好友未读消息数量*/
	public static final String API_GET_UNREAD = WEB_URL + "/appf/Friend_getUnread";
	/**加入课程*/
	public static final String API_COURSE_JOIN = WEB_URL + "/appf/CourseInfo_addLearning";
	/**删除课程*/
	public static final String API_DEL_LEARNING = WEB_URL + "/appf/CourseInfo_delLearning";
	/**删除全部课程*/
	public static final String API_DEL_ALL_LEARNING = WEB_URL + "/appf/CourseInfo_deleteLearningAll";
	/**获取我的课程列表*/
	public static final String API_GET_LEARNING = WEB_URL + "/appf/CourseInfo_getLearnList";
	/**意见反馈*/
	public static final String API_FEELBACK = WEB_URL + "/appf/Feelback_feelback";
	/**获取点赞*/
	public static final String API_GET_LIKE = WEB_URL + "/appf/Chapter_getLike";
	/**设置点赞*/
	public static final String API_SET_LIKE = WEB_URL + "/appf/Chapter_setLike";
	/**分享*/
	public static final String API_SHARE = WEB_URL + "/Share_share";
	/**好友列表*/
	public static final String API_FRIEND_LIST = WEB_URL + "/appf/Friend_findList";
	/**好友删除*/
	public static final String API_FRIEND_DELETE = WEB_URL + "/appf/Friend_del";
	/**添加好友*/
	public static final String API_ADD_FRIEND = WEB_URL + "/appf/Friend_add";
	/**搜索用户*/
	public static final String API_SO_USERD = WEB_URL + "/appf/Friend_soUser";
	/**课程搜索*/
	public static final String API_COURSE_SO = WEB_URL + "/appf/CourseInfo_so";
	/**课程通知*/
	public static final String API_NOTICE_LIST = WEB_URL + "/appf/Notice_findList";
	/**指定课程访问记录*/
	public static final String API_GET_OPERATION_LIST = WEB_URL + "/appf/Chapter_findOperationList";
	/**删除课程资源*/
	public static final String API_DELETE_OPERATION_LIST = WEB_URL + "/appf/Chapter_deleteOperationList";
	/**删除课程资源*/
	public static final String API_DELETE_OPERATION_ONE = WEB_URL + "/appf/Chapter_deleteOperationOne";
	/**个人消息*/
	public static final String API_MESSAGE_LIST = WEB_URL + "/appf/Message_findList";
	/**与我相关的评论*/
	public static final String API_ABOUT_ME_LIST = WEB_URL + "/appf/Comment_aboutMe";
	/**回复私信*/
	public static final String API_SEND_MSG = WEB_URL + "/appf/Friend_sendMessage";
}
