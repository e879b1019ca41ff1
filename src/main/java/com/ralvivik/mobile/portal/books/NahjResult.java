/*
 * Holds one Nahj search hit; the result lists display its title.
 */
package com.ralvivik.mobile.portal.books;

final class NahjResult {

    private NahjTranslateSearcher searcher;
    public String title;
    public int section;
    public int index;

    NahjResult(NahjTranslateSearcher ns) {
        searcher = ns;
    }

}
