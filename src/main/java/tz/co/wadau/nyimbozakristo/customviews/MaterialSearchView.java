/*
 * An edit text that works as a search field. It forwards each text change and the keyboard's
 * search action to one optional listener, and its visibility doubles as the open or closed state.
 * openSearch shows it, focuses it and asks for the keyboard. closeSearch clears the text, and the
 * listener receives that as a change to the empty string before the keyboard and the view are
 * hidden.
 */
package tz.co.wadau.nyimbozakristo.customviews;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The song list's search box in the toolbar. It is hidden until openSearch, reports every edit
 * and the keyboard's search action to its listener, and closeSearch clears it, which reports an
 * empty query.
 */
public class MaterialSearchView extends AppCompatEditText {

    private OnQueryTextListener onQueryTextListener;

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Edits made before setOnQueryTextListener is called are never reported, and
                // nothing replays them when a listener is set later.
                if (onQueryTextListener != null) {
                    onQueryTextListener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The action is consumed only when it is the search action, a listener is set, and
        // onQueryTextSubmit returns true. Any other result falls back to the default editor
        // handling.
        setOnEditorActionListener((view, actionId, event) -> actionId == EditorInfo.IME_ACTION_SEARCH
                && onQueryTextListener != null
                && onQueryTextListener.onQueryTextSubmit(getText().toString()));
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        onQueryTextListener = listener;
    }

    public void openSearch() {
        setVisibility(View.VISIBLE);
        requestFocus();
        getInputMethodManager().showSoftInput(this, 0);
    }

    public void closeSearch() {
        // Clearing comes first so the change callback gets an empty query, which resets a
        // listener's filter before the field is hidden.
        setText("");
        getInputMethodManager().hideSoftInputFromWindow(getWindowToken(), 0);
        setVisibility(View.GONE);
    }

    public boolean isSearchOpen() {
        return getVisibility() == View.VISIBLE;
    }

    private InputMethodManager getInputMethodManager() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
