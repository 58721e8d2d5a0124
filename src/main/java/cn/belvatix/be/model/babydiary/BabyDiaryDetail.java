/*
 * Enumerates diary entry kinds. Each has a Chinese template, an English template and an image URL.
 * The templates use Formatter placeholders, so callers must pass arguments that match each
 * constant's placeholders, in that order. With String.format, a %.1f needs a float, double or
 * BigDecimal, and an Integer there throws IllegalFormatConversionException. getContent chooses the
 * template by language code.
 */
package cn.belvatix.be.model.babydiary;

import cn.belvatix.be.ObjcExclude;
import cn.belvatix.be.model.Language;

/**
 * 宝贝日记内容
 */
@ObjcExclude
public enum BabyDiaryDetail {
    /**
     * Two %s arguments in the same order in both languages: the name, then the age.
     */
    BIRTHDAY("宝贝今天过生日啦！不知不觉，%s已经%s岁了",
            "Oh, time flies! It's %s's %s Birthday Today!",
            "https://img.diaryassets.example/baby_diary/birthday.png"),
    /**
     * One argument: the name.
     */
    HUNDRED_DAYS("今天%s一百天啦！爸爸妈妈希望可以一直陪伴你长大！",
            "%s has come into our lives for 100 days! We will accompany and support you all the time",
            "https://img.diaryassets.example/baby_diary/100days.png"),
    /**
     * The English template uses explicit argument indices to read the arguments in the other order,
     * so one argument list serves both.
     */
    CHILDRENS_DAY("今天是%s第%s个儿童节",
            "This is %2$s Children's Day for %1$s!",
            "https://img.diaryassets.example/baby_diary/children's_day.png"),
    /**
     * One argument: the count of Mother's Days.
     */
    MOTHERS_DAY("宝贝儿，今天是你带给妈妈的第%s个母亲节哦！",
                "Oh darling, this is the %s Mother's Day you has brought to mom! We love you so much.",
                "https://img.diaryassets.example/baby_diary/mother's_day.png"),
    /**
     * Takes the name, then the temperature, which is rounded to one decimal place; 38.46 prints as
     * 38.5.
     */
    FEVER("%s今天发烧%.1f℃，妈妈很担心～",
            "%s gets a fever at %.1f℃... It worries me a lot",
            "https://img.diaryassets.example/baby_diary/fever.png"),
    /**
     * The value comes before its unit. With 52.0 and "cm" the Chinese text reads 52.0cm, and the
     * English one adds a space.
     */
    FIRST_HEIGHT("今天给宝贝第一次记录了身高：%.1f%s",
            "Baby is %.1f %s in height. It is a good beginning.",
            "https://img.diaryassets.example/baby_diary/height_and_weight.png"),
    FIRST_WEIGHT("今天给宝贝第一次记录了体重：%.1f%s",
            "Baby is %.1f %s in weight. It is a good beginning.",
            "https://img.diaryassets.example/baby_diary/height_and_weight.png"),
    FIRST_HEAD_CIRCUMFERENCE("今天给宝宝第一次记录了头围：%.1f%s",
            "Baby's head circumference is %.1f%s. It is a good beginning.",
            "https://img.diaryassets.example/baby_diary/height_and_weight.png"),
    /**
     * Four arguments: height value, height unit, weight value, weight unit, in that order in both
     * languages.
     */
    FIRST_HEIGHT_AND_WEIGHT("今天给宝贝第一次记录了身高：%.1f%s，体重：%.1f%s",
            "Baby is %.1f %s and %.1f %s now. It is a good beginning.",
            "https://img.diaryassets.example/baby_diary/height_and_weight.png"),
    NEW_HEAD_CIRCUMFERENCE("宝贝今天量了头围，已经%.1f%s了。",
            "Baby's head circumference is %.1f %s now.",
            "https://img.diaryassets.example/baby_diary/height_and_weight.png"),
    /**
     * Five arguments: the name, the weight gain and its unit, then the height gain and its unit.
     * Weight comes before height in both templates.
     */
    TALLER_AND_HEAVIER("%s今天称量了体重身高，比之前重了%.1f%s，还长高了%.1f%s",
            "Great! %s has gained %.1f %s in weight and %.1f %s in height compared to last measurement.",
            "https://img.diaryassets.example/baby_diary/height_and_weight.png"),
    /**
     * Three arguments: the name, the weight gain and its unit.
     */
    HEAVIER_AND_NOT_TALLER("%s今天称量了体重身高，比之前重了%.1f%s，可是个头没怎么长，妈妈得多带你活动活动！",
            "%s has gained %.1f %s in weight but seems hasn't got taller compared to last measurement. It seems I should take him out for more activities.",
            "https://img.diaryassets.example/baby_diary/height_and_weight.png"),
    /**
     * Three arguments: the name, then a value and unit that both templates phrase as the current
     * amount, not a gain.
     */
    HEAVIER("%s今天称了一下，已经%.1f%s啦～",
            "%s is %.1f %s now",
            "https://img.diaryassets.example/baby_diary/height_and_weight.png"),
    /**
     * Three arguments: the name, the weight loss and its unit.
     */
    LIGHTER("%s今天称量了体重身高，比之前轻了%.1f%s，妈妈要赶紧给你做好吃的！",
            "%s has lose %.1f %s in weight.",
            "https://img.diaryassets.example/baby_diary/height_and_weight.png"),
    /**
     * One argument: the name.
     */
    UNCHANGED("%s今天称量了体重身高，好像没什么变化，妈妈得赶紧学习，给你做好吃的～",
            "%s hasn't got taller compared to last measurement. I should try with better nutrition and more exercise to help with the height increment",
            "https://img.diaryassets.example/baby_diary/height_and_weight.png"),
    /**
     * Three arguments: the name, the height gain and its unit.
     */
    TALLER("%s今天又长高了%.1f%s，开心！快快长大吧我的宝贝～",
            "Great! %s has gained %.1f %s.",
            "https://img.diaryassets.example/baby_diary/height_and_weight.png"),
    MEDICINE("%s今天有点不太舒服，吃了点药～",
            "%s is a bit uncomfortable today and has some medicine",
            "https://img.diaryassets.example/baby_diary/medicine.png"),
    /**
     * The name, then the symptom text. The English template only joins the two with a space.
     */
    GENERAL_SYMPTOMS("%s今天%s了", "%s %s",
            "https://img.diaryassets.example/baby_diary/physical_symptoms.png"),
    SLEEP("今天%s睡得很好，不知道有没有梦到妈妈～",
            "%s sleeps well today and may get some naughty dreams",
            "https://img.diaryassets.example/baby_diary/sleep.png"),
    /**
     * The name, then the food text.
     */
    FOOD("%s今天胃口不错，吃了%s", "%s gets %s",
            "https://img.diaryassets.example/baby_diary/food.png"),
    NORMAL_TEMPERATURE("今天给%s测温，体温正常，宝贝儿身体棒棒哒！",
            "%s's body temperature is normal today.",
            "https://img.diaryassets.example/baby_diary/normal_temperature.png"),
    /**
     * The Chinese template has two %s placeholders and the English one has one. String.format
     * ignores extra arguments, so passing the name twice works for both.
     */
    NO_RECORD_TODAY("今天还没有给%s记日记～记下宝宝的成长吧，因为%s很快就长大啦～",
            "No diary yet. Keep note of %s's growth and it will bring back a wonderful memory",
            "https://img.diaryassets.example/baby_diary/no_record_today.png"),
    /**
     * Has no placeholders, so the text is used as is.
     */
    FIRST_BIRTHDAY("宝贝儿，我们等你好久啦～欢迎来到爸爸妈妈身边！", "Welcome to our family, my darling.", "https://img.diaryassets.example/baby_diary/first_birthday.png");

    private final String contentZh;
    private final String contentEn;
    private final String url;

    private BabyDiaryDetail(String contentZh, String contentEn, String url) {
        this.contentZh = contentZh;
        this.contentEn = contentEn;
        this.url = url;
    }

    /**
     * Only an exact match with the CHINESE code returns Chinese text. Every other int, including
     * unknown codes, gets English.
     */
    public String getContent(int language) {
        return language == Language.CHINESE.getValue() ? contentZh : contentEn;
    }

    public String getUrl() {
        return url;
    }
}
