package dialogcallback;

/**
 * What the popup framework sets on a dialog it has checked (FireworkBaseDialogFragment) and reads
 * back: the title shown, the page and dialog ids it is reported under, and whether to skip it.
 */
public interface DialogCallbacks {

    void setChecked(boolean checked);

    String getRealTitle();

    void setPageId(String pageId);

    void setDlgTitle(String dlgTitle);

    void setIgnore(boolean ignore);
}
