/*
 * Shows a full-screen prompt to open a Bible app's store page; it starts only when
 * SongTitlesActivity finds that app missing. Both buttons finish the activity, and tapping close
 * first calls onBibleClosed if a listener was set.
 */
package tz.co.wadau.nyimbozakristo;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.button.MaterialButton;

import tz.co.wadau.nyimbozakristo.utils.Utils;

public class BibleAdActivity extends AppCompatActivity {

    AppCompatImageView closeAd;
    MaterialButton openBiblePage;
    OnBibleAdClosedListener onBibleAdClosedListener;

    public interface OnBibleAdClosedListener {
        void onBibleClosed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bible_ad);

        openBiblePage = findViewById(R.id.button_open_bible_page);
        closeAd = findViewById(R.id.close_ad);

        // The listener is set only when the running object implements the interface itself, which
        // a plain BibleAdActivity instance does not.
        if (this instanceof OnBibleAdClosedListener) {
            onBibleAdClosedListener = (OnBibleAdClosedListener) this;
        }

        closeAd.setOnClickListener(view -> {
            if (onBibleAdClosedListener != null) {
                onBibleAdClosedListener.onBibleClosed();
            }

            finish();
        });
        openBiblePage.setOnClickListener(view -> {
            Utils.openBibliaTakatifuPlayStore(BibleAdActivity.this);
            finish();
        });
    }
}
