/* Stand-in for the maker's GL image view library, which can't be had. FlawlessFaceLib loads it
 * last; the views that draw with it draw through Android's own classes here. */
