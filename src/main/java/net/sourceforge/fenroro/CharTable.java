package net.sourceforge.fenroro;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * Character-to-pinyin table: the raw entries of a character, e.g. {"lu:4", "lu4"} for 绿, from
 * pinyin4j's table. One shared instance, held by LookupHolder.
 */
class CharTable {

	CharTable(EmptyHolder holder) {
	}

	static CharTable getInstance() {
		return LookupHolder.lookup;
	}

	/** The raw entries of c, or null when c has none. */
	String[] lookup(char c) {
		return PinyinHelper.toHanyuPinyinStringArray(c);
	}
}
