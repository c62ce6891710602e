// Stand-in for the maker's analytics library (com.jalnelix.android.lib.ut): marks a page that is not tracked as a page view.
package com.jalnelix.android.lib.ut;

public interface IForbidPage {
}
