package com.velmetia.middleplugin.task;

import com.velmetia.middleplugin.utils.ApiConstants;

/**
 * 接口地址, 均由服务器地址拼成, 切换频道时随 setHost 一起更换
 */
public class ApiUrls {
    private static ApiUrls instance;
    public String host;

    public String aboutUsUrl;
    public String achievementListUrl;
    public String addDockUserUrl;
    public String addProjectRequireUrl;
    public String agreementDefaultUrl;
    public String agreementGxjsscUrl;
    public String agreementHaixiaUrl;
    public String agreementKetaoUrl;
    public String agreementNxjsscUrl;
    public String agreementTjkjcgUrl;
    public String applyDockUrl;
    public String appraiseListUrl;
    public String bindMobileUrl;
    public String changeActionUrl;
    public String changeCompanyUrl;
    public String changeDemandUrl;
    public String changeMobileUrl;
    public String changePasswordUrl;
    public String changePolicyUrl;
    public String changeProviderUrl;
    public String choicenessUrl;
    public String cityListUrl;
    public String cityMatchUrl;
    public String collegeAchievementUrl;
    public String collegeDetailUrl;
    public String collegeExpertUrl;
    public String collegeInstituteUrl;
    public String collegeLabDetailUrl;
    public String collegeListUrl;
    public String companyDetailUrl;
    public String companyListUrl;
    public String companyProDetailUrl;
    public String companyProductUrl;
    public String db;
    public String demandListUrl;
    public String demandsDetailUrl;
    public String dockCenterListUrl;
    public String dockCollectUrl;
    public String dockDetailUrl;
    public String dockSignUpUrl;
    public String expertDetailUrl;
    public String expertListUrl;
    public String fairListUrl;
    public String feedbackUrl;
    public String feedbackWithUserUrl;
    public String informationDetailUrl;
    public String ketaoHomeUrl;
    public String keyiLiveDetailUrl;
    public String liveDetailUrl;
    public String loginUrl;
    public String multiVideoListUrl;
    public String newVersionUrl;
    public String offlineDetailUrl;
    public String offlineListUrl;
    public String patentDetailUrl;
    public String patentListUrl;
    public String patentTransactionListUrl;
    public String privacyUrl;
    public String projectRequireInfoUrl;
    public String registerUrl;
    public String resetPasswordUrl;
    public String resultDetailUrl;
    public String saveVideoDockUrl;
    public String searchUrl;
    public String sendCheckCodeUrl;
    public String sendSmsUrl;
    public String serverProDetailUrl;
    public String serviceUrl;
    public String tecServerCompanyDetailUrl;
    public String urlAddUserProject;
    public String urlEProjectDetail;
    public String userInfoUrl;
    public String userSignInfoBySourceUrl;
    public String userSignInfoUrl;
    public String versionCheckUrl;
    public String videoDockUserListUrl;
    public String videoTypeUrl;

    private ApiUrls() {
        setHost(ApiConstants.apiUrl);
    }

    public static synchronized ApiUrls getInstance() {
        if (instance == null) {
            instance = new ApiUrls();
        }
        return instance;
    }

    public void setHost(String host) {
        this.host = host;
        aboutUsUrl = host + "aboutUs";
        achievementListUrl = host + "achievementList";
        addDockUserUrl = host + "addDockUser";
        addProjectRequireUrl = host + "addProjectRequire";
        agreementDefaultUrl = host + "agreementDefault";
        agreementGxjsscUrl = host + "agreementGxjssc";
        agreementHaixiaUrl = host + "agreementHaixia";
        agreementKetaoUrl = host + "agreementKetao";
        agreementNxjsscUrl = host + "agreementNxjssc";
        agreementTjkjcgUrl = host + "agreementTjkjcg";
        applyDockUrl = host + "applyDock";
        appraiseListUrl = host + "appraiseList";
        bindMobileUrl = host + "bindMobile";
        changeActionUrl = host + "changeAction";
        changeCompanyUrl = host + "changeCompany";
        changeDemandUrl = host + "changeDemand";
        changeMobileUrl = host + "changeMobile";
        changePasswordUrl = host + "changePassword";
        changePolicyUrl = host + "changePolicy";
        changeProviderUrl = host + "changeProvider";
        choicenessUrl = host + "choiceness";
        cityListUrl = host + "cityList";
        cityMatchUrl = host + "cityMatch";
        collegeAchievementUrl = host + "collegeAchievement";
        collegeDetailUrl = host + "collegeDetail";
        collegeExpertUrl = host + "collegeExpert";
        collegeInstituteUrl = host + "collegeInstitute";
        collegeLabDetailUrl = host + "collegeLabDetail";
        collegeListUrl = host + "collegeList";
        companyDetailUrl = host + "companyDetail";
        companyListUrl = host + "companyList";
        companyProDetailUrl = host + "companyProDetail";
        companyProductUrl = host + "companyProduct";
        db = host + "sendImageText";
        demandListUrl = host + "demandList";
        demandsDetailUrl = host + "demandsDetail";
        dockCenterListUrl = host + "dockCenterList";
        dockCollectUrl = host + "dockCollect";
        dockDetailUrl = host + "dockDetail";
        dockSignUpUrl = host + "dockSignUp";
        expertDetailUrl = host + "expertDetail";
        expertListUrl = host + "expertList";
        fairListUrl = host + "fairList";
        feedbackUrl = host + "feedback";
        feedbackWithUserUrl = host + "feedbackWithUser";
        informationDetailUrl = host + "informationDetail";
        ketaoHomeUrl = host + "ketaoHome";
        keyiLiveDetailUrl = host + "keyiLiveDetail";
        liveDetailUrl = host + "liveDetail";
        loginUrl = host + "login";
        multiVideoListUrl = host + "multiVideoList";
        newVersionUrl = host + "newVersion";
        offlineDetailUrl = host + "offlineDetail";
        offlineListUrl = host + "offlineList";
        patentDetailUrl = host + "patentDetail";
        patentListUrl = host + "patentList";
        patentTransactionListUrl = host + "patentTransactionList";
        privacyUrl = host + "privacy";
        projectRequireInfoUrl = host + "projectRequireInfo";
        registerUrl = host + "register";
        resetPasswordUrl = host + "resetPassword";
        resultDetailUrl = host + "resultDetail";
        saveVideoDockUrl = host + "saveVideoDock";
        searchUrl = host + "search";
        sendCheckCodeUrl = host + "sendCheckCode";
        sendSmsUrl = host + "sendSms";
        serverProDetailUrl = host + "serverProDetail";
        serviceUrl = host + "service";
        tecServerCompanyDetailUrl = host + "tecServerCompanyDetail";
        urlAddUserProject = host + "addUserProject";
        urlEProjectDetail = host + "eProjectDetail";
        userInfoUrl = host + "userInfo";
        userSignInfoBySourceUrl = host + "userSignInfoBySource";
        userSignInfoUrl = host + "userSignInfo";
        versionCheckUrl = host + "versionCheck";
        videoDockUserListUrl = host + "videoDockUserList";
        videoTypeUrl = host + "videoType";
    }
}
