package tz.co.wadau.nyimbozakristo.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tz.co.wadau.nyimbozakristo.R;
import tz.co.wadau.nyimbozakristo.adapter.VersesAdapter;
import tz.co.wadau.nyimbozakristo.data.DbFileHelper;
import tz.co.wadau.nyimbozakristo.models.Verse;
import tz.co.wadau.nyimbozakristo.utils.Utils;

/**
 * A fragment to hold a verse page
 */
public class VersePageFragment extends Fragment {

    private static final String ARG_TITLE_NO = "titleNo";

    /**
     * Stays 0 when the fragment is created without arguments.
     */
    private int titleNo;

    private RecyclerView verseRecyclerView;

    private final String TAG = "VersePageFragment";

    Context mContext;

    /**
     * Kept empty because the system re-creates fragments through this constructor; the title
     * number must come from the arguments instead.
     */
    public VersePageFragment() {
        // Required empty public constructor
    }

    /**
     * This method creates an instance of Verse Page Fragment to display verses according to tabs
     * specified by the title number. Title and song number are similar.
     *
     * @param titleNo Title number or the song number. Both terms are same hence can be used
     *                interchangeably to mean the same thing.
     * @return A fragment that displays the contents of a given song like. A song can be split into
     * different sections or tabs.
     */
    public static VersePageFragment newInstance(int titleNo) {
        // The title number goes into the arguments bundle, so it is restored when the system
        // re-creates the fragment.
        VersePageFragment fragment = new VersePageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TITLE_NO, titleNo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            titleNo = getArguments().getInt(ARG_TITLE_NO);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Saved here because onViewCreated reads it for the tablet check and the background
        // colour.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_verse_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        verseRecyclerView = view.findViewById(R.id.verses_recycler_view);
        LinearLayout layout = view.findViewById(R.id.verse_page_bg);
        // Only tablets get the card view background colour; other devices keep the layout's own
        // background.
        if (Utils.isTablet(mContext)) {
            layout.setBackgroundColor(mContext.getResources().getColor(R.color.colorCardViewBackground));
        }
        // Must run after verseRecyclerView is assigned, since loadVerses configures it directly.
        loadVerses(titleNo);
    }

    /** Responsible for loading the list of verses to be displayed for a given song given its
     * 'titleNo' contained in a given tab
     * @param titleNo title number of song to load verses for
     */
    private void loadVerses(int titleNo) {
        // A fresh helper is created on every load, and the verses are read before the adapter is
        // built.
        DbFileHelper db = new DbFileHelper(getContext());
        List<Verse> verses = db.getVerses(titleNo);
        VersesAdapter versesAdapter = new VersesAdapter(verses,getContext());
        LinearLayoutManager verseCategoryLayoutManager = new LinearLayoutManager(getContext());
        // The RecyclerView needs a layout manager to show anything; this gives a vertical list.
        verseRecyclerView.setLayoutManager(verseCategoryLayoutManager);
        verseRecyclerView.setItemAnimator(new DefaultItemAnimator());
        verseRecyclerView.setAdapter(versesAdapter);
    }
}
