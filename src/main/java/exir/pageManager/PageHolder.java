package exir.pageManager;

/**
 * This interface is implemented by the classes which contain a page.
 */
public interface PageHolder {
    /**
     * Gives the command page that this holder shows.
     */
    public CommandPage getPage();

    public void setIndex(int i);

    public int getIndex();
}
