// Stand-in for the floating search view's suggestion type (the served library is built on the
// old android.support library, which this AndroidX app can't host).
package com.arlib.floatingsearchview.suggestions.model;

import android.os.Parcelable;

public interface SearchSuggestion extends Parcelable {
    String getBody();
}
