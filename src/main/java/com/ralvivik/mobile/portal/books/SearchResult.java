/*
 * Holds one Hafez search hit: its index and the text that is listed.
 */
package com.ralvivik.mobile.portal.books;

final class SearchResult {

    private HafezSearcher searcher;
    public int index;
    public String text;

    SearchResult(HafezSearcher hs) {
        searcher = hs;
    }

}
