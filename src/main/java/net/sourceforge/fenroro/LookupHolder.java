package net.sourceforge.fenroro;

/**
 * Holds one CharTable, built with a null argument when this class is first initialised.
 */
class LookupHolder {

    static final CharTable lookup = new CharTable(null);
}
