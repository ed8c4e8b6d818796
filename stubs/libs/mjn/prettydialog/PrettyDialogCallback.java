// Small working replacement for the pretty-dialog library: what a PrettyDialog button runs.
package libs.mjn.prettydialog;

public interface PrettyDialogCallback {
    void onClick();
}
