/*
 * Holds one verse: its id, the number of the song it belongs to, its position within that song and
 * its text, as a plain mutable value with no checks.
 */
package tz.co.wadau.nyimbozakristo.models;

public class Verse {
    public Verse() {}

    public Verse(int id, int titleNo, int verseNo, String verseText) {
        this.id = id;
        this.titleNo = titleNo;
        this.verseNo = verseNo;
        this.verseText = verseText;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTitleNo() {
        return titleNo;
    }

    public void setTitleNo(int titleNo) {
        this.titleNo = titleNo;
    }

    public int getVerseNo() {
        return verseNo;
    }

    public void setVerseNo(int verseNo) {
        this.verseNo = verseNo;
    }

    public String getVerseText() {
        return verseText;
    }

    /**
     * Returns null unless setSongTitle was called, because neither constructor sets the title.
     */
    public String getSongTitle() {
        return songTitle;
    }

    public void setSongTitle(String songTitle) {
        this.songTitle = songTitle;
    }

    public void setVerseText(String verseText) {
        this.verseText = verseText;
    }

    private int id;
    private int titleNo;
    private int verseNo;
    private String verseText;
    private String songTitle;
}
