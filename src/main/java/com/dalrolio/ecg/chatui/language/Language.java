/*
 * Maps language codes such as "zh_CN" and "en" to enum constants, and from those to
 * java.util.Locale values. from(String) parses a code and falls back to EN for anything not
 * listed. from(Language) returns a predefined Locale where Java has one, and otherwise a
 * language-only Locale built from the code. toString returns the code, so a constant prints as the
 * same string it was parsed from.
 */
package com.dalrolio.ecg.chatui.language;

import java.util.Locale;

public enum Language {
    ZH_CN("zh_CN"),
    ZH_TW("zh_TW"),
    VI("vi"),
    UK("uk"),
    TR("tr"),
    TH("th"),
    RU("ru"),
    RO("ro"),
    PT("pt"),
    PL("pl"),
    NO("no"),
    NL("nl"),
    KO("ko"),
    JA("ja"),
    IT("it"),
    ID("id"),
    FR("fr"),
    FA("fa"),
    ES("es"),
    EN("en"),
    DE("de"),
    AR("ar");

    private String value;

    Language(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /**
     * Matching is exact and case-sensitive: "zh_CN" gives ZH_CN, while "zh-CN" or "EN" reach the
     * default and give EN. A null argument throws NullPointerException, because a switch on a
     * String dereferences it.
     */
    public static Language from(String language) {
        switch (language) {
            case "zh_CN":return ZH_CN;
            case "zh_TW":return ZH_TW;
            case "vi": return VI;
            case "uk":return UK;
            case "tr":return TR;
            case "th":return TH;
            case "ru":return RU;
            case "ro":return RO;
            case "pt":return PT;
            case "pl":return PL;
            case "no": return NO;
            case "nl":return NL;
            case "ko":return KO;
            case "ja":return JA;
            case "it":return IT;
            case "id":return ID;
            case "fr":return FR;
            case "fa":return FA;
            case "es": return ES;
            case "en":return EN;
            case "de":return DE;
            case "ar":return AR;
            default:return EN;
        }
    }

    public static Locale from(Language language) {
        switch (language) {
            // The Chinese variants use Locale.CHINA and Locale.TAIWAN so that the country is
            // carried; new Locale("zh_CN") would treat the whole code as a language instead.
            case ZH_CN:return Locale.CHINA;
            case ZH_TW:return Locale.TAIWAN;
            case KO:return Locale.KOREAN;
            case JA:return Locale.JAPANESE;
            case IT:return Locale.ITALIAN;
            case FR:return Locale.FRENCH;
            case EN:return Locale.ENGLISH;
            case DE:return Locale.GERMAN;
            case UK:return new Locale(language.value);
            case VI:
            case TR:
            case TH:
            case RU:
            case RO:
            case PT:
            case PL:
            case NO:
            case NL:
            case ID:
            case FA:
            case ES:
            case AR:
                return new Locale(language.value);
            default:return Locale.ENGLISH;
        }
    }

    @Override
    public String toString() {
        return value;
    }
}
