// Plain stand-in for the ad-consent form library: the form's settings. Only the privacy policy
// address is shown by the form; the other settings have no effect here.
package b.d.a;

public class m {
    String privacyPolicyUrl;

    public m(g kind) {
    }

    public void a(String privacyPolicyUrl) {
        this.privacyPolicyUrl = privacyPolicyUrl;
    }

    public void a(boolean value) {
    }

    public void b(boolean value) {
    }

    public void a(k option) {
    }

    public void c(boolean value) {
    }

    public void d(boolean value) {
    }

    public void e(boolean value) {
    }
}
