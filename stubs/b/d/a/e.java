// Plain stand-in for the ad-consent form library: the consent answer handed to the activity.
package b.d.a;

public class e {
    private final d_2 status;

    public e(d_2 status) {
        this.status = status;
    }

    public d_2 a() {
        return status;
    }
}
