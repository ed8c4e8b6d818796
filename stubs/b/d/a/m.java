// Plain stand-in for the ad-consent form library: the form's settings (only the privacy policy
// address is shown; the rest is kept as given).
package b.d.a;

public class m {
    final g kind;
    String privacyPolicyUrl;
    boolean first;
    boolean second;
    k option;
    boolean third;
    boolean fourth;
    boolean fifth;

    public m(g kind) {
        this.kind = kind;
    }

    public void a(String privacyPolicyUrl) {
        this.privacyPolicyUrl = privacyPolicyUrl;
    }

    public void a(boolean value) {
        first = value;
    }

    public void b(boolean value) {
        second = value;
    }

    public void a(k option) {
        this.option = option;
    }

    public void c(boolean value) {
        third = value;
    }

    public void d(boolean value) {
        fourth = value;
    }

    public void e(boolean value) {
        fifth = value;
    }
}
