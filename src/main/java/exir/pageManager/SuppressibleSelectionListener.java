package exir.pageManager;

final class SuppressibleSelectionListener extends SelectionListener {
    private ExirFormPortlet form;
    private final String key;

    SuppressibleSelectionListener(ExirFormPortlet form, String key) {
        this.form = form;
        this.key = key;
    }

    @Override
    public final void onPositionSelected(int position) {
        // a set flag skips this one selection and is then cleared
        if (!form.suppressSelection) {
            form.signal(key);
        }
        // The flag is cleared whether or not it was set, so it only ever affects the next
        // selection.
        form.suppressSelection = false;
    }
}
