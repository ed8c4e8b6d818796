// Plain stand-in for the ad-consent form library: a form error, naming where the form was asked for.
package b.d.a.r;

public class h {
    private final String location;

    public h(String location) {
        this.location = location;
    }

    public String a() {
        return location;
    }
}
