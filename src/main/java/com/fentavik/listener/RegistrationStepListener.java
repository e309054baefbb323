package com.fentavik.listener;

/**
 * 活动报名各步骤通知报名界面
 */
public interface RegistrationStepListener {
    /**
     * 第一步选好了报名类型: 1 项目, 2 需求, 其它 专家
     */
    void onRegistrationTypeSelected(int userType);

    /**
     * 第二步已向服务器提交报名
     */
    void onRegistrationCompleted();
}
