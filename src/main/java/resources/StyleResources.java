/*
 * Holds one style resource ID as a compile-time int constant.
 */
package resources;

public final class StyleResources {

    public static final int styleId = 2131755009;

}
