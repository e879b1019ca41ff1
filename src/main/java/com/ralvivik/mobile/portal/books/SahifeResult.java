/*
 * Holds one Sahife search hit: its index and display text.
 */
package com.ralvivik.mobile.portal.books;

final class SahifeResult {

    private SahifeSearcher searcher;
    public int index;
    public String text;

    SahifeResult(SahifeSearcher ss) {
        searcher = ss;
    }

}
