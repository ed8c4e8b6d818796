// Plain stand-in for the ad-consent form library: the consent answers.
package b.d.a;

public enum d_2 {
    PERSONAL_CONSENT, AUTOMATIC_PERSONAL_CONSENT, NON_PERSONAL_CONSENT_ONLY;

    /** True for the personal answers. */
    public boolean a() {
        return this != NON_PERSONAL_CONSENT_ONLY;
    }
}
