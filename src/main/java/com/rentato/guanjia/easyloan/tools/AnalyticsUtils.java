/*
 * Turns an integer event id into a fixed Chinese event label and reports it through
 * TCAgent.onEvent, so screens only pass a constant from the nested EventId class. The single
 * static method holds no state, and the switch is the only place where ids are tied to labels.
 */
package com.rentato.guanjia.easyloan.tools;

import android.content.Context;

import com.tendcloud.tenddata.TCAgent;

/**
 * 统计分析工具类
 */

public class AnalyticsUtils {

    
    /**
     * Sends exactly one event for ids 1 to 25 and nothing for any other id. The context goes
     * straight to TCAgent.onEvent with the matching label; for example, event(context,
     * EventId.EVENT_10) reports 易贷额度页申请提现动作.
     */
    public static void event(Context context,int eventId) {
         // There is no default branch, so an id outside 1 to 25, such as 0 or 26, falls through
         // silently and no event is recorded.
         switch (eventId){
             case EventId.EVENT_1:
                 TCAgent.onEvent(context, "易贷首页申请动作");
                 break;
             case EventId.EVENT_2:
                 TCAgent.onEvent(context, "易贷登录页登录动作");
                 break;
             case EventId.EVENT_3:
                 TCAgent.onEvent(context, "易贷实名页认证动作");
                 break;
             case EventId.EVENT_4:
                 TCAgent.onEvent(context, "易贷绑卡页下一步动作");
                 break;
             case EventId.EVENT_5:
                 TCAgent.onEvent(context, "易贷紧急联系人页下一步动作");
                 break;
             case EventId.EVENT_6:
                 TCAgent.onEvent(context, "易贷可选认证页下一步动作");
                 break;
             case EventId.EVENT_7:
                 TCAgent.onEvent(context, "易贷公积金认证动作");
                 break;
             case EventId.EVENT_8:
                 TCAgent.onEvent(context, "易贷京东认证动作");
                 break;
             case EventId.EVENT_9:
                 TCAgent.onEvent(context, "易贷运营商认证动作");
                 break;
             case EventId.EVENT_10:
                 TCAgent.onEvent(context, "易贷额度页申请提现动作");
                 break;
             case EventId.EVENT_11:
                 TCAgent.onEvent(context, "易贷第一次提现活体识别动作");
                 break;
             case EventId.EVENT_12:
                 TCAgent.onEvent(context, "易贷借款记录立即借款动作");
                 break;
             case EventId.EVENT_13:
                 TCAgent.onEvent(context, "易贷提现提交动作");
                 break;
             // Ids 14 to 19 and 20 to 25 label the same six items in the same order, the first
             // group ending in 待认证动作 and the second in 更新动作.
             case EventId.EVENT_14:
                 TCAgent.onEvent(context,"易贷紧急联系人待认证动作");
                 break;
             case EventId.EVENT_15:
                 TCAgent.onEvent(context, "易贷芝麻信用待认证动作");
                 break;
             case EventId.EVENT_16:
                 TCAgent.onEvent(context, "易贷通讯录待认证动作");
                 break;
             case EventId.EVENT_17:
                 TCAgent.onEvent(context, "易贷手机运营商待认证动作");
                 break;
             case EventId.EVENT_18:
                 TCAgent.onEvent(context, "易贷公积金待认证动作");
                 break;
             case EventId.EVENT_19:
                 TCAgent.onEvent(context, "易贷京东待认证动作");
                 break;
             case EventId.EVENT_20:
                 TCAgent.onEvent(context, "易贷紧急联系人更新动作");
                 break;
             case EventId.EVENT_21:
                 TCAgent.onEvent(context, "易贷芝麻信用更新动作");
                 break;
             case EventId.EVENT_22:
                 TCAgent.onEvent(context, "易贷通讯录更新动作");
                 break;
             case EventId.EVENT_23:
                 TCAgent.onEvent(context, "易贷手机运营商更新动作");
                 break;
             case EventId.EVENT_24:
                 TCAgent.onEvent(context, "易贷公积金更新动作");
                 break;
             case EventId.EVENT_25:
                 TCAgent.onEvent(context, "易贷京东更新动作");
                 break;
         }
    }
    
    /**
     * Named ids for event(), where each EVENT_n equals n. A new event needs both a constant here
     * and a matching case in the switch, or its id is ignored.
     */
    public static class EventId {
        public static final int EVENT_1 = 1;
        public static final int EVENT_2 = 2;
        public static final int EVENT_3 = 3;
        public static final int EVENT_4 = 4;
        public static final int EVENT_5 = 5;
        public static final int EVENT_6 = 6;
        public static final int EVENT_7 = 7;
        public static final int EVENT_8 = 8;
        public static final int EVENT_9 = 9;
        public static final int EVENT_10 = 10;
        public static final int EVENT_11 = 11;
        public static final int EVENT_12 = 12;
        public static final int EVENT_13 = 13;
        public static final int EVENT_14 = 14;
        public static final int EVENT_15 = 15;
        public static final int EVENT_16 = 16;
        public static final int EVENT_17 = 17;
        public static final int EVENT_18 = 18;
        public static final int EVENT_19 = 19;
        public static final int EVENT_20 = 20;
        public static final int EVENT_21 = 21;
        public static final int EVENT_22 = 22;
        public static final int EVENT_23 = 23;
        public static final int EVENT_24 = 24;
        public static final int EVENT_25 = 25;
    }
}
