/*
 * Collects integer identifiers. Two are fixed literals; the other four are read from the app's
 * generated R.string class, so they follow the resource table whenever it is regenerated.
 */
package app.dialog;

public final class StringIds {
    public static final int secondStringId = 2131951924;
    public static final int firstStringId = 2131951923;
    public static final int deepLinkAuthorityId = board.result.rajasthan.R.string.deep_link_authority;
    public static final int deepLinkAltAuthorityId = board.result.rajasthan.R.string.deep_link_alt_authority;
    public static final int deepLinkPathId = board.result.rajasthan.R.string.deep_link_path;
    public static final int fileProviderSuffixId = board.result.rajasthan.R.string.file_provider_suffix;
}
