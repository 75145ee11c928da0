/*
 * Holds one song's number and title plus two flags, whether it is marked favorite and whether it
 * has audio, as a plain mutable value that does no validation.
 */
package tz.co.wadau.nyimbozakristo.models;

public class Song {

    public Song() {

    }

    /**
     * Both flags start false here and change only through their setters.
     */
    public Song(int titleNo, String title) {
        this.titleNo = titleNo;
        this.title = title;
    }

    public int getTitleNo() {
        return titleNo;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public boolean hasAudio() {
        return hasAudio;
    }

    public void setHasAudio(boolean hasAudio) {
        this.hasAudio = hasAudio;
    }

    public void setTitleNo(int titleNo) {
        this.titleNo = titleNo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private int titleNo;
    private String title;
    private boolean isFavorite;
    private boolean hasAudio;
}
