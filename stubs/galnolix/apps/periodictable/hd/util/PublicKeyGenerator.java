// Stand-in for the app's billing key holder: it holds no key and decodes nothing, since the
// billing stand-in (IabHelper) verifies no signature.
package galnolix.apps.periodictable.hd.util;

public class PublicKeyGenerator {
    public static String getPublicKey() {
        return "";
    }
}
