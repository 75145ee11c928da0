// Stand-in for the floating search view (the served library is built on the old android.support
// library, which this AndroidX app can't host): a one-line search field that hands its text to
// the listener on the keyboard's search action. It shows no suggestions.
package com.arlib.floatingsearchview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;

import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;

public class FloatingSearchView extends AppCompatEditText {

    public interface OnSearchListener {
        void onSuggestionClicked(SearchSuggestion searchSuggestion);

        void onSearchAction(String currentQuery);
    }

    public FloatingSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }

    public void setOnSearchListener(OnSearchListener listener) {
        setOnEditorActionListener((view, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                return false;
            }
            listener.onSearchAction(getText().toString());
            return true;
        });
    }
}
