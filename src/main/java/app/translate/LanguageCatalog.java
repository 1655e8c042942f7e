package app.translate;

import java.util.Arrays;
import java.util.List;

/**
 * Every language the app offers, in picker order; a model's restricted set removes some of them.
 */
public abstract class LanguageCatalog {

    /**
     * Index 0 (zh) and 1 (en) are the main screen's default source and target. detectLanguage only
     * returns these two. Arrays.asList gives a fixed-size list.
     */
    public static final List<LanguageOption> languages = Arrays.asList(
            new LanguageOption("zh", "中文", "Chinese", "中文"),
            new LanguageOption("en", "English", "English", "英语"),
            new LanguageOption("yue", "粤语", "Cantonese", "粤语"),
            new LanguageOption("hi", "हिन्दी", "Hindi", "印地语"),
            new LanguageOption("gu", "ગુજરાતી", "Gujarati", "古吉拉特语"),
            new LanguageOption("te", "తెలుగు", "Telugu", "泰卢固语"),
            new LanguageOption("tl", "Tagalog", "Tagalog", "他加禄语"),
            new LanguageOption("km", "ខ្មែរ", "Khmer", "高棉语"));
}
