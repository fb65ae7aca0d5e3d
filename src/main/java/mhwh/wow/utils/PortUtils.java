package mhwh.wow.utils;

/**
 * 
 *此类用于Http接口;
 */
public class PortUtils {
	/**
	 * Base address for every endpoint below, read once from the system property mhwh.wow.server.
	 * The other fields are built from it once, at class load, so changing ID later does not change them.
	 */
	public static String ID=System.getProperty("mhwh.wow.server", "https://www.babyshare.example/");
	/**
	 * 登陆接口
	 * 参数:phone,psd
	 */
	public static  String WHITELOGIN=ID+"index.php/Home/Login/user_login";
	/**
	 * qq 登陆接口
	 * qqid=
	 */
	public static  String WHITELOGINQQ=ID+"index.php/Home/Login/qqLogin";
	
	/**
	 * A plain value passed to the QQ login setup, not an address; it is not built from ID.
	 */
	public static  String QQAPPID="YOUR_QQ_APP_ID";
	/**
	 * wx 登陆接口
	 */
	public static  String WHITELOGINWX=ID+"index.php/Home/Login/wxLogin";
	/**
	 * wb	 登陆接口
	 */
	public static  String WHITELOGINWB=ID+"index.php/Home/Login/wbLogin";
	
	
	/**
	 * 注册接口
	 * 参数:phone,password,repassword,code
	 */
	public static  String REGISTER=ID+"index.php/Home/Login/user_register";
	/**
	 * 获取手机验证码接口
	 *参数:phone
	 */
	public static  String PHONECODE=ID+"index.php/Home/Login/code";
	/**
	 * 忘记密码接口
	 * 参数:phone,code(暂时无用,传空)
	 */
	public static  String FORGETPASSWORD=ID+"index.php/Home/Login/forget_pwd";
	/**
	 * 重新设置密码接口
	 * 参数:password,repassword,phone(忘记密码接口里获得)
	 */
	public static String NEWPASSWORD=ID+"index.php/Home/Login/reset_pwd";
	/**
	 * 意见反馈页面接口
	 *参数:userid,img(多图多维数组,选填),email(多个逗号分隔)
	 *content
	 */
	public static String FEEDBACK=ID+"index.php/Home/Feedback/addfeedback";
	/**
	 * 设置页面设置头像接口
	 * 参数:userid,photourl
	 */
	public static String SETUSERICON=ID+"index.php/Home/Person/changephoto";
	/**
	 * 「我的萌宝」评论列表
	 * 参数:userid(*),p(传递原页码，初始为空，下次传递最后一条的评论id)
	 */
	public static String WMC_COMMENT =ID+"index.php/Home/Newinfo/pageshowlist/";
	/**
	 * 「我的萌宝」系统列表
	 * 参数:userid(*),p(传递原页码，初始为空，下次传递最后一条的评论id)
	 */
	public static String WMC_SYSTEM =ID+"index.php/Home/Newinfo/xt_remind/";
	/**
	 * 「我的萌宝」赞列表
	 * 参数:userid(*),p(传递原页码，初始为空，下次传递最后一条的赞id)
	 */
	public static String WMC_LIKE =ID+"index.php/Home/Newinfo/zanshowlist/";
	/**
	 * 「点赞艾塔」点赞列表
	 * 参数:userid(*),st_id, p(传递原页码，初始为空，下次传递最后一条的赞id)
	 */
	public static String SIFT_LIKE =ID+"index.php/Home/Mengbao/zanlist";
	/**
	 * 关于「宝宝成长相册」
	 * 参数:userid, babyid, birthday, username, imgurl
	 */	
	public static String RECORD_ALTER =ID+"index.php/Home/Photo/photoupdate";
    
	/**
	 * 删除宝宝「时光档案」
	 * 参数:userid, babyid
	 */	
	public static String RECORD_DELETE =ID+"index.php/Home/Photo/photodelete";
	/**
	 * 设置页面设置用户名接口
	 *参数：userid,username
	 */
	public static String SETUSERNAME=ID+"index.php/Home/Person/changename";
	/**
	 * 关于「宝宝成长相册」
	 * 参数:userid,p(原页码, pageid)
	 */	
	public static String TIME_RECORD =ID+"index.php/Home/Photo/photoshowlist";
	/**
	 * 个人主页显示列表接口
     *参数: userid,(你想查看谁的主页,传他的id)
     *isuser（0查看别人的，1查看自己的）
     *p（传递原页码，初始为空，下次传递最后一条的相册id）
	 */
  	public static  String USER_HOME=ID+"index.php/Home/Homepage/showlist/";
	/**
	 * 模块发掘上传接口
	 * 参数: userid,title(标题),content(文字内容),(此项选填,没有标题,只发文字)
	 * img(上传的名字) 单图已知,多图为二维数组,
	 * mbid(哪个萌宝萌的,填入萌宝id,本人填0)
	 */
	public static  String CUEBABY_UPLOADING=ID+"index.php/Home/Jingxuan/addmessage";
	/**
	 * 模块发掘接口
	 * 参数:userid(不传默认未登录),p(上次原页码)
	 */
	public static  String HOME_SIFT=ID+"index.php/Home/Jingxuan/showlist/";
	/**
	 * 发掘 萌宝吧列表
	 */
	public static  String HOME_CUEBABY=ID+"index.php/Home/Mengbao/showlist/";
	/**
	 * 发掘 时尚列表
	 */
	public static  String HOME_TIDE=ID+"index.php/Home/Fashion/fashionshowlist/";
	/**
	 * 发掘 欢乐列表
	 */
	public static  String HOME_FUNNY=ID+"index.php/Home/Funny/funnyshowlist/";
	/**
	 * 发掘 在路上列表
	 */
	public static  String HOME_ONTHEROAD=ID+"index.php/Home/Travel/travelshowlist/";
	/**
	 * 发掘 育儿技能列表
	 */
	public static  String HOME_SKILL=ID+"index.php/Home/Skill/skillshowlist/";
	/**
	 * 发掘 萌吃秀列表
	 */
	public static  String HOME_EATSHOW=ID+"index.php/Home/Eatshow/eatshowshowlist/";
	/**
	 * 发掘 卖萌列表
	 */
	public static  String HOME_COQUETRY=ID+"index.php/Home/Coquetry/coquetryshowlist/";
	/**
	 * 发掘 亲、子列表
	 */
	public static  String HOME_KIDS=ID+"index.php/Home/Qinson/showlist/";
	/**
	 * 亲、子评论
	 */
	public static  String KIDS_COMMMENT=ID+"index.php/Home/Qinson/showqinson";
	/**
	 * 储蓄个「萌宝吧」的列表接口点击评论按钮接口
	 */
	public static  String CUEBABY_COMMMENT=ID+"index.php/Home/Mengbao/showmengbao";
	/**
	 * 首页请求萌宝吧评论
	 */
	public static  String HOME_CUEBABY_COMMENT=ID+"index.php/Home/Mengbao/mengbaocmt";
	/**
	 * 首页请求时尚评论
	 */
	public static  String HOME_TIDE_COMMENT=ID+"index.php/Home/Fashion/fashioncmt";
	/**
	 * 首页请求欢乐评论
	 */
	public static  String HOME_FUNNY_COMMENT=ID+"index.php/Home/Funny/funnycmt";
	/**
	 * 首页请求在路上评论
	 */
	public static  String HOME_ONTHEROAD_COMMENT=ID+"index.php/Home/Travel/travelcmt";
	/**
	 * 首页请求育儿技能评论
	 */
	public static  String HOME_SKILL_COMMENT=ID+"index.php/Home/Skill/skillcmt";
	/**
	 * 首页请求萌吃秀评论
	 */
	public static  String HOME_EATSHOW_COMMENT=ID+"index.php/Home/Eatshow/eatshowcmt";
	/**
	 * 首页请求卖萌评论
	 */
	public static  String HOME_COQUETRY_COMMENT=ID+"index.php/Home/Coquetry/coquetrycmt";
	/**
	 * 首页请求亲、子评论
	 */
	public static  String HOME_KIDS_COMMENT=ID+"index.php/Home/Qinson/soncmt";
	/**
	 * 详情页 Home_Item_Activity 的评论接口: sta "4"-"9" 各自的接口, 其他 sta 为 null
	 */
	public static String commentPort(String sta) {
		switch (sta) {
			case "4": return HOME_TIDE_COMMENT;
			case "5": return HOME_FUNNY_COMMENT;
			case "6": return HOME_ONTHEROAD_COMMENT;
			case "7": return HOME_SKILL_COMMENT;
			case "8": return HOME_EATSHOW_COMMENT;
			case "9": return HOME_COQUETRY_COMMENT;
			default: return null;
		}
	}
}
