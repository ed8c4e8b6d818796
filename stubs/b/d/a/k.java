// Plain stand-in for the ad-consent form library: a constant passed into the form settings.
package b.d.a;

public class k {
    public static final k e = new k();
}
