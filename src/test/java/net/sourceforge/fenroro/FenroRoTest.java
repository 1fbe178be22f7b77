package net.sourceforge.fenroro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.junit.Test;

/**
 * Every reading of a character, in the asked case, tone style and ü spelling.
 */
public class FenroRoTest {

	private static HanyuPinyinOutputFormat format(HanyuPinyinToneType tone, HanyuPinyinVCharType v,
			HanyuPinyinCaseType caseType) {
		HanyuPinyinOutputFormat f = new HanyuPinyinOutputFormat();
		f.setToneType(tone);
		f.setVCharType(v);
		f.setCaseType(caseType);
		return f;
	}

	@Test
	public void allReadingsInTheAskedFormat() throws BadHanyuPinyinOutputFormatCombination {
		assertArrayEquals(new String[] { "xing", "hang", "hang", "xing", "heng" }, FenroRo.getEntries('行',
				format(HanyuPinyinToneType.WITHOUT_TONE, HanyuPinyinVCharType.WITH_V, HanyuPinyinCaseType.LOWERCASE)));
		assertArrayEquals(new String[] { "XING2", "HANG2", "HANG4", "XING4", "HENG2" }, FenroRo.getEntries('行',
				format(HanyuPinyinToneType.WITH_TONE_NUMBER, HanyuPinyinVCharType.WITH_V, HanyuPinyinCaseType.UPPERCASE)));
		assertArrayEquals(new String[] { "xíng", "háng", "hàng", "xìng", "héng" }, FenroRo.getEntries('行',
				format(HanyuPinyinToneType.WITH_TONE_MARK, HanyuPinyinVCharType.WITH_U_UNICODE, HanyuPinyinCaseType.LOWERCASE)));
	}

	@Test
	public void uUmlautSpellingsAndToneMarkPlacement() throws BadHanyuPinyinOutputFormatCombination {
		assertArrayEquals(new String[] { "lv4", "lu4" }, FenroRo.getEntries('绿',
				format(HanyuPinyinToneType.WITH_TONE_NUMBER, HanyuPinyinVCharType.WITH_V, HanyuPinyinCaseType.LOWERCASE)));
		assertArrayEquals(new String[] { "lu:4", "lu4" }, FenroRo.getEntries('绿',
				format(HanyuPinyinToneType.WITH_TONE_NUMBER, HanyuPinyinVCharType.WITH_U_AND_COLON, HanyuPinyinCaseType.LOWERCASE)));
		assertArrayEquals(new String[] { "lǜ", "lù" }, FenroRo.getEntries('绿',
				format(HanyuPinyinToneType.WITH_TONE_MARK, HanyuPinyinVCharType.WITH_U_UNICODE, HanyuPinyinCaseType.LOWERCASE)));
		// "ou" takes the mark on o, "iu" on the last vowel, the neutral tone has none
		assertArrayEquals(new String[] { "le", "liǎo", "liào" }, FenroRo.getEntries('了',
				format(HanyuPinyinToneType.WITH_TONE_MARK, HanyuPinyinVCharType.WITH_U_UNICODE, HanyuPinyinCaseType.LOWERCASE)));
		assertArrayEquals(new String[] { "dōu", "dū" }, FenroRo.getEntries('都',
				format(HanyuPinyinToneType.WITH_TONE_MARK, HanyuPinyinVCharType.WITH_U_UNICODE, HanyuPinyinCaseType.LOWERCASE)));
		assertArrayEquals(new String[] { "liù", "lù" }, FenroRo.getEntries('六',
				format(HanyuPinyinToneType.WITH_TONE_MARK, HanyuPinyinVCharType.WITH_U_UNICODE, HanyuPinyinCaseType.LOWERCASE)));
		assertNull(FenroRo.getEntries('A', new HanyuPinyinOutputFormat()));
	}

	@Test(expected = BadHanyuPinyinOutputFormatCombination.class)
	public void toneMarkNeedsTheUmlautLetter() throws BadHanyuPinyinOutputFormatCombination {
		FenroRo.getEntries('绿',
				format(HanyuPinyinToneType.WITH_TONE_MARK, HanyuPinyinVCharType.WITH_V, HanyuPinyinCaseType.LOWERCASE));
	}
}
