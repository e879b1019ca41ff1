package com.ralvivik.mobile.portal.books;

/**
 * One Nahj text hit: its section, its zero-based page and the snippet shown in the list.
 */
final class SearchResult2 {

    private NahjContentSearcher searcher;
    public int section;
    public int page;
    public String text;

    SearchResult2(NahjContentSearcher ns) {
        searcher = ns;
    }

}
