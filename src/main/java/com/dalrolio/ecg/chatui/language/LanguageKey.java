/*
 * Holds lookup keys in the form that LanguageManager.getLangKey takes for chat UI text. Each value
 * is only an identifier. The text comes from the zip language pack, the bundled .ini asset, an
 * Android string resource named "K" plus the key, or the game, tried in that order. Keys are
 * numeric IDs, IDs starting with "E", or words such as "confirm".
 */
package com.dalrolio.ecg.chatui.language;

/**
 * These static final fields are set from literals, so they are constant expressions that Java
 * copies into every class that reads them. A changed value therefore reaches a class only when
 * that class is built again.
 */
public class LanguageKey {
    public static final String KEY_CHAT = "164322";
    public static final String KEY_NAME = "165222";// \u540d\u5b57
    public static final String KEY_BAN = "105207";
    public static final String KEY_UNBAN = "105209";// \u89e3\u51bb
    public static final String KEY_BLOCK = "";// \u62c9\u9ed1
    public static final String KEY_UNBLOCK = "";// \u53d6\u6d88\u62c9\u9ed1
    public static final String KEY_BLOCK_MESSAGE = "";
    public static final String KEY_COUNTRY = "105300";// \u56fd\u5bb6
    public static final String KEY_ACCEPT = "132112";//\u6279\u51c6
    public static final String KEY_IGNORE = "139501";//\u5ffd\u7565
    public static final String KEY_RENAME = "110001"; // \u6539\u540d
    public static final String KEY_DELETE = "个人信息"; // \u5220\u9664
    public static final String KEY_PROFILE = "个人信息";
    public static final String KEY_FRIEND = "132512";// 好友
    public static final String KEY_NEW_FRIEND = "132514";
    /**
     * Word keys go through the same lookup; in the resource step they become the names "Kconfirm"
     * and "Kcancel_btn_label".
     */
    public static final String KEY_OK = "confirm";
    public static final String KEY_CANCEL = "cancel_btn_label";
    /**
     * Each error-code tip has a TIP_ key and, for some codes, a LINK_ key; the two are looked up
     * separately.
     */
    public static final String TIP_CHAT_ERROR_CODE_105201 = "132372";
    public static final String LINK_CHAT_ERROR_CODE_105201 = "132374";
    public static final String TIP_CHAT_ERROR_CODE_E100195 = "132375";
    public static final String LINK_CHAT_ERROR_CODE_E100195 = "132376";
    public static final String TIP_CHAT_ERROR_CODE_E100196 = "132377";
    /**
     * For these three the key string is the error code itself; E100335, for example, becomes the
     * resource name "KE100335".
     */
    public static final String TIP_CHAT_ERROR_CODE_114104 = "114104";
    public static final String TIP_CHAT_ERROR_CODE_132501 = "132501";
    public static final String TIP_CHAT_ERROR_CODE_E100335 = "E100335";
    public static final String KEY_MOD = "132000";
    public static final String KEY_SYSTEM = "132519";
    public static final String KEY_SHIELD_LIST = "132516";// \u5c4f\u853d\u540d\u5355
    /**
     * KEY_CREATE_GROUP and KEY_NEW_GROUP_CHAT hold the same ID, so both resolve to one text.
     */
    public static final String KEY_CREATE_GROUP = "132510";// \u52a0\u4eba
    public static final String KEY_NEW_GROUP_CHAT = "132510";
    public static final String KEY_GROUP_CHAT = "132515";// \u7fa4\u804a
    public static final String KEY_MESSAGE_PUSH = "132507";// \u6d88\u606f\u63a8\u9001
    public static final String KEY_CHOICE_MEMBER = "132509";// \u9009\u62e9\u6210\u5458
    public static final String KEY_COPY = "105050";// \u590d\u5236
    public static final String KEY_SHIELD = "105312";// \u5c4f\u853d

    public static final String KEY_GLOBAL_CHAT = "132281";// \u5168\u533a
    public static final String KEY_LOCAL_CHAT = "132280";
    public static final String KEY_LORD_NAME = "140247";
    public static final String KEY_QUIT_GROUP = "105344";// \u9000\u51fa\u7fa4
    public static final String KEY_QUIT_GROUP_CHAT = "132518";// \u4f60\u5c06\u9000\u51fa\u8be5\u7fa4\u804a\u7684\u6240\u6709\u4f1a\u8bdd\uff0c\u8bf7\u786e\u8ba4
    public static final String KEY_QUIT_GROUP_TIP = "105350";

    public static final String KEY_CHAT_INFO = "132511";// \u804a\u5929\u63d0\u793a\u8bed
    public static final String KEY_SEND = "176888";// 发送
    public static final String KEY_MESSAGE = "115791";
    public static final String KEY_NEW_MESSAGE = "176889";// 新消息
    public static final String KEY_TIMELINE = "";
    public static final String KEY_ALLIANCE = "115000";// 联盟
    public static final String KEY_OTHER = "176018";// 其他
    public static final String KEY_ALL_MEMBER = "115672";// 所有成员
    public static final String KEY_JOIN_ALLIANCE = "150473";// 加入联盟
    public static final String KEY_NO_ALLIANCE_TIP = "E100068";// 你还没有加入联盟
    public static final String NEW_MESSAGE_ALERT = "105352";// 您没有新的聊天消息
    public static final String KEY_CHAT_MESSAGE_NEW = "105357";// 新消息
    public static final String KEY_CHAT_MESSAGE_INPUT_EMPTY = "105356";// 输入内容不能为空
    public static final String KEY_CHAT_MESSAGE_FREQUENCY_LIMIT = "105355";// 你说话太快了，歇歇吧
    public static final String KEY_CHAT_MESSAGE_LORD_LIMIT = "105353";// 你的聊天被禁止
    /**
     * These keys are plain words, not IDs. The pack and asset files must use the same spelling and
     * case, because parsed keys are compared exactly.
     */
    public static final String KEY_CHAT_UNION_MATE = "chatUnionMating";// 恭喜恭喜。%s恭喜加入%s联盟,%s与我成为革命战友
    public static final String KEY_CHAT_WORLD_MATE = "chatWorldMating";
    public static final String KEY_REPORT_MESSAGE = "105392";// 举报此消息
    public static final String KEY_REPORT_MESSAGE_TIP = "105393";// 您举报的消息包括账号与消息内容
    public static final String KEY_REPORT_PHOTO = "105777";// 举报此头像
    public static final String KEY_REPORT_PHOTO_TIP = "105778";// 您举报的头像包括图像与账号信息，是否确认举报？
    public static final String KEY_SHIELD_TIP = "105313";// 每个账号最多屏蔽%s个人
    public static final String KEY_UNSHIELD = "105315"; // 哎呀！你还没有屏蔽人呀

    public static final String USER_MAIL_ERROR_TIP = "105509";// 你先对此邮件进行操作，成功后再进行一键操作

    public static final String TIP_HORN = "104371"; //但是你没有公共喇叭 在聊天的时候使用需要使用公共喇叭
    /**
     * getLangKey fills only {0} and {1}. Text that uses any other placeholder style comes back
     * untouched, and the caller must substitute the values.
     */
    public static final String TIP_RED_PACKAGE_CONTENT = "104974"; //领取红包需要满${amount}宝石
    public static final String TIP_RED_PACKAGE_CONTENT_2 = "104986"; //领取红包需要${amount}宝石
    public static final String TIP_CORN_NOT_ENOUGH = "104912"; //填充你的粮仓
    public static final String TIP_ITEM_NOT_ENOUGH = "105333"; //哎呀～3${name}的数量不足
    public static final String TIP_USEITEM = "105332"; //哎呀～3${name}已经对您生效，不能重复使用哦～

    public static final String KEY_NOTIFY_R4 = "105634";// Value of %s is lower than %s

}
