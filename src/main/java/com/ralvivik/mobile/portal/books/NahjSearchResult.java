package com.ralvivik.mobile.portal.books;

/**
 * One Nahj text hit: its section, its zero-based page and the snippet shown in the list.
 */
final class NahjSearchResult {

    private NahjContentSearcher searcher;
    public int section;
    public int page;
    public String text;

    NahjSearchResult(NahjContentSearcher ns) {
        searcher = ns;
    }

}
