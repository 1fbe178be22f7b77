/*
 * Converts a character into formatted entries: resolveEntries fetches the raw entries from the
 * CharTable singleton, then rewrites each one with EntryFormatter using the caller's format. A
 * character with no entries yields null, not an empty array.
 */
package net.sourceforge.fenroro;

import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class FenroRo
{

    public FenroRo()
    {
    }

    private static String[] lookupEntries(char c)
    {
        return CharTable.getInstance().lookup(c);
    }

    /**
     * The checked exception can only come from EntryFormatter.format, because lookupEntries
     * declares none.
     */
    public static String[] getEntries(char c, HanyuPinyinOutputFormat format)
        throws BadHanyuPinyinOutputFormatCombination
    {
        return resolveEntries(c, format);
    }

    private static String[] resolveEntries(char c, HanyuPinyinOutputFormat format)
        throws BadHanyuPinyinOutputFormatCombination
    {
        String as[] = lookupEntries(c);
        if(as != null)
        {
            // Writes the results back into the array that lookup returned rather than into a new
            // array.
            for(int i = 0; i < as.length; i++)
                as[i] = EntryFormatter.format(as[i], format);

        } else
        {
            as = null;
        }
        return as;
    }
}
