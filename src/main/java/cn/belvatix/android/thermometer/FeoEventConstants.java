/*
 * Defines a flat set of string keys that name app entry and exit, screens, and button or switch
 * actions, with no methods and no mutable state. Two key schemes sit side by side. The upper half
 * uses lower-case snake_case values prefixed with page_ or button_. The lower half uses PascalCase
 * Page..._Button..._Click values, most of them built by joining a page base constant with an
 * action suffix. Every field is a public static final String with a constant initializer, so the
 * Java compiler copies each value into any class that reads it.
 */
package cn.belvatix.android.thermometer;

/**
 * Callers read every key statically, as in FeoEventConstants.PageMe, because no field needs an
 * instance. Each value is a compile-time constant, so editing one here changes an already compiled
 * caller only after that caller is also rebuilt. A partial rebuild leaves the old string inside
 * it.
 */
public class FeoEventConstants {
    /**
     * The entry and exit keys, and the open key after them, are padded with runs of dashes or plus
     * signs, which sets them apart from every page_ and button_ key below. The open key also
     * contains spaces, unlike any other value in this class, so any exact comparison against it
     * must include those spaces.
     */
    public static final String NAME_ENTER_APP = "-----enter_app-----";
    public static final String NAME_LEAVE_APP = "-----leave_app-----";
    public static final String NAME_OPEN_APP= "+++++open app+++++";


    /**
     * Key for the main tabbed screen. Its value ends in mainTags, while the taps on the tabs
     * themselves use the four button_...Tag keys further down.
     */
    public static final String NAME_FRAGMENT = "page_mainTags";


    /**
     * The my-thermometer keys follow a nesting pattern. The page value is page_me_my_thermometer,
     * and each button value is the same path with page_ replaced by button_ plus an action suffix,
     * for example button_me_my_thermometer plus _set_alarm. Keeping that pattern for new actions
     * lets a button key be matched to its page by prefix.
     */
    public static final String NAME_MY_THERMOMETER = "page_me_my_thermometer";

    /**
     * Field names in this group mix casing, as in release and Update_firmware, but every value is
     * lower case. Java identifiers are case-sensitive, so callers must use each field name exactly
     * as declared.
     */
    public static final String TAG_MY_THERMOMETER_release = "button_me_my_thermometer_release";
    public static final String TAG_MY_THERMOMETER_SET_ALARM = "button_me_my_thermometer_set_alarm";
    public static final String TAG_MY_THERMOMETER_CANCEL_ALARM = "button_me_my_thermometer_cancel_alarm";
    public static final String TAG_MY_THERMOMETER_REFRESH_BATTERY = "button_me_my_thermometer_refresh_battery";
    public static final String TAG_MY_THERMOMETER_Update_firmware = "button_me_my_thermometer_update_firmware";

    /**
     * The four field keys repeat complete after the page path, as in
     * ..._complete_lastMenstruation, while the finish key does not. A prefix match on
     * button_calendar_complete_personal_info_complete_ therefore picks up the four field steps and
     * leaves out finish.
     */
    public static final String NAME_COMPLETE_PERSONAL_INFO = "page_calendar_complete_personal_info";
    public static final String TAG_COMPLETE_PERSONAL_INFO_lastMenstruation = "button_calendar_complete_personal_info_complete_lastMenstruation";
    public static final String TAG_COMPLETE_PERSONAL_INFO_menstruationDays = "button_calendar_complete_personal_info_complete_menstruationDays";
    public static final String TAG_COMPLETE_PERSONAL_INFO_menstruationPeriod = "button_calendar_complete_personal_info_complete_menstruationPeriod";
    public static final String TAG_COMPLETE_PERSONAL_INFO_birthday = "button_calendar_complete_personal_info_complete_birthday";
    public static final String TAG_COMPLETE_PERSONAL_INFO_finish = "button_calendar_complete_personal_info_finish";


    // calendar
    public static final String NAME_REPORT_STATUS = "page_calendar_bodystatus";
    /**
     * Despite the NAME_ prefix, these five values are button_ keys, not page_ keys, so go by the
     * value. For example, NAME_REPORT_TODAY is button_calendar_today_upon, and its partner on the
     * next line ends in _today_down.
     */
    public static final String NAME_REPORT_TODAY = "button_calendar_today_upon";
    public static final String NAME_REPORT_TODAY_BELOW = "button_calendar_today_down";
    public static final String NAME_REPORT_LAST_MONTH = "button_calendar_last_month";
    public static final String NAME_REPORT_NEXT_MONTH = "button_calendar_next_month";
    public static final String NAME_REPORT_BODY_STATUS_SUMMARY = "button_calendar_body_status_summary";



    /**
     * Body-status keys all share the prefix button_calendar_bodystatus_, mirroring the page value
     * page_calendar_bodystatus. Field names and value words often differ: CM maps to
     * cervical_mucus, DRINK to alcohol, PAPER to ovulationTestPaper, PILL to medicine and BODY to
     * PhysicalSymptoms. Search by value when tracing a key string back to its field.
     */
    public static final String TAG_REPORT_STATUS_BODY = "button_calendar_bodystatus_PhysicalSymptoms";
    public static final String TAG_REPORT_STATUS_WEIGHT = "button_calendar_bodystatus_weight";
    public static final String TAG_REPORT_STATUS_CM = "button_calendar_bodystatus_cervical_mucus";
    public static final String TAG_REPORT_STATUS_DRINK = "button_calendar_bodystatus_alcohol";
    public static final String TAG_REPORT_STATUS_SLEEP = "button_calendar_bodystatus_sleep";
    public static final String TAG_REPORT_STATUS_PERIOD_INFO = "button_calendar_bodystatus_period_info";
    /**
     * Each of the two period questions gets separate yes and no keys rather than one key with a
     * parameter, which gives four distinct strings.
     */
    public static final String TAG_REPORT_STATUS_PERIOD_START_YES = "button_calendar_bodystatus_period_start_yes";
    public static final String TAG_REPORT_STATUS_PERIOD_START_NO = "button_calendar_bodystatus_period_start_no";
    public static final String TAG_REPORT_STATUS_PERIOD_END_YES = "button_calendar_bodystatus_period_end_yes";
    public static final String TAG_REPORT_STATUS_PERIOD_END_NO = "button_calendar_bodystatus_period_end_no";
    public static final String TAG_REPORT_STATUS_PAPER = "button_calendar_bodystatus_ovulationTestPaper";
    public static final String TAG_REPORT_STATUS_PILL = "button_calendar_bodystatus_medicine";
    public static final String TAG_REPORT_STATUS_SPOTTING = "button_calendar_bodystatus_spotting";
    public static final String TAG_REPORT_STATUS_SPORT = "button_calendar_bodystatus_sport";
    public static final String TAG_REPORT_STATUS_EMOTION = "button_calendar_bodystatus_emotion";
    public static final String TAG_REPORT_STATUS_SEX = "button_calendar_bodystatus_sex";
    public static final String TAG_REPORT_STATUS_NOTE = "button_calendar_bodystatus_note";
    public static final String TAG_REPORT_STATUS_OVULATION_CONFIRM = "button_calendar_bodystatus_ovulation_confirm";

    // account
    public static final String NAME_unit = "page_me_unit";
    /**
     * The unit choice is two sibling keys under the page path page_me_unit, one for each
     * temperature scale. The same choice appears again in the PascalCase scheme under
     * PageTemperatureUnit.
     */
    public static final String TAG_unit_c = "button_me_unit_centigrade";
    public static final String TAG_unit_f = "button_me_unit_fahrenheit";

    /**
     * Me-tab keys mix page_ and button_ values under the one NAME_ prefix. NAME_me,
     * NAME_me_contactUs, NAME_about and NAME_MENSTRUATION_INFO_MODIFY hold page_ values, while
     * NAME_logout and NAME_personInfo_modify hold button_ values.
     */
    public static final String NAME_me = "page_me";
    public static final String NAME_me_contactUs = "page_me_contact_us";
    public static final String NAME_about = "page_me_about";
    public static final String NAME_logout = "button_me_logout";
    public static final String NAME_personInfo_modify = "button_me_personInfo_modify";
    public static final String NAME_MENSTRUATION_INFO_MODIFY = "page_me_menstruationInfo_modify";

    /**
     * Every measurement-screen value starts with button_measurement_, whatever its field prefix.
     * Field and value wording differ in places, for example NAME_Measurement_head_icon holds
     * button_measurement_avatar.
     */
    public static final String NAME_Measurement_record_icon = "button_measurement_record";

    public static final String NAME_Measurement_rate_icon = "button_measurement_rate";
    public static final String NAME_Measurement_cm_icon = "button_measurement_cm";

    public static final String NAME_Measurement_chart_icon = "button_measurement_chart";
    public static final String NAME_Measurement_head_icon = "button_measurement_avatar";
    public static final String NAME_Measurement_binding_icon = "button_measurement_binding";

    public static final String NAME_measure_module_add_task  = "button_measurement_module_add_task";
    /**
     * The more_ values extend button_measurement_more, which is the value of
     * NAME_Measurement_more_icon a few lines down. By prefix, more_instruction, more_setting and
     * more_share are children of that button, and the share targets further down extend more_share
     * in turn.
     */
    public static final String NAME_Measurement_more_instruction = "button_measurement_more_instruction";
    public static final String NAME_Measurement_more_setting = "button_measurement_more_setting";
    public static final String NAME_Measurement_device_icon = "button_measurement_device_icon";
    /**
     * Device icon taps have three keys: the generic device_icon key just above and two
     * state-specific ones. The state-specific values put the state word before device, as in
     * button_measurement_disconnected_device_icon, so they do not start with the generic key's
     * value.
     */
    public static final String TAG_Measurement_device_icon_not_connected = "button_measurement_disconnected_device_icon";
    public static final String TAG_Measurement_device_icon_connected = "button_measurement_connected_device_icon";
    public static final String NAME_Measurement_more_icon = "button_measurement_more";
    public static final String NAME_Measurement_share = "button_measurement_more_share";
    public static final String NAME_Measurement_help_icon = "button_measurement_help";
    public static final String NAME_Measurement_add_bbt_button = "button_measurement_add_bbt";


    // --四个主标签
    public static final String TAG_FRAGMENT_MEASUREMENT = "button_measurementTag";
    /**
     * Tab button values end in camel-case Tag, as in button_messagesTag, unlike the snake_case
     * tails elsewhere. TAG_FRAGMENT_REPORT holds button_calendarTag, so that tab is recorded under
     * the calendar wording.
     */
    public static final String TAG_FRAGMENT_MESSAGES = "button_messagesTag";
    public static final String TAG_FRAGMENT_REPORT = "button_calendarTag";
    public static final String TAG_FRAGMENT_ME = "button_meTag";


    // measurement
    public static final String TAG_Measurement_share_weixin = "button_measurement_more_share_weixin";
    /**
     * The friends value carries a plural s although the field ends in friend. The same share
     * targets recur for charts and web views below, each under its own prefix.
     */
    public static final String TAG_Measurement_share_friend = "button_measurement_more_share_friends";
    public static final String TAG_Measurement_share_weibo = "button_measurement_more_share_weibo";


    // --from profile
    public static final String TAG_personInfo_nickname = "button_me_personInfo_modify_nickname";
    /**
     * Profile edit keys extend button_me_personInfo_modify, the value of NAME_personInfo_modify,
     * so each edit is a child of that modify button by prefix. The headIcon field holds the word
     * avatar.
     */
    public static final String TAG_personInfo_birthday = "button_me_personInfo_modify_birthday";
    public static final String TAG_personInfo_headIcon = "button_me_personInfo_modify_avatar";
    public static final String TAG_personInfo_modify_password = "button_me_personInfo_modify_password";

    public static final String TAG_me_profile = "button_me_profile";
    public static final String TAG_me_menstruation = "button_me_menstruation";
    /**
     * These edit keys use button_ plus the path of page_me_menstruationInfo_modify. Their values
     * say menstrualPeriod, menstrualDays and lastMenstruation, while the field names say
     * menstruationPeriod and menstruationDays.
     */
    public static final String TAG_MENSTRUATION_INFO_menstruationPeriod = "button_me_menstruationInfo_modify_menstrualPeriod";
    public static final String TAG_MENSTRUATION_INFO_menstruationDays = "button_me_menstruationInfo_modify_menstrualDays";
    public static final String TAG_MENSTRUATION_INFO_lastMenstruation = "button_me_menstruationInfo_modify_lastMenstruation";

    public static final String TAG_me_purpose = "button_me_purpose";
    public static final String TAG_me_my_wallet = "button_me_my_wallet";
    public static final String TAG_me_message_center = "button_me_message_center";
    public static final String TAG_me_recommendation = "button_me_recommendation";
    public static final String TAG_me_contactUs = "button_me_contact_us";
    public static final String TAG_me_setting = "button_me_setting";

    /**
     * Contact channels extend button_me_contact_us, the value of TAG_me_contactUs. That value
     * shares its path with the page key page_me_contact_us apart from the leading word.
     */
    public static final String TAG_me_contactUs_qq = "button_me_contact_us_qq";
    public static final String TAG_me_contactUs_email = "button_me_contact_us_email";
    public static final String TAG_me_contactUs_weChat = "button_me_contact_us_weChat";
    public static final String TAG_me_contactUs_phone = "button_me_contact_us_phone";
    public static final String TAG_me_contactUs_feedback = "button_me_contact_us_feedback";

    // about
    public static final String TAG_about_welcome = "button_me_about_welcome";
    /**
     * This value ends in _feedback alone, while the field name says helpAndFeedback. The other
     * about keys match their field names.
     */
    public static final String TAG_about_helpAndFeedback = "button_me_about_feedback";
    public static final String TAG_about_tutorial = "button_me_about_tutorial";
    public static final String TAG_about_check_version = "button_me_about_check_version";
    public static final String TAG_about_score = "button_me_about_score";

    //chart
    public static final String NAME_CHART_SHARE = "button_chart_share";
    /**
     * Chart sharing extends NAME_CHART_SHARE's value and has four targets, adding email to the
     * weixin, weibo and friends set used by the measurement and web-view share keys.
     */
    public static final String TAG_CHART_share_weixin = "button_chart_share_weixin";
    public static final String TAG_CHART_share_email = "button_chart_share_email";
    public static final String TAG_CHART_share_weibo = "button_chart_share_weibo";
    public static final String TAG_CHART_share_friend = "button_chart_share_friends";

    /**
     * The two web-view keys carry neither a page_ nor a button_ prefix. The three share targets
     * below begin with button_webview_share_ instead of extending webview_share directly. Their
     * fields say MESSAGE while their values say webview.
     */
    public static final String NAME_WEBVIEW_SHARE = "webview_share";
    public static final String NAME_start_webview = "start_webview";
    public static final String TAG_MESSAGE_share_weixin = "button_webview_share_weixin";
    public static final String TAG_MESSAGE_share_weibo = "button_webview_share_weibo";
    public static final String TAG_MESSAGE_share_friend = "button_webview_share_friends";


    /**
     * From here on keys use the PascalCase scheme. Each Page constant is both a key and the base
     * that derived keys build on. A derived value is base plus suffix: PageBlog plus
     * _ButtonBanner_Click gives PageBlog_ButtonBanner_Click. A base must stay declared above the
     * fields that use it, because reading a static field by simple name before its declaration, in
     * another static initializer, is an illegal forward reference and does not compile.
     */
    public static final String App = "App";
    public static final String PageBlog = "PageBlog";
    public static final String PageBlog_ButtonBanner_Click = PageBlog + "_ButtonBanner_Click";
    public static final String PageBlog_ButtonCategory_Click = PageBlog + "_ButtonCategory_Click";
    /**
     * This is the only blog action ending in _Slip instead of _Click, so a suffix match on _Click
     * misses it.
     */
    public static final String PageBlog_ButtonCategory_Slip = PageBlog + "_ButtonCategory_Slip";
    public static final String PageBlog_ButtonKnowledge_Click = PageBlog + "_ButtonKnowledge_Click";
    public static final String PageBlog_ButtonMicroClass_Click = PageBlog + "_ButtonMicroClass_Click";
    public static final String PageBlog_ButtonMicroClassList_Click = PageBlog + "_ButtonMicroClassList_Click";


    /**
     * The derived keys reference PageAbout rather than repeating its text. Changing this base
     * value changes all five derived keys at once, once callers are rebuilt.
     */
    public static final String PageAbout = "PageAbout";
    public static final String PageAbout_ButtonAbout_Click = PageAbout + "_ButtonAbout_Click";
    public static final String PageAbout_ButtonRate_Click = PageAbout + "_ButtonRate_Click";
    public static final String PageAbout_ButtonTutorial_Click = PageAbout + "_ButtonTutorial_Click";
    public static final String PageAbout_ButtonUpdate_Click = PageAbout + "_ButtonUpdate_Click";
    public static final String PageAbout_ButtonUploadLogs_Click = PageAbout + "_ButtonUploadLogs_Click";

    /**
     * These two pages have no base constant. The page name is a literal, and the concatenation of
     * two literals is itself a constant, so the result is the same single string as writing it out
     * in full. Renaming such a page means editing every line that repeats the literal.
     */
    public static final String PageAddAvatar_ButtonConfirm_Click = "PageAddAvatar" + "_ButtonConfirm_Click";
    public static final String PageAddBirthday_ButtonConfirm_Click = "PageAddBirthday" + "_ButtonConfirm_Click";

    public static final String PageAddTemperature = "PageAddTemperature";
    public static final String PageAddTemperature_ButtonCancel_Click = PageAddTemperature + "_ButtonCancel_Click";
    public static final String PageAddTemperature_ButtonConfirm_Click = PageAddTemperature + "_ButtonConfirm_Click";
    public static final String PageAlarm = "PageAlarm";
    public static final String PageAlarm_ButtonConfirm_Click = PageAlarm + "_ButtonConfirm_Click";
    /**
     * PageAlcohol here, and PageCervicalMucus, PageSex, PageSleep, PageSpotting and PageWeight
     * further down, each pair a clear key with a confirm key built from a repeated literal page
     * name. Both lines of a pair must change together for the page part to stay the same.
     */
    public static final String PageAlcohol_ButtonClear_Click = "PageAlcohol" + "_ButtonClear_Click";
    public static final String PageAlcohol_ButtonConfirm_Click = "PageAlcohol" + "_ButtonConfirm_Click";
    public static final String PageAnalysis = "PageAnalysis";
    public static final String PageArticle = "PageArticle";
    public static final String PageArticle_ButtonLike_Click = PageArticle + "_ButtonLike_Click";
    /**
     * Some page constants, such as PageAnalysis, PageBodyStatusStatistics and PageCalendar, have
     * no derived action keys and serve only as page keys.
     */
    public static final String PageBodyStatusStatistics = "PageBodyStatusStatistics";
    public static final String PageCalendar = "PageCalendar";

    public static final String PageCervicalMucus_ButtonClear_Click = "PageCervicalMucus" + "_ButtonClear_Click";
    public static final String PageCervicalMucus_ButtonConfirm_Click = "PageCervicalMucus" + "_ButtonConfirm_Click";

    public static final String PageChooseTemperature = "PageChooseTemperature";
    public static final String PageChooseTemperature_ButtonAbnormal_Click = PageChooseTemperature + "_ButtonAbnormal_Click";
    public static final String PageChooseTemperature_ButtonCancel_Click = PageChooseTemperature + "_ButtonCancel_Click";
    public static final String PageChooseTemperature_ButtonChoose_Click = PageChooseTemperature + "_ButtonChoose_Click";
    public static final String PageChooseTemperature_ButtonConfirm_Click = PageChooseTemperature + "_ButtonConfirm_Click";

    /**
     * PageConfirmOvulation has no base constant, while PageCustomConfirmOvulation a few lines down
     * does. The first key's action uses the plural ConfirmOvulations.
     */
    public static final String PageConfirmOvulation_ButtonConfirmOvulations_Click = "PageConfirmOvulation" + "_ButtonConfirmOvulations_Click";
    public static final String PageConfirmOvulation_ButtonCustomConfirmOvulation_Click = "PageConfirmOvulation" + "_ButtonCustomConfirmOvulation_Click";
    public static final String PageContactUs = "PageContactUs";
    public static final String PageCustomConfirmOvulation = "PageCustomConfirmOvulation";
    /**
     * The custom ovulation, emotion, exercise and medication pages each pair _ButtonCancel_Click
     * with _ButtonConfirm_Click on the same base, giving two keys per page.
     */
    public static final String PageCustomConfirmOvulation_ButtonCancel_Click = PageCustomConfirmOvulation + "_ButtonCancel_Click";
    public static final String PageCustomConfirmOvulation_ButtonConfirm_Click = PageCustomConfirmOvulation + "_ButtonConfirm_Click";
    public static final String PageCustomEmotion = "PageCustomEmotion";
    public static final String PageCustomEmotion_ButtonCancel_Click = PageCustomEmotion + "_ButtonCancel_Click";
    public static final String PageCustomEmotion_ButtonConfirm_Click = PageCustomEmotion + "_ButtonConfirm_Click";
    public static final String PageCustomExercise = "PageCustomExercise";
    public static final String PageCustomExercise_ButtonCancel_Click = PageCustomExercise + "_ButtonCancel_Click";
    public static final String PageCustomExercise_ButtonConfirm_Click = PageCustomExercise + "_ButtonConfirm_Click";
    public static final String PageCustomMedication = "PageCustomMedication";
    public static final String PageCustomMedication_ButtonCancel_Click = PageCustomMedication + "_ButtonCancel_Click";
    public static final String PageCustomMedication_ButtonConfirm_Click = PageCustomMedication + "_ButtonConfirm_Click";
    public static final String PageCycleLength = "PageCycleLength";
    public static final String PageCycleLength_ButtonCancel_Click = PageCycleLength + "_ButtonCancel_Click";
    public static final String PageCycleLength_ButtonConfirm_Click = PageCycleLength + "_ButtonConfirm_Click";
    /**
     * Besides cancel and confirm, the cycle-length page has separate keys for the irregular and
     * regular buttons.
     */
    public static final String PageCycleLength_ButtonIrregular_Click = PageCycleLength + "_ButtonIrregular_Click";
    public static final String PageCycleLength_ButtonRegular_Click = PageCycleLength + "_ButtonRegular_Click";
    public static final String PageDailyNotes = "PageDailyNotes";
    public static final String PageDailyNotes_ButtonDetails_Click = PageDailyNotes + "_ButtonDetails_Click";
    /**
     * The daily-notes period keys mirror the four snake_case bodystatus period yes/no keys in the
     * PascalCase scheme.
     */
    public static final String PageDailyNotes_ButtonPeriodEndNo_Click = PageDailyNotes + "_ButtonPeriodEndNo_Click";
    public static final String PageDailyNotes_ButtonPeriodEndYes_Click = PageDailyNotes + "_ButtonPeriodEndYes_Click";
    public static final String PageDailyNotes_ButtonPeriodStartNo_Click = PageDailyNotes + "_ButtonPeriodStartNo_Click";
    public static final String PageDailyNotes_ButtonPeriodStartYes_Click = PageDailyNotes + "_ButtonPeriodStartYes_Click";
    public static final String PageEditTemperature = "PageEditTemperature";
    public static final String PageEditTemperature_ButtonCancel_Click = PageEditTemperature + "_ButtonCancel_Click";
    public static final String PageEditTemperature_ButtonConfirm_Click = PageEditTemperature + "_ButtonConfirm_Click";
    /**
     * Preset and custom choices are separate keys for emotion, exercise and medication. The preset
     * action is always plural (ButtonEmotions, ButtonExercises, ButtonMedications). The custom
     * action is singular except for CustomEmotions.
     */
    public static final String PageEmotion_ButtonCustomEmotions_Click = "PageEmotion" + "_ButtonCustomEmotions_Click";
    public static final String PageEmotion_ButtonEmotions_Click = "PageEmotion" + "_ButtonEmotions_Click";
    public static final String PageExercise_ButtonCustomExercise_Click = "PageExercise" + "_ButtonCustomExercise_Click";
    public static final String PageExercise_ButtonExercises_Click = "PageExercise" + "_ButtonExercises_Click";
    public static final String PageExportChart = "PageExportChart";
    public static final String PageExportChart_ButtonCancel_Click = PageExportChart + "_ButtonCancel_Click";
    public static final String PageExportChart_ButtonConfirm_Click = PageExportChart + "_ButtonConfirm_Click";
    public static final String PageHealthTips = "PageHealthTips";
    public static final String PageHealthTips_ButtonClose_Click = PageHealthTips + "_ButtonClose_Click";
    public static final String PageHealthTips_ButtonLike_Click = PageHealthTips + "_ButtonLike_Click";
    public static final String PageHistoricAnalysis = "PageHistoricAnalysis";
    public static final String PageHistoricTemperature = "PageHistoricTemperature";
    public static final String PageHistoricTemperature_ButtonAddTemperature_Click = PageHistoricTemperature + "_ButtonAddTemperature_Click";
    public static final String PageHorizontalChart = "PageHorizontalChart";
    public static final String PageHorizontalChart_ButtonDescription_Click = PageHorizontalChart + "_ButtonDescription_Click";
    public static final String PageHorizontalChart_ButtonShare_Click = PageHorizontalChart + "_ButtonShare_Click";
    public static final String PageMe = "PageMe";
    /**
     * PageMeasure has the largest group of derived keys in this class, seventeen in all, each
     * ending in _Click. Connect, disconnect and pair are three separate actions.
     */
    public static final String PageMeasure = "PageMeasure";
    public static final String PageMeasure_ButtonAddTask_Click = PageMeasure + "_ButtonAddTask_Click";
    public static final String PageMeasure_ButtonAnalysis_Click = PageMeasure + "_ButtonAnalysis_Click";
    public static final String PageMeasure_ButtonAvatar_Click = PageMeasure + "_ButtonAvatar_Click";
    public static final String PageMeasure_ButtonCM_Click = PageMeasure + "_ButtonCM_Click";
    public static final String PageMeasure_ButtonChart_Click = PageMeasure + "_ButtonChart_Click";
    public static final String PageMeasure_ButtonConnect_Click = PageMeasure + "_ButtonConnect_Click";
    public static final String PageMeasure_ButtonDailyRecord_Click = PageMeasure + "_ButtonDailyRecord_Click";
    public static final String PageMeasure_ButtonDescription_Click = PageMeasure + "_ButtonDescription_Click";
    public static final String PageMeasure_ButtonDisconnect_Click = PageMeasure + "_ButtonDisconnect_Click";
    public static final String PageMeasure_ButtonDisk_Click = PageMeasure + "_ButtonDisk_Click";
    public static final String PageMeasure_ButtonFinishTask_Click = PageMeasure + "_ButtonFinishTask_Click";
    public static final String PageMeasure_ButtonHealthTip_Click = PageMeasure + "_ButtonHealthTip_Click";
    public static final String PageMeasure_ButtonInstruction_Click = PageMeasure + "_ButtonInstruction_Click";
    public static final String PageMeasure_ButtonMore_Click = PageMeasure + "_ButtonMore_Click";
    public static final String PageMeasure_ButtonPair_Click = PageMeasure + "_ButtonPair_Click";
    public static final String PageMeasure_ButtonSettings_Click = PageMeasure + "_ButtonSettings_Click";
    public static final String PageMeasure_ButtonShare_Click = PageMeasure + "_ButtonShare_Click";
    public static final String PageMedication_ButtonCustomMedication_Click = "PageMedication" + "_ButtonCustomMedication_Click";
    public static final String PageMedication_ButtonMedications_Click = "PageMedication" + "_ButtonMedications_Click";
    public static final String PageMessageCenter = "PageMessageCenter";
    public static final String PageModifyNickname_ButtonConfirm_Click = "PageModifyNickname" + "_ButtonConfirm_Click";
    public static final String PageMyCycle = "PageMyCycle";
    public static final String PageMyFemometer = "PageMyFemometer";
    /**
     * Battery and firmware actions also appear among the snake_case my-thermometer keys near the
     * top. There the value text says thermometer, while this base says Femometer.
     */
    public static final String PageMyFemometer_ButtonBattery_Click = PageMyFemometer + "_ButtonBattery_Click";
    public static final String PageMyFemometer_ButtonFirmware_Click = PageMyFemometer + "_ButtonFirmware_Click";
    public static final String PageMyFemometer_ButtonUnPair_Click = PageMyFemometer + "_ButtonUnPair_Click";
    public static final String PageNote_ButtonConfirm_Click = "PageNote" + "_ButtonConfirm_Click";
    /**
     * The record key a few lines down repeats this text as a literal instead of using this
     * constant, so changing this value leaves that key's page part unchanged. The taken key uses
     * the page text PageOvulationTestPic, which no base constant here declares.
     */
    public static final String PageOvulationTest = "PageOvulationTest";
    public static final String PageOvulationTestEdit = "PageOvulationTestEdit";
    public static final String PageOvulationTestEdit_ButtonRetakePhoto_Click = PageOvulationTestEdit + "_ButtonRetakePhoto_Click";
    public static final String PageOvulationTestEdit_ButtonSave_Click = PageOvulationTestEdit + "_ButtonSave_Click";
    public static final String PageOvulationTestPhoto = "PageOvulationTestPhoto";
    public static final String PageOvulationTestPic_ButtonTaken_Click = "PageOvulationTestPic" + "_ButtonTaken_Click";
    public static final String PageOvulationTest_ButtonRecord_Click = "PageOvulationTest" + "_ButtonRecord_Click";
    public static final String PagePairIndex = "PagePairIndex";
    public static final String PagePairing = "PagePairing";
    public static final String PagePeriodDays = "PagePeriodDays";
    public static final String PagePeriodDays_ButtonCancel_Click = PagePeriodDays + "_ButtonCancel_Click";
    public static final String PagePeriodDays_ButtonConfirm_Click = PagePeriodDays + "_ButtonConfirm_Click";
    public static final String PagePersonalInfo = "PagePersonalInfo";
    public static final String PagePersonalInfo_ButtonSignOut_Click = PagePersonalInfo + "_ButtonSignOut_Click";
    public static final String PagePurpose = "PagePurpose";
    /**
     * The four purpose choices are separate keys on one base, one per button.
     */
    public static final String PagePurpose_ButtonConceive_Click = PagePurpose + "_ButtonConceive_Click";
    public static final String PagePurpose_ButtonContraception_Click = PagePurpose + "_ButtonContraception_Click";
    public static final String PagePurpose_ButtonCycle_Click = PagePurpose + "_ButtonCycle_Click";
    public static final String PagePurpose_ButtonPregnancy_Click = PagePurpose + "_ButtonPregnancy_Click";
    public static final String PageSettings = "PageSettings";
    public static final String PageSex_ButtonClear_Click = "PageSex" + "_ButtonClear_Click";
    public static final String PageSex_ButtonConfirm_Click = "PageSex" + "_ButtonConfirm_Click";
    public static final String PageSleep_ButtonClear_Click = "PageSleep" + "_ButtonClear_Click";
    public static final String PageSleep_ButtonConfirm_Click = "PageSleep" + "_ButtonConfirm_Click";
    public static final String PageSpotting_ButtonClear_Click = "PageSpotting" + "_ButtonClear_Click";
    public static final String PageSpotting_ButtonConfirm_Click = "PageSpotting" + "_ButtonConfirm_Click";
    public static final String PageSymptoms_ButtonSymptoms_Click = "PageSymptoms" + "_ButtonSymptoms_Click";
    public static final String PageTaskList = "PageTaskList";
    /**
     * The task-switch keys encode the switch's new state as _SwitchTask_On or _SwitchTask_Off.
     * They are the only derived keys here that end in neither _Click nor _Slip.
     */
    public static final String PageTaskList_SwitchTask_Off = PageTaskList + "_SwitchTask_Off";
    public static final String PageTaskList_SwitchTask_On = PageTaskList + "_SwitchTask_On";
    public static final String PageTemperatureUnit = "PageTemperatureUnit";
    /**
     * These two keys repeat the centigrade and fahrenheit choice that TAG_unit_c and TAG_unit_f
     * cover in the snake_case scheme.
     */
    public static final String PageTemperatureUnit_ButtonCentigrade_Click = PageTemperatureUnit + "_ButtonCentigrade_Click";
    public static final String PageTemperatureUnit_ButtonFahrenheit_Click = PageTemperatureUnit + "_ButtonFahrenheit_Click";
    public static final String PageVerticalChart = "PageVerticalChart";
    public static final String PageVerticalChart_ButtonDescription_Click = PageVerticalChart + "_ButtonDescription_Click";
    public static final String PageVerticalChart_ButtonExport_Click = PageVerticalChart + "_ButtonExport_Click";
    public static final String PageVerticalChart_ButtonHistory_Click = PageVerticalChart + "_ButtonHistory_Click";
    public static final String PageVerticalChart_ButtonRotation_Click = PageVerticalChart + "_ButtonRotation_Click";
    public static final String PageWeight_ButtonClear_Click = "PageWeight" + "_ButtonClear_Click";
    public static final String PageWeight_ButtonConfirm_Click = "PageWeight" + "_ButtonConfirm_Click";
    /**
     * The last five keys, like App above, are plain words with no Page prefix and no action
     * suffix. The three ...Successful keys name completed outcomes, namely sharing an article or
     * micro class and pairing, rather than taps.
     */
    public static final String Session = "Session";
    public static final String RecordedBBT = "RecordedBBT";
    public static final String ArticleSharedSuccessful = "ArticleSharedSuccessful";
    public static final String MicroClassSharedSuccessful = "MicroClassSharedSuccessful";
    public static final String PairedSuccessful = "PairedSuccessful";

}
