package com.garsavel.learnchinesepinyin.utils;

/**
 * The pinyin of each category, in the order of the grid and of the category's asset XML. Both
 * fragments tell the categories apart by the length of these arrays: 6, 23, 9, 5, 4 and 16.
 */
public class Constant {
	public static final String[] DAN_YUN_MU_VALUES = { "a", "o", "e", "i", "u", "ü" };
	public static final String[] SHENG_MU_VALUES = { "b", "p", "m", "f", "d", "t", "n", "l", "g", "k", "h", "j",
			"q", "x", "zh", "ch", "sh", "r", "z", "c", "s", "y", "w" };
	public static final String[] FU_YUN_MU_VALUES = { "ai", "ei", "ui", "ao", "ou", "iu", "ie", "üe", "er" };
	public static final String[] QIANBI_YUN_MU_VALUES = { "an", "en", "in", "un", "ün" };
	public static final String[] HOUBI_YUN_MU_VALUES = { "ang", "eng", "ing", "ong" };
	public static final String[] ZHENGTI_YINJIE_VALUES = { "zhi", "chi", "shi", "ri", "zi", "ci", "si", "yi", "wu",
			"yu", "ye", "yue", "yuan", "yin", "yun", "ying" };
}
