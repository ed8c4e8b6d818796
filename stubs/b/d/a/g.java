// Plain stand-in for the ad-consent form library: the constant the form settings are made with.
package b.d.a;

public class g {
    public static final g a = new g();
}
