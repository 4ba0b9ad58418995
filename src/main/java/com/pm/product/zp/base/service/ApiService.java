/*
 * Declares the app's HTTP API for Retrofit, which generates the implementation at runtime, so
 * nothing here runs on its own. Every method is a POST that returns a Call wrapping BaseCallModel
 * around the payload type the server is expected to send. Nearly all take a HashMap serialized as
 * the JSON request body, so the required keys are set by callers rather than checked here. Only
 * uploadFile sends multipart parts to a path supplied at call time. Only getAdList sends no body
 * at all. Each returned Call is sent only when a caller executes or enqueues it.
 */
package com.pm.product.zp.base.service;

import com.alibaba.fastjson.JSONObject;
import com.pm.product.zp.base.model.BaseCallModel;
import com.pm.product.zp.model.BossBrief;
import com.pm.product.zp.model.BossDataDetail;
import com.pm.product.zp.model.BossInfo;
import com.pm.product.zp.model.CareerObjective;
import com.pm.product.zp.model.CareerObjectiveUser;
import com.pm.product.zp.model.CertificationInfo;
import com.pm.product.zp.model.CommunicationRecord;
import com.pm.product.zp.model.CompanyAddressInfo;
import com.pm.product.zp.model.CompanyDataDetail;
import com.pm.product.zp.model.CompanyExecutivesInfo;
import com.pm.product.zp.model.CompanyImageInfo;
import com.pm.product.zp.model.CompanyInfo;
import com.pm.product.zp.model.CompanyProductInfo;
import com.pm.product.zp.model.EducationExperience;
import com.pm.product.zp.model.ImAccount;
import com.pm.product.zp.model.IntegralTradeRecord;
import com.pm.product.zp.model.InterestedBossRecord;
import com.pm.product.zp.model.InterestedCompanyRecord;
import com.pm.product.zp.model.InterestedJobHunterRecord;
import com.pm.product.zp.model.InterestedJobRecord;
import com.pm.product.zp.model.InvitedInterviewRecord;
import com.pm.product.zp.model.JobDataDetail;
import com.pm.product.zp.model.JobHunterBrief;
import com.pm.product.zp.model.JobHunterInfo;
import com.pm.product.zp.model.JobHunterMedalData;
import com.pm.product.zp.model.JobInfo;
import com.pm.product.zp.model.MyRightsInterests;
import com.pm.product.zp.model.PayRightsInterests;
import com.pm.product.zp.model.PreviewBossRecord;
import com.pm.product.zp.model.PreviewJobHunterRecord;
import com.pm.product.zp.model.ProjectExperience;
import com.pm.product.zp.model.ResponseBaseData;
import com.pm.product.zp.model.ResumeData;
import com.pm.product.zp.model.ResumeFile;
import com.pm.product.zp.model.RightsInterests;
import com.pm.product.zp.model.SendCVJobRecord;
import com.pm.product.zp.model.ShareJobHunterRecord;
import com.pm.product.zp.model.UsefulPhraseInfo;
import com.pm.product.zp.model.UserDataInfo;
import com.pm.product.zp.model.UserWebSite;
import com.pm.product.zp.model.WorkExperience;

import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

/**
 * Each annotated path has no leading slash, so Retrofit appends it to the path of the base URL the
 * client was built with. Changing the base URL therefore moves every endpoint together. The
 * declared payload type alone decides how a response is parsed. For example, getJobInfo and
 * getJobDetail both post to api/publish/job/lookOver, but one reads the result as JobInfo and the
 * other as JobDataDetail. Renaming a path or changing a generic type breaks only the callers of
 * that method, with no compile error on the server side.
 */
public interface ApiService {

    String API_PREFIX = "";

    /**
     * Path for getAppLstVersion, whose payload is declared as an Integer. This is a different
     * endpoint from "api/user/version/getLastVersion" used by getLastVersion, whose payload is
     * declared as a String. The two paths end in the same segment but are not interchangeable, and
     * pointing one method at the other's path would no longer match its declared result type.
     * Unlike the upload paths, this constant reaches Retrofit through the annotation, so it always
     * gets API_PREFIX in front there.
     */
    String APP_LAST_VERSION = "api/app/getLastVersion";

    /***上传崩溃日志文件***/
    String UPLOAD_LOG_FILE_URL = "api/file/uploadCrashLog";

    /***上传文件，可能是图片也可能是文本***/
    String UPLOAD_URL = "api/file/upload";

    /***相关设置***/

    @POST(API_PREFIX + APP_LAST_VERSION)
    Call<BaseCallModel<Integer>> getAppLstVersion(@Body HashMap<String, Object> params);

    /***上传文件***/
    @Multipart
    @POST
    Call<BaseCallModel<List<String>>> uploadFile(@Part List<MultipartBody.Part> fileParts, @Url String url);

    /***查询打招呼有利语***/
    @POST(API_PREFIX + "api/user/message/list")
    Call<BaseCallModel<List<UsefulPhraseInfo>>> getUsefulPhraseList(@Body HashMap<String, Object> params);

    /***添加有利语***/
    @POST(API_PREFIX + "api/user/message/add")
    Call<BaseCallModel<UsefulPhraseInfo>> addUsefulPhrase(@Body HashMap<String, Object> params);

    /***编辑打招呼有利语***/
    @POST(API_PREFIX + "api/user/message/edit")
    Call<BaseCallModel<UsefulPhraseInfo>> editUsefulPhrase(@Body HashMap<String, Object> params);

    /***删除打招呼有利语***/
    @POST(API_PREFIX + "api/user/message/remove")
    Call<BaseCallModel<Object>> deleteUsefulPhrase(@Body HashMap<String, Object> params);

    /***保存反馈***/
    @POST(API_PREFIX + "api/feedback/record/save")
    Call<BaseCallModel<Object>> saveFeedback(@Body HashMap<String, Object> params);

    /***保存举报***/
    @POST(API_PREFIX + "api/report/record/save")
    Call<BaseCallModel<Object>> saveReport(@Body HashMap<String, Object> params);

    /***保存分享***/
    @POST(API_PREFIX + "api/share/record/save")
    Call<BaseCallModel<Integer>> saveShareRecord(@Body HashMap<String, Object> params);

    /***保存社交主页***/
    @POST(API_PREFIX + "api/social/home/page/save")
    Call<BaseCallModel<List<UserWebSite>>> saveHomePage(@Body HashMap<String, Object> params);

    /***修改密码***/
    @POST(API_PREFIX + "api/user/password/resetByPassword")
    Call<BaseCallModel<Object>> changePassword(@Body HashMap<String, Object> params);

    /***修改密码（短信验证码）***/
    @POST(API_PREFIX + "api/user/password/resetBySms")
    Call<BaseCallModel<Object>> changePasswordBySms(@Body HashMap<String, Object> params);

    /***登录***/

    /***验证码登录***/
    @POST(API_PREFIX + "api/user/login/sms")
    Call<BaseCallModel<UserDataInfo>> loginForSms(@Body HashMap<String, Object> params);

    /***发送登录验证码***/
    @POST(API_PREFIX + "api/user/login/code")
    Call<BaseCallModel<String>> sendLoginCode(@Body HashMap<String, Object> params);

    /***发送修改密码验证码***/
    @POST(API_PREFIX + "api/user/password/code")
    Call<BaseCallModel<String>> sendChangePwdCode(@Body HashMap<String, Object> params);

    /***密码登录***/
    @POST(API_PREFIX + "api/user/login/password")
    Call<BaseCallModel<UserDataInfo>> loginForPwd(@Body HashMap<String, Object> params);

    /***获取base data***/
    @POST(API_PREFIX + "api/basic/data/all")
    Call<BaseCallModel<ResponseBaseData>> getBaseData(@Body HashMap<String, Object> params);

    /***获取版本***/
    @POST(API_PREFIX + "api/user/version/getLastVersion")
    Call<BaseCallModel<String>> getLastVersion(@Body HashMap<String, Object> params);

    /***获取用户信息***/
    @POST(API_PREFIX + "api/user/info")
    Call<BaseCallModel<UserDataInfo>> getUserInfo(@Body HashMap<String, Object> params);

    /***im信息查询***/
    @POST(API_PREFIX + "api/im/token/query")
    Call<BaseCallModel<ImAccount>> getImToken(@Body HashMap<String, Object> params);

    /***切换成JobHunter身份***/
    @POST(API_PREFIX + "api/jobhunter/roles")
    Call<BaseCallModel<UserDataInfo>> changeToJobHunter(@Body HashMap<String, Object> params);

    /***切换成Boss身份***/
    @POST(API_PREFIX + "api/boos/roles")
    Call<BaseCallModel<UserDataInfo>> changeToBoss(@Body HashMap<String, Object> params);

    /***获取boss邀请注册链接***/
    @POST(API_PREFIX + "api/sys/config/inviteRegistrationLink")
    Call<BaseCallModel<String>> getBossShareRegLink(@Body HashMap<String, Object> params);

    /***用户切换成求职者需要填写的信息***/

    /***获取求职者信息***/
    @POST(API_PREFIX + "api/jobhunter/info")
    Call<BaseCallModel<JobHunterInfo>> getJobHunterInfo(@Body HashMap<String, Object> params);

    /***保存求职信息***/
    @POST(API_PREFIX + "api/jobhunter/save")
    Call<BaseCallModel<UserDataInfo>> saveJobHunterData(@Body HashMap<String, Object> params);

    /***保存求职状态***/
    @POST(API_PREFIX + "api/jobhunter/edit/searchingStatus")
    Call<BaseCallModel<Object>> saveJobStatus(@Body HashMap<String, Object> params);

    /***保存求职者优势***/
    @POST(API_PREFIX + "api/jobhunter/edit/advantage")
    Call<BaseCallModel<Object>> saveAdvantage(@Body HashMap<String, Object> params);

    /***简历上传***/

    /***求职简历附件处理***/
    /***保存简历***/
    @POST(API_PREFIX + "api/resume/file/save")
    Call<BaseCallModel<ResumeFile>> saveResumeFile(@Body HashMap<String, Object> params);

    /***获取简历附件***/
    @POST(API_PREFIX + "api/resume/file/list")
    Call<BaseCallModel<List<ResumeFile>>> getResumeFileList(@Body HashMap<String, Object> params);

    /***重命名简历附件***/
    @POST(API_PREFIX + "api/resume/file/update/name")
    Call<BaseCallModel<ResumeFile>> renameResumeFile(@Body HashMap<String, Object> params);

    /***删除简历附件***/
    @POST(API_PREFIX + "api/resume/file/remove")
    Call<BaseCallModel<Object>> removeResumeFile(@Body HashMap<String, Object> params);

    /***发送简历到邮箱***/
    @POST(API_PREFIX + "api/resume/file/send")
    Call<BaseCallModel<Object>> sendResumeFileToEmail(@Body HashMap<String, Object> params);

    /***发送简历给企业***/
    @POST(API_PREFIX + "api/resume/file/sendByJobId")
    Call<BaseCallModel<Object>> sendResumeFileToBoss(@Body HashMap<String, Object> params);

    /***获取求职者发送简历的记录***/
    @POST(API_PREFIX + "api/resume/file/record/list")
    Call<BaseCallModel<List<SendCVJobRecord>>> sendResumeRecordList(@Body HashMap<String, Object> params);

    /***简历附件处理^***/


    /***保存工作经历***/
    @POST(API_PREFIX + "api/work/experience/save")
    Call<BaseCallModel<WorkExperience>> saveWorkExperience(@Body HashMap<String, Object> params);

    /***修改工作经历***/
    @POST(API_PREFIX + "api/work/experience/update")
    Call<BaseCallModel<Object>> updateWorkExperience(@Body HashMap<String, Object> params);

    /***删除工作经历***/
    @POST(API_PREFIX + "api/work/experience/remove")
    Call<BaseCallModel<Object>> removeWorkExperience(@Body HashMap<String, Object> params);

    /***创建项目经历***/
    @POST(API_PREFIX + "api/project/experience/save")
    Call<BaseCallModel<ProjectExperience>> saveProjectExperience(@Body HashMap<String, Object> params);

    /***编辑项目经历***/
    @POST(API_PREFIX + "api/project/experience/update")
    Call<BaseCallModel<Object>> updateProjectExperience(@Body HashMap<String, Object> params);

    /***删除项目经历***/
    @POST(API_PREFIX + "api/project/experience/remove")
    Call<BaseCallModel<Object>> removeProjectExperience(@Body HashMap<String, Object> params);

    /***创建教育经历***/
    @POST(API_PREFIX + "api/education/experience/save")
    Call<BaseCallModel<EducationExperience>> saveEducationExperience(@Body HashMap<String, Object> params);

    /***编辑教育经历***/
    @POST(API_PREFIX + "api/education/experience/update")
    Call<BaseCallModel<Object>> updateEducationExperience(@Body HashMap<String, Object> params);

    /***删除教育经历***/
    @POST(API_PREFIX + "api/education/experience/remove")
    Call<BaseCallModel<Object>> removeEducationExperience(@Body HashMap<String, Object> params);

    /***获取求职者简历***/
    @POST(API_PREFIX + "api/resume/info")
    Call<BaseCallModel<ResumeData>> getResumeData(@Body HashMap<String, Object> params);

    /***修改电话号码***/
    @POST(API_PREFIX + "api/boss/rightsAndInterests/updatePhoneNumber")
    Call<BaseCallModel<Integer>> updatePhoneNumber(@Body HashMap<String, Object> params);

    /***保存电话记录***/
    @POST(API_PREFIX + "api/phone/record/save")
    Call<BaseCallModel<Object>> phoneRecordSave(@Body HashMap<String, Object> params);

    /***拒绝电话记录***/
    @POST(API_PREFIX + "api/phone/record/reject")
    Call<BaseCallModel<Object>> phoneRecordReject(@Body HashMap<String, Object> params);

    /***申请电话记录***/
    @POST(API_PREFIX + "api/phone/record/apply")
    Call<BaseCallModel<Object>> phoneRecordApply(@Body HashMap<String, Object> params);

    /****有关boss相关*
     * /***保存boss信息***/
    @POST(API_PREFIX + "api/boos/save")
    Call<BaseCallModel<UserDataInfo>> saveBossData(@Body HashMap<String, Object> params);

    /***修改boss信息***/
    @POST(API_PREFIX + "api/boos/edit/basic")
    Call<BaseCallModel<UserDataInfo>> updateBossData(@Body HashMap<String, Object> params);

    /***认证和完善企业信息***/
    /***保存企业***/
    @POST(API_PREFIX + "api/company/save")
    Call<BaseCallModel<CompanyInfo>> saveCompanyInfo(@Body HashMap<String, Object> params);

    /***修改公司简介***/
    @POST(API_PREFIX + "api/company/edit/profile")
    Call<BaseCallModel<Object>> updateCompanyProfile(@Body HashMap<String, Object> params);

    /***修改公司信息***/
    @POST(API_PREFIX + "api/company/edit")
    Call<BaseCallModel<CompanyInfo>> updateCompanyInfo(@Body HashMap<String, Object> params);

    /***保存企业认证信息***/
    @POST(API_PREFIX + "api/boos/authentication")
    Call<BaseCallModel<Object>> submitBossCertification(@Body HashMap<String, Object> params);

    /***boss获取个人信息***/
    @POST(API_PREFIX + "api/boos/brief")
    Call<BaseCallModel<BossBrief>> getBossBrief(@Body HashMap<String, Object> params);

    /***boss获取最近的企业认证信息***/
    @POST(API_PREFIX + "api/boos/authInfo")
    Call<BaseCallModel<CertificationInfo>> getLastBossCertification(@Body HashMap<String, Object> params);

    /***创建企业执行人***/
    @POST(API_PREFIX + "api/company/executives/add")
    Call<BaseCallModel<CompanyExecutivesInfo>> addCompanyExecutives(@Body HashMap<String, Object> params);

    /***修改企业执行人***/
    @POST(API_PREFIX + "api/company/executives/edit")
    Call<BaseCallModel<CompanyExecutivesInfo>> updateCompanyExecutives(@Body HashMap<String, Object> params);

    /***删除企业执行人***/
    @POST(API_PREFIX + "api/company/executives/remove")
    Call<BaseCallModel<Object>> removeCompanyExecutives(@Body HashMap<String, Object> params);

    /***上移企业执行人***/
    @POST(API_PREFIX + "api/company/executives/move/up")
    Call<BaseCallModel<List<CompanyExecutivesInfo>>> moveUpCompanyExecutives(@Body HashMap<String, Object> params);

    /***下移企业执行人***/
    @POST(API_PREFIX + "api/company/executives/move/down")
    Call<BaseCallModel<List<CompanyExecutivesInfo>>> moveDownCompanyExecutives(@Body HashMap<String, Object> params);

    /***获取企业执行人***/
    @POST(API_PREFIX + "api/company/executives/list")
    Call<BaseCallModel<List<CompanyExecutivesInfo>>> getCompanyExecutivesList(@Body HashMap<String, Object> params);

    /***创建企业照片墙***/
    @POST(API_PREFIX + "api/company/image/add")
    Call<BaseCallModel<List<CompanyImageInfo>>> addCompanyImage(@Body HashMap<String, Object> params);

    /***删除企业照片墙***/
    @POST(API_PREFIX + "api/company/image/remove")
    Call<BaseCallModel<Object>> removeCompanyImage(@Body HashMap<String, Object> params);

    /***上移企业照片墙***/
    @POST(API_PREFIX + "api/company/image/move/up")
    Call<BaseCallModel<List<CompanyImageInfo>>> moveUpCompanyImage(@Body HashMap<String, Object> params);

    /***下移企业照片墙***/
    @POST(API_PREFIX + "api/company/image/move/down")
    Call<BaseCallModel<List<CompanyImageInfo>>> moveDownCompanyImage(@Body HashMap<String, Object> params);

    /***获取企业照片墙***/
    @POST(API_PREFIX + "api/company/image/list")
    Call<BaseCallModel<List<CompanyImageInfo>>> getCompanyImageList(@Body HashMap<String, Object> params);


    /***创建企业产品***/
    @POST(API_PREFIX + "api/company/product/add")
    Call<BaseCallModel<CompanyProductInfo>> addCompanyProduct(@Body HashMap<String, Object> params);

    /***修改企业产品***/
    @POST(API_PREFIX + "api/company/product/edit")
    Call<BaseCallModel<CompanyProductInfo>> updateCompanyProduct(@Body HashMap<String, Object> params);

    /***删除企业产品***/
    @POST(API_PREFIX + "api/company/product/remove")
    Call<BaseCallModel<Object>> removeCompanyProduct(@Body HashMap<String, Object> params);

    /***上移企业产品***/
    @POST(API_PREFIX + "api/company/product/move/up")
    Call<BaseCallModel<List<CompanyProductInfo>>> moveUpCompanyProduct(@Body HashMap<String, Object> params);

    /***下移企业产品***/
    @POST(API_PREFIX + "api/company/product/move/down")
    Call<BaseCallModel<List<CompanyProductInfo>>> moveDownCompanyProduct(@Body HashMap<String, Object> params);

    /***获取企业产品***/
    @POST(API_PREFIX + "api/company/product/list")
    Call<BaseCallModel<List<CompanyProductInfo>>> getCompanyProductList(@Body HashMap<String, Object> params);


    /***添加企业地址***/
    @POST(API_PREFIX + "api/company/address/add")
    Call<BaseCallModel<CompanyAddressInfo>> addCompanyAddress(@Body HashMap<String, Object> params);

    /***删除企业地址***/
    @POST(API_PREFIX + "api/company/address/remove")
    Call<BaseCallModel<Object>> removeCompanyAddress(@Body HashMap<String, Object> params);

    /***上移企业地址***/
    @POST(API_PREFIX + "api/company/address/move/up")
    Call<BaseCallModel<List<CompanyAddressInfo>>> moveUpCompanyAddress(@Body HashMap<String, Object> params);

    /***下移企业地址***/
    @POST(API_PREFIX + "api/company/address/move/down")
    Call<BaseCallModel<List<CompanyAddressInfo>>> moveDownCompanyAddress(@Body HashMap<String, Object> params);

    /***修改企业地址***/
    @POST(API_PREFIX + "api/company/address/edit")
    Call<BaseCallModel<CompanyAddressInfo>> updateCompanyAddress(@Body HashMap<String, Object> params);

    /***获取企业地址***/
    @POST(API_PREFIX + "api/company/address/list")
    Call<BaseCallModel<List<CompanyAddressInfo>>> getCompanyAddressList(@Body HashMap<String, Object> params);

    /***获取boss信息***/
    @POST(API_PREFIX + "api/boos/lookOver")
    Call<BaseCallModel<BossDataDetail>> getBossDetail(@Body HashMap<String, Object> params);

    /***获取企业信息***/
    @POST(API_PREFIX + "api/company/info")
    Call<BaseCallModel<CompanyInfo>> getCompanyInfo(@Body HashMap<String, Object> params);

    /***获取企业详情***/
    @POST(API_PREFIX + "api/company/lookOver")
    Call<BaseCallModel<CompanyDataDetail>> getCompanyDetail(@Body HashMap<String, Object> params);

    /***获取企业预览信息***/
    @POST(API_PREFIX + "api/company/preview")
    Call<BaseCallModel<CompanyDataDetail>> getCompanyData(@Body HashMap<String, Object> params);


    /***有关boss相关*^
     *
     * */


    /***boss签到***/
    @POST(API_PREFIX + "api/boos/sign")
    Call<BaseCallModel<BossInfo>> bossSign(@Body HashMap<String, Object> params);


    /***求职者签到***/
    @POST(API_PREFIX + "api/jobhunter/sign")
    Call<BaseCallModel<JobHunterInfo>> jobHunterSign(@Body HashMap<String, Object> params);

    /***查询感兴趣的职位***/
    @POST(API_PREFIX + "api/interested/job/list")
    Call<BaseCallModel<List<InterestedJobRecord>>> getInterestedJob(@Body HashMap<String, Object> params);

    /***对职位感兴趣***/
    @POST(API_PREFIX + "api/interested/job/record")
    Call<BaseCallModel<InterestedJobRecord>> interestedJob(@Body HashMap<String, Object> params);

    /***取消对职位感兴趣***/
    @POST(API_PREFIX + "api/interested/job/remove")
    Call<BaseCallModel<Object>> interestedJobCancel(@Body HashMap<String, Object> params);

    /***查询求职者关注过的企业***/
    @POST(API_PREFIX + "api/focus/company/list")
    Call<BaseCallModel<List<CompanyInfo>>> getFocusCompanyList(@Body HashMap<String, Object> params);

    /***关注企业***/
    @POST(API_PREFIX + "api/focus/company/record")
    Call<BaseCallModel<InterestedCompanyRecord>> interestedCompany(@Body HashMap<String, Object> params);

    /***取消关注企业***/
    @POST(API_PREFIX + "api/focus/company/remove")
    Call<BaseCallModel<Object>> interestedCompanyCancel(@Body HashMap<String, Object> params);

    /***对求职者感兴趣***/
    @POST(API_PREFIX + "api/interested/me/record/save")
    Call<BaseCallModel<InterestedJobHunterRecord>> interestedJobHunter(@Body HashMap<String, Object> params);

    /***取消对求职者感兴趣***/
    @POST(API_PREFIX + "api/interested/me/record/remove")
    Call<BaseCallModel<Object>> interestedJobHunterCancel(@Body HashMap<String, Object> params);

    /***查询看过我的boss***/
    @POST(API_PREFIX + "api/look/me/record/bossList")
    Call<BaseCallModel<List<PreviewBossRecord>>> getPreviewBoss(@Body HashMap<String, Object> params);

    /***查询对我感兴趣的boss***/
    @POST(API_PREFIX + "api/interested/me/record/boss/list")
    Call<BaseCallModel<List<InterestedBossRecord>>> getInterestedBoss(@Body HashMap<String, Object> params);

    /***查询感兴趣的求职者***/
    @POST(API_PREFIX + "api/interested/me/record/list")
    Call<BaseCallModel<List<InterestedJobHunterRecord>>> getInterestedJobHunter(@Body HashMap<String, Object> params);

    /***查询看过职位的求职者***/
    @POST(API_PREFIX + "api/look/job/record/list")
    Call<BaseCallModel<List<PreviewJobHunterRecord>>> getPreviewJobHunter(@Body HashMap<String, Object> params);

    /***查询分享的求职者***/
    @POST(API_PREFIX + "api/share/job/record/list")
    Call<BaseCallModel<List<ShareJobHunterRecord>>> getShareJobHunter(@Body HashMap<String, Object> params);

    /***分享职位***/
    @POST(API_PREFIX + "api/share/job/record/share")
    Call<BaseCallModel<ShareJobHunterRecord>> shareJob(@Body HashMap<String, Object> params);

    /***求职者获取沟通记录***/
    @POST(API_PREFIX + "api/communication/jobHunter/list")
    Call<BaseCallModel<List<CommunicationRecord>>> getCommunicationJobHunter(@Body HashMap<String, Object> params);

    /***boss获取沟通记录***/
    @POST(API_PREFIX + "api/communication/list")
    Call<BaseCallModel<List<CommunicationRecord>>> getCommunicationJob(@Body HashMap<String, Object> params);

    /***发起沟通***/
    @POST(API_PREFIX + "api/communication/record")
    Call<BaseCallModel<CommunicationRecord>> startCommunication(@Body HashMap<String, Object> params);

    /***boss邀请记录***/
    @POST(API_PREFIX + "api/interview/list")
    Call<BaseCallModel<List<InvitedInterviewRecord>>> getInterviewJobList(@Body HashMap<String, Object> params);

    /***boss保存邀请***/
    @POST(API_PREFIX + "api/interview/save")
    Call<BaseCallModel<InvitedInterviewRecord>> saveInterview(@Body HashMap<String, Object> params);

    /***boss对求职者评价***/
    @POST(API_PREFIX + "api/interview/boss/comment")
    Call<BaseCallModel<InvitedInterviewRecord>> bossCommentInterview(@Body HashMap<String, Object> params);

    /***boss撤销邀请***/
    @POST(API_PREFIX + "api/interview/undo")
    Call<BaseCallModel<Object>> bossUndoInterview(@Body HashMap<String, Object> params);

    /***求职者对企业评价***/
    @POST(API_PREFIX + "api/interview/jobHunter/comment")
    Call<BaseCallModel<InvitedInterviewRecord>> jobHunterCommentInterview(@Body HashMap<String, Object> params);

    /***求职者撤销邀请***/
    @POST(API_PREFIX + "api/interview/jobHunter/undo")
    Call<BaseCallModel<Object>> jobHunterUndoInterview(@Body HashMap<String, Object> params);

    /***求职者邀请记录***/
    @POST(API_PREFIX + "api/interview/jobHunter")
    Call<BaseCallModel<List<InvitedInterviewRecord>>> getInterviewJobHunterList(@Body HashMap<String, Object> params);

    /***获取面试记录详情***/
    @POST(API_PREFIX + "api/interview/getById")
    Call<BaseCallModel<InvitedInterviewRecord>> getInterviewRecordDetail(@Body HashMap<String, Object> params);

    /***处理面试邀请***/
    @POST(API_PREFIX + "api/interview/dispose")
    Call<BaseCallModel<Object>> disposeInterview(@Body HashMap<String, Object> params);

    /***置顶求职者***/
    @POST(API_PREFIX + "api/jobhunter/top")
    Call<BaseCallModel<Object>> topJobHunter(@Body HashMap<String, Object> params);

    /***获取开启的职位***/
    @POST(API_PREFIX + "api/publish/job/list")
    Call<BaseCallModel<List<JobInfo>>> getPublishJobList(@Body HashMap<String, Object> params);

    /***置顶职位***/
    @POST(API_PREFIX + "api/publish/job/top")
    Call<BaseCallModel<Object>> topJob(@Body HashMap<String, Object> params);

    /***关闭职位***/
    @POST(API_PREFIX + "api/publish/job/close")
    Call<BaseCallModel<Object>> closeJob(@Body HashMap<String, Object> params);

    /***删除职位***/
    @POST(API_PREFIX + "api/publish/job/remove")
    Call<BaseCallModel<Object>> removeJob(@Body HashMap<String, Object> params);

    /***开启职位***/
    @POST(API_PREFIX + "api/publish/job/open")
    Call<BaseCallModel<Object>> openJob(@Body HashMap<String, Object> params);

    /***创建职位***/
    @POST(API_PREFIX + "api/publish/job/add")
    Call<BaseCallModel<JobInfo>> saveJobInfo(@Body HashMap<String, Object> params);

    /***修改职位***/
    @POST(API_PREFIX + "api/publish/job/edit")
    Call<BaseCallModel<JobInfo>> updateJobInfo(@Body HashMap<String, Object> params);

    /***职位信息***/
    @POST(API_PREFIX + "api/publish/job/lookOver")
    Call<BaseCallModel<JobInfo>> getJobInfo(@Body HashMap<String, Object> params);

    /***查询职位***/
    @POST(API_PREFIX + "api/query/job/list")
    Call<BaseCallModel<List<JobInfo>>> searchJobList(@Body HashMap<String, Object> params);

    /***按关键词查询职位***/
    @POST(API_PREFIX + "api/query/job/list/antistop")
    Call<BaseCallModel<List<JobInfo>>> searchJobListByKeyword(@Body HashMap<String, Object> params);

    /***查询企业的所有职位***/
    @POST(API_PREFIX + "api/company/job/list")
    Call<BaseCallModel<List<JobInfo>>> searchJobListByCompany(@Body HashMap<String, Object> params);

    /***展示职位信息***/
    @POST(API_PREFIX + "api/publish/job/lookOver")
    Call<BaseCallModel<JobDataDetail>> getJobDetail(@Body HashMap<String, Object> params);

    /***获取购买权益信息***/
    @POST(API_PREFIX + "api/rightsAndInterests/getById")
    Call<BaseCallModel<PayRightsInterests>> getBuyRightsInterestsInfo(@Body HashMap<String, Object> params);

    /***获取我的权益***/
    @POST(API_PREFIX + "api/boss/rightsAndInterests/info")
    Call<BaseCallModel<MyRightsInterests>> getMyRightsInterests(@Body HashMap<String, Object> params);

    /***使用礼包***/
    @POST(API_PREFIX + "api/boss/gift/packs/use")
    Call<BaseCallModel<Object>> useGiftPackage(@Body HashMap<String, Object> params);

    /***创建订单购买权益***/
    @POST(API_PREFIX + "api/pay/app")
    Call<BaseCallModel<JSONObject>> createRightsInterestsBuyOrder(@Body HashMap<String, Object> params);

    /***订单支付结果查询***/
    @POST(API_PREFIX + "api/pay/status")
    Call<BaseCallModel<Boolean>> orderPayStatusQuery(@Body HashMap<String, Object> params);

    /***查询权益列表***/
    @POST(API_PREFIX + "api/rightsAndInterests/list")
    Call<BaseCallModel<List<RightsInterests>>> getRightsInterestsList(@Body HashMap<String, Object> params);

    /***保存职业目标***/
    @POST(API_PREFIX + "api/career/objective/save")
    Call<BaseCallModel<Object>> saveCareerObjective(@Body HashMap<String, Object> params);

    /***修改职业目标***/
    @POST(API_PREFIX + "api/career/objective/update")
    Call<BaseCallModel<Object>> updateCareerObjective(@Body HashMap<String, Object> params);

    /***删除职业目标***/
    @POST(API_PREFIX + "api/career/objective/remove")
    Call<BaseCallModel<Object>> removeCareerObjective(@Body HashMap<String, Object> params);

    /***查询职业目标***/
    @POST(API_PREFIX + "api/career/objective/list")
    Call<BaseCallModel<List<CareerObjective>>> getCareerObjectiveList(@Body HashMap<String, Object> params);

    /***查询积分变更记录***/
    @POST(API_PREFIX + "api/integral/log/list")
    Call<BaseCallModel<List<IntegralTradeRecord>>> getIntegralTradeRecord(@Body HashMap<String, Object> params);

    /***获取关键词***/
    @POST(API_PREFIX + "api/query/getAntistop")
    Call<BaseCallModel<List<String>>> searchKeyword(@Body HashMap<String, Object> params);

    /***查询公司***/
    @POST(API_PREFIX + "api/company/search")
    Call<BaseCallModel<List<CompanyInfo>>> searchCompany(@Body HashMap<String, Object> params);

    /***查询公司***/
    @POST(API_PREFIX + "api/query/company/list/antistop")
    Call<BaseCallModel<List<CompanyInfo>>> searchCompanyList(@Body HashMap<String, Object> params);

    /***查询求职者***/
    @POST(API_PREFIX + "api/query/career/objective/list")
    Call<BaseCallModel<List<CareerObjectiveUser>>> searchCareerObjectiveUserList(@Body HashMap<String, Object> params);

    /***查询用户求职经验等信息***/
    @POST(API_PREFIX + "api/jobhunter/look")
    Call<BaseCallModel<JobHunterBrief>> getJobHunterDetailById(@Body HashMap<String, Object> params);

    /***查询用户求职经验***/
    @POST(API_PREFIX + "api/career/objective/lookOver")
    Call<BaseCallModel<JobHunterBrief>> getJobHunterDetail(@Body HashMap<String, Object> params);

    /***获取求职者简介***/
    @POST(API_PREFIX + "api/jobhunter/brief")
    Call<BaseCallModel<JobHunterBrief>> getJobHunterBrief(@Body HashMap<String, Object> params);

    /***获取广告列表***/
    @POST(API_PREFIX + "api/advertising/info/list")
    Call<BaseCallModel<JSONObject>> getAdList();

    /***获取勋章***/
    @POST(API_PREFIX + "api/jobhunter/medal")
    Call<BaseCallModel<JobHunterMedalData>> getJobHunterMedalData(@Body HashMap<String, Object> params);
}
