package net.sourceforge.fenroro;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Formats one raw table entry, letters then a tone digit 1-5 with ü written "u:" (e.g. "lu:4"),
 * by an output format: tone as digit, dropped or marked on the vowel; ü as "u:", "v" or "ü";
 * lower or upper case.
 */
class EntryFormatter {

	private static final String VOWELS = "aeiouü";
	/** Marked forms of each vowel in VOWELS, tones 1-4. */
	private static final String[] MARKED = { "āáǎà", "ēéěè", "īíǐì", "ōóǒò", "ūúǔù", "ǖǘǚǜ" };

	static String format(String entry, HanyuPinyinOutputFormat format) throws BadHanyuPinyinOutputFormatCombination {
		// A tone mark can only sit on ü itself, not on "v" or "u:".
		if (format.getToneType() == HanyuPinyinToneType.WITH_TONE_MARK
				&& format.getVCharType() != HanyuPinyinVCharType.WITH_U_UNICODE) {
			throw new BadHanyuPinyinOutputFormatCombination("tone marks cannot be added to v or u:");
		}
		String result = entry.toLowerCase();
		if (format.getToneType() == HanyuPinyinToneType.WITHOUT_TONE) {
			result = result.replaceAll("[1-5]", "");
		} else if (format.getToneType() == HanyuPinyinToneType.WITH_TONE_MARK) {
			result = markTone(result.replace("u:", "ü"));
		}
		if (format.getVCharType() == HanyuPinyinVCharType.WITH_V) {
			result = result.replace("u:", "v");
		} else if (format.getVCharType() == HanyuPinyinVCharType.WITH_U_UNICODE) {
			result = result.replace("u:", "ü");
		}
		if (format.getCaseType() == HanyuPinyinCaseType.UPPERCASE) {
			result = result.toUpperCase();
		}
		return result;
	}

	/**
	 * Replaces the trailing tone digit by a mark: on a or e if present, on o in "ou", else on the
	 * last vowel. Tone 5 (neutral) has no mark.
	 */
	private static String markTone(String syllable) {
		int tone = syllable.charAt(syllable.length() - 1) - '0';
		String letters = syllable.substring(0, syllable.length() - 1);
		if (tone < 1 || tone > 4) {
			return letters;
		}
		int at = letters.indexOf('a');
		if (at < 0) {
			at = letters.indexOf('e');
		}
		if (at < 0) {
			at = letters.indexOf("ou");
		}
		for (int i = letters.length() - 1; at < 0 && i >= 0; i--) {
			if (VOWELS.indexOf(letters.charAt(i)) >= 0) {
				at = i;
			}
		}
		if (at < 0) {
			return letters;
		}
		char marked = MARKED[VOWELS.indexOf(letters.charAt(at))].charAt(tone - 1);
		return letters.substring(0, at) + marked + letters.substring(at + 1);
	}
}
