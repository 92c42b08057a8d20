// Stand-in for the Open Measurement SDK's partner (obfuscated in the app): the integration's name
// and version, both required.
package f.b.a.a.a.b;

import app.omsdk.partner.OmPartner;

public final class c extends OmPartner {
    public c(String name, String version) {
        super(check(name, "Name is null or empty"), check(version, "Version is null or empty"));
    }

    private static String check(String value, String message) {
        if (value == null || value.trim().isEmpty()) {
            throw new IllegalArgumentException(message);
        }
        return value;
    }
}
