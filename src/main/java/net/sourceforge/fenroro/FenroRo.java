package net.sourceforge.fenroro;

import net.sourceforge.a.format.OutputFormat;
import net.sourceforge.a.format.exception.BadFormatException;

public class FenroRo
{

    public FenroRo()
    {
    }

    private static String[] lookupEntries(char c)
    {
        return CharTable.getInstance().lookup(c);
    }

    public static String[] getEntries(char c, OutputFormat format)
        throws BadFormatException
    {
        return resolveEntries(c, format);
    }

    /**
     * Formats each entry and writes the result back into the array from lookupEntries. A null
     * result means no entries and is returned as null.
     */
    private static String[] resolveEntries(char c, OutputFormat format)
        throws BadFormatException
    {
        String as[] = lookupEntries(c);
        if(as != null)
        {
            for(int i = 0; i < as.length; i++)
                as[i] = EntryFormatter.format(as[i], format);

        } else
        {
            as = null;
        }
        return as;
    }
}
