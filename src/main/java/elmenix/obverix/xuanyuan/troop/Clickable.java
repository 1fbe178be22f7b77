/*
 * Declares a package-private callback interface with one no-argument click method.
 */
package elmenix.obverix.xuanyuan.troop;

interface Clickable {
    public void onClick();
}
