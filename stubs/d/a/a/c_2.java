// Small working replacement for the permission-explanation dialog library: a button's action.
package d.a.a;

public interface c_2 {
    void a();
}
